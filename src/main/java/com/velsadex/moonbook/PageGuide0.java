/*
 * First page of the guide hosted by GuideActivity, where the user sets the period duration. A
 * number picker limited to 2 through 14 starts at the stored duration and saves each new value to
 * Configs as soon as it changes. Skip marks the guide as over and closes it, and next asks the
 * host to advance a page. update only resets the welcome title and this page's subtitle.
 */
package com.velsadex.moonbook;

import android.util.Log;
import android.view.View;

import com.velsadex.slib.activity.tab.STabFragmentBase;
import com.velsadex.slib.widget.SNumberPicker;

public class PageGuide0 extends STabFragmentBase {
    private static final String TAG = "PageGuide0";
    private static final boolean DEBUG = false;

    public static PageGuide0 newInstance(int position) {
        PageGuide0 fragment = new PageGuide0();
        fragment.setArguments(newArguments(position, R.layout.page_guide0));
        return fragment;
    }

    @Override
    protected void init() {
        log("init");
        final GuideActivity host = (GuideActivity) getHost();
        // Without a GuideActivity host, no picker or button is wired up.
        if (host == null) return;

        {
            // Range 2 to 14 gives 13 labels; value i sits at index i - 2, so 2 is at index 0 and
            // 14 at index 12.
            int count = 14 - 2 + 1;
            String[] displayedValues = new String[count];
            for (int i = 2; i <= 14; i++) {
                displayedValues[i - 2] = "" + i;
            }
            SNumberPicker numberPicker = findViewById(R.id.snp_guide_period);
            numberPicker.setDescendantFocusability(SNumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Labels are cleared before the range changes and set again afterwards, so the range
            // is never checked against a stale label array.
            numberPicker.setDisplayedValues(null);
            numberPicker.setMinValue(2);
            numberPicker.setMaxValue(14);
            numberPicker.setDisplayedValues(displayedValues);
            numberPicker.setValue(Configs.getPeriodDuration());
            numberPicker.setOnValueChangeListener(new SNumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(SNumberPicker picker, int oldVal, int newVal) {
                    // Each scroll step is saved at once; the page has no separate confirm step.
                    Configs.setPeriodDuration(newVal);
                }
            });
        }

        {
            findViewById(R.id.lay_guide_skip0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping marks the guide as over before closing, the same way the last guide
                    // page ends.
                    GuideActivity.setGuideOver();
                    finish();
                }
            });

            findViewById(R.id.sib_guide_next0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the host to the next guide page; this page keeps no state of its own.
                    host.nextPage();
                }
            });
        }
    }

    @Override
    public void update() {
        log("update");
        updateTitle();
    }

    private void updateTitle() {
        setTitle(getString(R.string.welcome_msg));
        setSubTitle(getString(R.string.guide0_sub_title));
    }

    private static void log(String message) {
        if (DEBUG) Log.d(TAG, message);
    }
}
