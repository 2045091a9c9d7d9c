// Replacement of com.velsadex.slib (stubs/): facts about the installed app. getGroupId is a plain
// stand-in for the account service's app group.
package com.velsadex.slib.info;

import android.content.Context;
import android.content.pm.PackageManager;

public class SAppInfo {
    private static final String GROUP_ID = "1";

    public static String getVer(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getGroupId(Context context) {
        return GROUP_ID;
    }
}
