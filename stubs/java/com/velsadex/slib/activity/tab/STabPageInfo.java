// Replacement of com.velsadex.slib (stubs/): how STabActivityBase shows one page. A resource id of
// 0 leaves that part out (no tab button without tabNameResId, no top button without
// pageTopBtnResId).
package com.velsadex.slib.activity.tab;

public class STabPageInfo {
    public int titleResId;
    public int titleColorResId;
    public int pageBgIconResId;
    public int pageHiIconResId;
    public int tabNameResId;
    public int pageTopBtnResId;
}
