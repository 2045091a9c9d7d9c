/*
 * Second guide page, where the user sets the cycle length. A number picker limited to 15 through
 * 99 starts at the stored cycle value and writes every change straight to Configs. Skip marks the
 * guide as over and closes it, while prev and next ask the host to move between pages. The
 * subtitle fills its X placeholder with the stored period duration, so it shows whatever the first
 * page saved when update last ran.
 */
package com.velsadex.moonbook;

import android.util.Log;
import android.view.View;

import com.velsadex.slib.activity.tab.STabFragmentBase;
import com.velsadex.slib.widget.SNumberPicker;

public class PageGuide1 extends STabFragmentBase {
    private static final String TAG = "PageGuide1";
    private static final boolean DEBUG = false;

    public static PageGuide1 newInstance(int position) {
        PageGuide1 fragment = new PageGuide1();
        fragment.setArguments(newArguments(position, R.layout.page_guide1));
        return fragment;
    }

    @Override
    protected void init() {
        log("init");
        final GuideActivity host = (GuideActivity) getHost();
        // Without a GuideActivity host, nothing on the page is wired.
        if (host == null) return;

        {
            // Range 15 to 99 gives 85 labels; value i sits at index i - 15, so 15 is index 0 and
            // 99 is index 84.
            int count = 99 - 15 + 1;
            String[] displayedValues = new String[count];
            for (int i = 15; i <= 99; i++) {
                displayedValues[i - 15] = "" + i;
            }
            SNumberPicker numberPicker = findViewById(R.id.snp_guide_circle);
            numberPicker.setDescendantFocusability(SNumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Labels are cleared before setting the range and reapplied after, so the range is
            // never checked against an old label array.
            numberPicker.setDisplayedValues(null);
            numberPicker.setMinValue(15);
            numberPicker.setMaxValue(99);
            numberPicker.setDisplayedValues(displayedValues);
            numberPicker.setValue(Configs.getPeriodCircle());
            numberPicker.setOnValueChangeListener(new SNumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(SNumberPicker picker, int oldVal, int newVal) {
                    // Saved on every change, so going back or skipping keeps the last value
                    // picked.
                    Configs.setPeriodCircle(newVal);
                }
            });
        }

        {
            findViewById(R.id.lay_guide_skip1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip ends the guide the same way as the other pages: mark it over, then
                    // close.
                    GuideActivity.setGuideOver();
                    finish();
                }
            });

            findViewById(R.id.sib_guide_prev1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.prevPage();
                }
            });

            findViewById(R.id.sib_guide_next1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // Every X in the string is replaced by the duration, e.g. a duration of 5 turns X into 5;
        // the text is only rebuilt when update runs.
        setSubTitle(getString(R.string.guide1_sub_title).replace("X", "" + Configs.getPeriodDuration()));
    }

    private static void log(String message) {
        if (DEBUG) Log.d(TAG, message);
    }
}
