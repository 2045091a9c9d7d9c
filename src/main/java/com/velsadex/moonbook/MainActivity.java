/*
 * Builds the app's four-tab main screen and keeps it current while the clock moves.
 * onFrameworkCreate sets flags on the base class, starts the job and alarm services and returns
 * the page descriptors; getSTabPage then builds the fragment for each index. A broadcast receiver
 * registered on resume watches system time ticks, clock and date changes and a library minute
 * action. A day change refreshes the current page, and minute ticks restart the alarm service and
 * run the notification check. mTargetDepoch is a pending target for the record tab:
 * scrollToRecordToday sets it, and getTargetDepoch and clrTargetDepoch read and reset it.
 */
package com.velsadex.moonbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.velsadex.slib.activity.tab.STabActivityBase;
import com.velsadex.slib.activity.tab.STabFragmentBase;
import com.velsadex.slib.activity.tab.STabPageInfo;
import com.velsadex.slib.ad.activity.ad.SAdActivity;
import com.velsadex.slib.android.SAlarmService;
import com.velsadex.slib.android.SBuild;
import com.velsadex.slib.utils.SDateTime;

public class MainActivity extends STabActivityBase {
    private static final String TAG = "MainActivity";
    private static final boolean DEBUG = false;

    /**
     * Day value from the last time tick, kept so the current page is refreshed only when the day
     * actually changes.
     */
    private int                 mCurDepoch = 0;
    private BasicReceiver       mBasicReceiver;
    private SAlarmService       mAlarmService;
    /**
     * -1 means no target is pending; scrollToRecordToday sets 0, and the value stays until
     * clrTargetDepoch resets it.
     */
    private int                 mTargetDepoch = -1;

    @Override
    protected STabPageInfo[] onFrameworkCreate(Bundle savedInstanceState) {
        autoQueryStatInterval = 120;
        isMainActivity = true;
        adActivityClass = SAdActivity.class;
        needNotificationPermission = true;
        centerHeader = true;
        gradientHeader = true;
        // Must run here, because onResume and onDestroy call mAlarmService without a null check.
        initServices();

        // Called only so the shared controller exists before any page asks for it; the returned
        // instance is discarded.
        DataController.getInstance(this);

        // Each array index is the page number later passed to getSTabPage, so the order here must
        // match that switch.
        STabPageInfo[] pageInfoList = new STabPageInfo[4];

        pageInfoList[0] = new STabPageInfo();
        pageInfoList[0].titleResId = R.string.app_name;
        pageInfoList[0].titleColorResId = R.color.colorPrimary;
        pageInfoList[0].pageBgIconResId = R.drawable.img_tab_homepage_d;
        pageInfoList[0].pageHiIconResId = R.drawable.img_tab_homepage_h;
        pageInfoList[0].tabNameResId = R.string.main_page;
        pageInfoList[0].pageTopBtnResId = R.drawable.icon_share;

        pageInfoList[1] = new STabPageInfo();
        pageInfoList[1].titleResId = R.string.record_title;
        pageInfoList[1].titleColorResId = R.color.colorPrimary;
        pageInfoList[1].pageBgIconResId = R.drawable.img_tab_record_d;
        pageInfoList[1].pageHiIconResId = R.drawable.img_tab_record_h;
        pageInfoList[1].tabNameResId = R.string.record;
        pageInfoList[1].pageTopBtnResId = R.drawable.img_today;

        pageInfoList[2] = new STabPageInfo();
        pageInfoList[2].titleResId = R.string.data_stat;
        pageInfoList[2].titleColorResId = R.color.colorPrimary;
        pageInfoList[2].pageBgIconResId = R.drawable.img_tab_stat_d;
        pageInfoList[2].pageHiIconResId = R.drawable.img_tab_stat_h;
        pageInfoList[2].tabNameResId = R.string.stat;
        pageInfoList[2].pageTopBtnResId = R.drawable.icon_share;

        pageInfoList[3] = new STabPageInfo();
        pageInfoList[3].titleResId = R.string.me;
        pageInfoList[3].titleColorResId = R.color.colorPrimary;
        pageInfoList[3].pageBgIconResId = R.drawable.img_tab_me_d;
        pageInfoList[3].pageHiIconResId = R.drawable.img_tab_me_h;
        // Unlike the other three pages, this one sets no top button icon.
        pageInfoList[3].tabNameResId = R.string.me;

        return pageInfoList;
    }

