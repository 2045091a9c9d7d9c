// Replacement of com.velsadex.slib (stubs/): a plain stand-in for the ad service's activity.
package com.velsadex.slib.ad.activity.ad;

import android.app.Activity;

public class SAdActivity extends Activity {
}
