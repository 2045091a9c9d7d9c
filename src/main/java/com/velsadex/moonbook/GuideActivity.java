/*
 * Runs the three-page first-start guide as a tab activity whose pages all share one title. check
 * opens it at the first page only while the guide is not over, and showLastPage opens it straight
 * at the last page. Both pass the page in an intent extra, which onCreate reads into mPage and
 * scrolls to. nextPage and prevPage step one page from mPage, so they move relative to wherever
 * the guide was opened.
 */
package com.velsadex.moonbook;

import android.content.Intent;
import android.os.Bundle;

import com.velsadex.slib.activity.tab.STabActivityBase;
import com.velsadex.slib.activity.tab.STabFragmentBase;
import com.velsadex.slib.activity.tab.STabPageInfo;

/**
 * First-start guide: period duration, cycle length and the first day of the last period, one page
 * each, with no tab buttons. Once over, it is not shown at start again.
 */
public class GuideActivity extends STabActivityBase {
    private static final String EXTRA_PAGE = "EXTRA_PAGE";
    private static final int PAGE_COUNT = 3;

    private int mPage;

    static void check(MainActivity activity) {
        if (!Configs.isGuideOver()) start(activity, 0);
    }

    static void showLastPage(MainActivity activity) {
        start(activity, PAGE_COUNT - 1);
    }

    static void setGuideOver() {
        Configs.setGuideOver();
    }

    private static void start(MainActivity activity, int page) {
        Intent intent = new Intent(activity, GuideActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getIntent().getIntExtra(EXTRA_PAGE, 0);
        scrollToPage(mPage);
    }

    @Override
    protected STabPageInfo[] onFrameworkCreate(Bundle savedInstanceState) {
        centerHeader = true;
        gradientHeader = true;
        // Every page gets the same title and colour; the pages differ only in the fragment
        // getSTabPage returns.
        STabPageInfo[] pageInfoList = new STabPageInfo[PAGE_COUNT];
        for (int i = 0; i < PAGE_COUNT; i++) {
            pageInfoList[i] = new STabPageInfo();
            pageInfoList[i].titleResId = R.string.welcome_msg;
            pageInfoList[i].titleColorResId = R.color.colorPrimary;
        }
        return pageInfoList;
    }

    @Override
    protected STabFragmentBase getSTabPage(int page) {
        switch (page) {
            case 0:
                return PageGuide0.newInstance(page);
            case 1:
                return PageGuide1.newInstance(page);
            // Page 2, and any index past it, gets the last guide page.
            default:
                return PageGuide2.newInstance(page);
        }
    }

    void nextPage() {
        scrollToPage(++mPage);
    }

    void prevPage() {
        scrollToPage(--mPage);
    }
}
