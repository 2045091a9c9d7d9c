// Replacement of com.velsadex.slib (stubs/): a plain stand-in for the sign-in service. A sign-in
// result (REQUEST_CODE, RESULT_OK) saves the account it carries and hands the account's params
// JSON to the EventHandler; every other result is ignored.
package com.velsadex.slib.login;

import android.app.Activity;
import android.content.Intent;

import com.velsadex.slib.info.SUserAcc;

public class SLogin {
    public static final int REQUEST_CODE = 10030;
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    public static final String EXTRA_PARAMS = "EXTRA_PARAMS";

    public interface EventHandler {
        void onLoggedIn(String account);
    }

    public static void init(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, EventHandler handler) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return;
        SUserAcc account = new SUserAcc();
        account.id = data.getIntExtra(EXTRA_ID, 0);
        account.token = data.getStringExtra(EXTRA_TOKEN);
        account.save();
        handler.onLoggedIn(data.getStringExtra(EXTRA_PARAMS));
    }
}
