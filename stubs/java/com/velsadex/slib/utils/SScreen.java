// Replacement of com.velsadex.slib (stubs/): dp to pixels from the display density.
package com.velsadex.slib.utils;

import android.content.res.Resources;

public class SScreen {
    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2Px(int dp) {
        return Math.round(dpToPx(dp));
    }
}
