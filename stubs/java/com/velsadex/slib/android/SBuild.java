// Replacement of com.velsadex.slib (stubs/): Android version checks.
package com.velsadex.slib.android;

import android.os.Build;

public class SBuild {
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
