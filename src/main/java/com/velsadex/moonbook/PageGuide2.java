/*
 * Last guide page, where the user picks the day their last period started. mDepoch holds the day
 * value of the picked date; it is computed from the picker's starting date in init and recomputed
 * on every date change. Next saves a Record for that day flagged as a period start, but only when
 * mDepoch is positive, then marks the guide as over and closes it. Skip closes without saving. The
 * subtitle fills X with the stored duration and Y with the stored cycle length.
 */
package com.velsadex.moonbook;

import android.util.Log;
import android.view.View;

import com.velsadex.slib.activity.tab.STabFragmentBase;
import com.velsadex.slib.utils.SDateTime;
import com.velsadex.slib.widget.SDatePicker;

import java.util.Calendar;

public class PageGuide2 extends STabFragmentBase {
    private static final String TAG = "PageGuide2";
    private static final boolean DEBUG = false;

    /**
     * Set from the picker's starting date during init, so next still has a value if the user never
     * touches the date.
     */
    private int mDepoch;

    public static PageGuide2 newInstance(int position) {
        PageGuide2 fragment = new PageGuide2();
        fragment.setArguments(newArguments(position, R.layout.page_guide2));
        return fragment;
    }

    @Override
    protected void init() {
        log("init");
        final GuideActivity host = (GuideActivity) getHost();
        // Without a GuideActivity host, no listener is set and mDepoch stays 0, which next treats
        // as nothing to save.
        if (host == null) return;

        {
            SDatePicker dp = findViewById(R.id.sdp_guide_last);
            updateDepoch(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
            dp.setOnDateChangedListener(new SDatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(SDatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    updateDepoch(year, monthOfYear, dayOfMonth);
                }
            });
        }

        {
            findViewById(R.id.lay_guide_skip2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideActivity.setGuideOver();
                    finish();
                }
            });

            findViewById(R.id.sib_guide_prev2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.prevPage();
                }
            });

            findViewById(R.id.sib_guide_next2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a positive day value is saved; otherwise no record is written, but the
                    // guide still finishes.
                    if (mDepoch > 0) {
                        // The controller is fetched with the host activity as context, and the new
                        // record is flagged as a period start before saving.
                        DataController dataController = DataController.getInstance(host);
                        Record record = new Record(mDepoch);
                        record.setPeriodBegin(true);
                        dataController.saveRecord(record);
                    }
                    GuideActivity.setGuideOver();
                    finish();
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
        // X and Y are replaced in turn; a duration of 5 and a cycle of 28 put 5 and 28 in their
        // places.
        setSubTitle(getString(R.string.guide2_sub_title).replace("X",
                "" + Configs.getPeriodDuration()).replace("Y",
                "" + Configs.getPeriodCircle()));
    }

    private void updateDepoch(int year, int monthOfYear, int dayOfMonth) {
        // Calendar.set takes a month counted from 0 (January is 0), so the picker's month is
        // passed unchanged on the assumption that it uses the same base.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        // Set changes only the date, so the hour, minute and second stay at the current time; the
        // milliseconds become seconds in an int before getDepoch converts them.
        mDepoch = SDateTime.getDepoch((int) (calendar.getTimeInMillis() / 1000));
    }

    private static void log(String message) {
        if (DEBUG) Log.d(TAG, message);
    }
}
