// Replacement of com.velsadex.slib (stubs/): the base of the app's activities. It loads the
// settings store and, while password protection is on and the process is still locked, asks for
// the password before the activity's content shows.
package com.velsadex.slib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velsadex.slib.info.SConfigs;

public class SActivityBase extends Activity {
    private static final int REQUEST_CODE_UNLOCK = 10013;

    /**
     * Ad stand-in: stored only.
     */
    protected Class<?> adActivityClass;
    /**
     * The view hidden while the process is locked, 0 for none.
     */
    protected int passwordProtectLayResId;
    private boolean mUnlocking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SConfigs.load(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean locked = SConfigs.needPasswordProtection() && !SConfigs.isUnlocked();
        if (passwordProtectLayResId != 0) {
            findViewById(passwordProtectLayResId).setVisibility(locked ? View.INVISIBLE : View.VISIBLE);
        }
        if (locked && !mUnlocking) {
            mUnlocking = true;
            SPasswordActivity.start(this, false, REQUEST_CODE_UNLOCK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UNLOCK) {
            mUnlocking = false;
            if (resultCode == 1) {
                SConfigs.unlock();
            } else {
                finish();
            }
        }
    }
}
