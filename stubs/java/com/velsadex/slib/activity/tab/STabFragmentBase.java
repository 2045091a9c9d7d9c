// Replacement of com.velsadex.slib (stubs/): a page of STabActivityBase. It inflates the layout
// given in its arguments; init() runs once the view exists, update() each time the page is shown
// or updated, always after init().
package com.velsadex.slib.activity.tab;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class STabFragmentBase extends Fragment {
    private static final String ARG_POSITION = "ARG_POSITION";
    private static final String ARG_LAYOUT_RES_ID = "ARG_LAYOUT_RES_ID";

    private boolean mInited = false;

    public static Bundle newArguments(int position, int layoutResId) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        mInited = true;
    }

    void updateIfInited() {
        if (mInited) update();
    }

    protected void init() {
    }

    public void update() {
    }

    public void onTopBtnClick() {
    }

    public <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    protected void setTitle(String title) {
        ((STabActivityBase) getActivity()).setHeaderTitle(title);
    }

    protected void setSubTitle(String subTitle) {
        ((STabActivityBase) getActivity()).setHeaderSubTitle(subTitle);
    }

    protected void finish() {
        getActivity().finish();
    }
}
