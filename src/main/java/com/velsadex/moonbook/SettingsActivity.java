/*
 * Settings screen with a back button, a share action that goes through DataController, a
 * password-protection switch and the app version label. Moving the switch opens a password screen
 * through SPasswordActivity. It does not store anything itself. When a result with request code
 * 10011 or 10012 comes back, a result code of 1 stores a protection state derived from the
 * switch's current side. The switch is then redrawn from Configs, so a cancelled flow puts it back
 * to the stored state.
 */
package com.velsadex.moonbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SPasswordActivity;
import com.velsadex.slib.ad.activity.ad.SAdActivity;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.widget.SImageSwitcher;

public class SettingsActivity extends SActivityBase {
    private final static String TAG = "SettingsActivity";
    private static final boolean DEBUG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they are already set when the base
        // class's onCreate runs.
        adActivityClass      = SAdActivity.class;
        passwordProtectLayResId = R.id.lay_set_password_protect;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.sib_set_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.lay_set_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataController.share(SettingsActivity.this);
            }
        });

        SImageSwitcher sisPasswordPro = findViewById(R.id.sis_set_password_protection);
        // The new side only chooses which password screen to open. The stored setting changes
        // later, in onActivityResult.
        sisPasswordPro.setOnSideChangedListener(new SImageSwitcher.OnSideChangedListener() {
            @Override
            public void sideChanged(boolean aOn) {
                if (aOn) {
                    SPasswordActivity.startSetCheckPassword(SettingsActivity.this);
                } else {
                    SPasswordActivity.startSetPassword(SettingsActivity.this);
                }
            }
        });
        // Shows the stored protection state before the user touches the switch.
        updatePwdProt();

        TextView version = findViewById(R.id.tv_set_ver);
        version.setText(SAppInfo.getVer(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("requestCode " + requestCode);
        if ((requestCode == 10012) || (requestCode == 10011)) {
            // Protection is turned on when the switch sits on side B, because the value passed is
            // the negation of isOnSideA.
            if (resultCode == 1) {
                SImageSwitcher sisPasswordPro = findViewById(R.id.sis_set_password_protection);
                Configs.setPasswordProtection(!sisPasswordPro.isOnSideA(), true);
            }
            // This runs for every result with these request codes, so a result code other than 1
            // returns the switch to the stored state.
            updatePwdProt();
        }
    }

    /**
     * Side B means protection is on and side A means it is off, the same mapping onActivityResult
     * uses when it stores the state.
     */
    private void updatePwdProt() {
        SImageSwitcher sisPasswordPro = findViewById(R.id.sis_set_password_protection);
        if (Configs.needPasswordProtection()) {
            sisPasswordPro.setToSideB();
        } else {
            sisPasswordPro.setToSideA();
        }
    }

    private static void log(String text) {
        if (DEBUG) {
            Log.d(TAG, text);
        }
    }
}
