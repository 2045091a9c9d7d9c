/*
 * Home tab, showing the cycle indicator. On each update it has DataController rebuild its data for
 * the host activity, then passes the pad info, the info list and the ovulation list to the
 * indicator view. Tapping the indicator switches to today on the record tab when the info list has
 * entries; otherwise it opens the guide's last page. The top button shares through DataController.
 */
package com.velsadex.moonbook;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.velsadex.slib.activity.tab.STabFragmentBase;

public class PageHome extends STabFragmentBase {
    private static final String TAG = "PageHome";
    private static final boolean DEBUG = false;

    public static PageHome newInstance(int position) {
        PageHome fragment = new PageHome();
        fragment.setArguments(newArguments(position, R.layout.page_home));
        return fragment;
    }

    @Override
    protected void init() {
        log("init");
        IndicatorView indicatorView = findViewById(R.id.icv_home_indicator);
        indicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is cast to MainActivity, so this page works only inside that activity.
                MainActivity mainActivity = (MainActivity) getHost();
                DataController dataController = DataController.getInstance(mainActivity);
                SparseArray<IndicatorView.Info> infoList = dataController.getInfoList();
                // An empty info list sends the user to the guide's last page instead of the record
                // tab.
                if (infoList.size() > 0) {
                    mainActivity.scrollToRecordToday();
                }
                else {
                    GuideActivity.showLastPage(mainActivity);
                }
            }
        });
    }

    @Override
    public void update() {
        log("update");
        MainActivity mainActivity = (MainActivity) getHost();
        DataController dataController = DataController.getInstance(mainActivity);
        // Rebuilt before reading, so the three getters below return data for the current state
        // rather than that of the last update.
        dataController.updateInfoData(mainActivity);

        IndicatorView.PadInfo padInfo = dataController.getPadInfo();
        SparseArray<IndicatorView.Info> infoSparseArray = dataController.getInfoList();
        SparseArray<IndicatorView.Info> ovulationSparseArray = dataController.getOvulationList();

        IndicatorView indicatorView = findViewById(R.id.icv_home_indicator);
        // The indicator receives all three data sets in one call and draws from them.
        indicatorView.update(padInfo, infoSparseArray, ovulationSparseArray);
    }

    @Override
    public void onTopBtnClick() {
        // Sharing is given the host activity, cast the same way as in init.
        DataController.share((MainActivity) getHost());
    }


    private static void log(String message) {
        if (DEBUG) Log.d(TAG, message);
    }
}