    @Override
    protected STabFragmentBase getSTabPage(int page) {
        switch (page) {
            case 0:
                return PageHome.newInstance(page);
            case 1:
                return PageRecord.newInstance(page);
            case 2:
                return PageStat.newInstance(page);
            case 3:
                return PageMe.newInstance(page);
        }
        // Any page number outside 0 to 3 yields null.
        return null;
    }

    @Override
    protected void onResume() {
        // Refreshed on every resume, so the first minute tick compares against today rather than a
        // day from before the pause.
        mCurDepoch = SDateTime.getDepoch(0);
        registerBasicReceiver();
        mAlarmService.start();

        super.onResume();

        if (!isOnResumeFinished) {
            GuideActivity.check(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onResume started before the base class tears down.
        unregisterBasicReceiver();
        mAlarmService.stop();
        super.onDestroy();
    }

    void scrollToRecordToday() {
        // Sets the pending target to 0 rather than a real day, then switches to the record tab at
        // page index 1.
        mTargetDepoch = 0;
        scrollToPage(1);
    }

    int getTargetDepoch() {
        return mTargetDepoch;
    }

    void clrTargetDepoch() {
        mTargetDepoch = -1;
    }

    private class BasicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a null action string would throw, so intents without an action are
            // ignored.
            if (intent == null || intent.getAction() == null) return;
            switch(intent.getAction()) {
                case Intent.ACTION_TIME_TICK: {
                    int depoch = SDateTime.getDepoch(0);
                    // Only a new day refreshes the page: a tick after midnight returns a different
                    // day value, while ticks within the same day just restart the alarm.
                    if (depoch != mCurDepoch) {
                        mCurDepoch = depoch;
                        updateCurrentPage();
                    }
                    mAlarmService.start();
                } break;
                // These refresh unconditionally but leave mCurDepoch alone, so if the day differs,
                // the next time tick refreshes again and stores the new day.
                case Intent.ACTION_TIME_CHANGED:
                case Intent.ACTION_DATE_CHANGED: {
                    updateCurrentPage();
                } break;
                // A library-defined minute action: restarts the alarm service and runs the
                // notification check with the base context.
                case "com.velsadex.slib.ACTION_MINUTE_TICK": {
                    mAlarmService.start();
                    DataController.checkForNotification(getBaseContext());
                } break;
            }
        }
    }

    private void registerBasicReceiver() {
        // Registered once, on the first resume; it stays registered until unregisterBasicReceiver
        // clears it at destroy.
        if (mBasicReceiver != null) return;
        // The filter covers the system time actions plus the library's own minute action, all
        // handled by the single receiver.
        mBasicReceiver = new BasicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("com.velsadex.slib.ACTION_MINUTE_TICK");
        registerReceiver(mBasicReceiver, filter);
    }

    private void unregisterBasicReceiver() {
        if (mBasicReceiver != null) {
            unregisterReceiver(mBasicReceiver);
            mBasicReceiver = null;
        }
    }

    private void initServices() {
        // Scheduling is only tried on Lollipop and later; an older build or a failed schedule only
        // logs an error saying JobScheduler is unsupported.
        if (!SBuild.isLollipop() || !NotifyJobService.schedule(this))
            Log.e(TAG, "系统不支持JobScheduler！");

        // Created here so that it exists before onResume first starts it.
        mAlarmService = new SAlarmService(this);
    }

    private static void log(String message) {
        if (DEBUG) Log.d(TAG, message);
    }
}
