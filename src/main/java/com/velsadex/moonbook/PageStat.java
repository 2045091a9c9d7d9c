/*
 * Backs the statistics tab. Each update makes DataController recompute its statistics, then shows
 * the average period duration and cycle length as text, dates under up to five chart points, and
 * two line charts of cycle and duration values. Averages are shown with at most two decimals and
 * no trailing zeros, or as "--" when the controller returns a negative value. The top button hands
 * sharing to DataController.
 */
package com.velsadex.moonbook;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.activity.tab.STabFragmentBase;
import com.velsadex.slib.utils.SDateTime;
import com.velsadex.slib.widget.SLineChart;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class PageStat extends STabFragmentBase {
    private static final String TAG = "PageStat";
    private static final boolean DEBUG = false;

    public static PageStat newInstance(int index) {
        PageStat fragment = new PageStat();
        Bundle args = newArguments(index, R.layout.page_stat);
        fragment.setArguments(args);
        return fragment;
    }

    private DataController mDc;

    @Override
    protected void init() {
        log("init");
        final MainActivity host = (MainActivity)getHost();
        if (host == null) return;
        mDc = DataController.getInstance(host);
    }

    @Override
    public void update() {
        log("update");
        mDc.updateStatData();

        TextView tv = findViewById(R.id.tv_stat_duration);
        // Two fixed decimals, then trimmed: 4.5 gives "4.50" and then "4.5", and 28 gives "28".
        // Only a value of exactly 1 takes the singular day string.
        DecimalFormat format = new DecimalFormat("#.00");
        float num = mDc.getAvgDuration();
        String s = num < 0 ? "--" :
                shrinkFloatRear0(format.format(num)) + " " + (num != 1 ? getString(R.string.days) :
                        getString(R.string.day));
        tv.setText(s);

        tv = findViewById(R.id.tv_stat_circle);
        num = mDc.getAvgCircle();
        s = num < 0 ? "--" :
                shrinkFloatRear0(format.format(num)) + " " + (num != 1 ? getString(R.string.days) :
                        getString(R.string.day));
        tv.setText(s);

        int[] statDepoch = mDc.getDepochStat();
        // Dates print as month-day, so the fifth of March shows as 03-05.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("MM-dd");
        // Slot i labels date i. If there are no dates at all, slot 0 shows no_data and the others
        // are hidden; slots past the data are hidden.
        for (int i = 0; i < TV_CHART_CIRCLES.length; i ++) {
            TextView tvCircle = findViewById(TV_CHART_CIRCLES[i]);
            TextView tvDuration = findViewById(TV_CHART_DURATIONS[i]);
            if (i >= statDepoch.length) {
                if (i == 0) {
                    s = getString(R.string.no_data);
                    tvCircle.setText(s);
                    tvDuration.setText(s);
                    tvCircle.setVisibility(View.VISIBLE);
                    tvDuration.setVisibility(View.VISIBLE);
                } else {
                    tvCircle.setVisibility(View.GONE);
                    tvDuration.setVisibility(View.GONE);
                }
            } else {
                // The day's local midnight in milliseconds, in long arithmetic: 19000 days give
                // about 1,641,600,000,000 ms, far past the int limit.
                s = sdf.format(SDateTime.getDayBeginEpoch(statDepoch[i]) * 1000L);
                tvCircle.setText(s);
                tvDuration.setText(s);
                tvCircle.setVisibility(View.VISIBLE);
                tvDuration.setVisibility(View.VISIBLE);
            }
        }

        // Both charts use the short "d" unit string and text size 12.
        float[] statData = mDc.getCircleStat();
        String units = getString(R.string.d);
        SLineChart chart = findViewById(R.id.slc_stat_circle);
        chart.setTextSize(12);
        chart.update(statData, units, 0);

        statData = mDc.getDurationStat();
        chart = findViewById(R.id.slc_stat_duration);
        chart.setTextSize(12);
        chart.update(statData, units, 0);
    }

    // Strips trailing zeros and, if reached, the decimal point.
    private String shrinkFloatRear0(String num) {
        // Trace for "28.00": the two zeros cut len from 5 to 3, the point cuts it to 2, and the
        // loop stops, giving "28". Null or empty input is returned as is.
        if (num == null || num.isEmpty()) return num;
        int len = num.length();
        for (int i = len - 1; i >= 0; i --) {
            char cha = num.charAt(i);
            if (cha == '.') {
                len --;
                break;
            } else if (cha != '0') break;
            else len --;
        }
        return num.substring(0, len);
    }

    @Override
    public void onTopBtnClick() {
        DataController.share((MainActivity)getHost());
    }

    /**
     * Paired with TV_CHART_DURATIONS by index, five slots each, and the update loop runs over this
     * array's length.
     */
    private static final int[] TV_CHART_CIRCLES = {
            R.id.tv_stat_chart_circle1,
            R.id.tv_stat_chart_circle2,
            R.id.tv_stat_chart_circle3,
            R.id.tv_stat_chart_circle4,
            R.id.tv_stat_chart_circle5
    };
    private static final int[] TV_CHART_DURATIONS = {
            R.id.tv_stat_chart_duration1,
            R.id.tv_stat_chart_duration2,
            R.id.tv_stat_chart_duration3,
            R.id.tv_stat_chart_duration4,
            R.id.tv_stat_chart_duration5
    };

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
