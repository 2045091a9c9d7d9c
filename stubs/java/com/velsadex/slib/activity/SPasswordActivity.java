// Replacement of com.velsadex.slib (stubs/): sets or checks the app's password. Result 1 when a
// password was set or the right one typed; back returns RESULT_CANCELED.
package com.velsadex.slib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Toast;

import com.velsadex.slib.info.SConfigs;

public class SPasswordActivity extends STextInputActivity {
    private static final String EXTRA_SET = "EXTRA_SET";

    public static void startSetPassword(Activity activity) {
        start(activity, true, 10011);
    }

    public static void startSetCheckPassword(Activity activity) {
        start(activity, false, 10012);
    }

    static void start(Activity activity, boolean set, int requestCode) {
        Intent intent = new Intent(activity, SPasswordActivity.class);
        intent.putExtra(EXTRA_SET, set);
        intent.putExtra(EXTRA_TITLE, set ? "Set a password" : "Enter the password");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SConfigs.load(this);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onOk(String text) {
        if (getIntent().getBooleanExtra(EXTRA_SET, false)) {
            if (text.isEmpty()) {
                Toast.makeText(this, "The password can't be empty", Toast.LENGTH_SHORT).show();
                return;
            }
            SConfigs.setPassword(text);
        } else if (!text.equals(SConfigs.getPassword())) {
            Toast.makeText(this, "Wrong password", Toast.LENGTH_SHORT).show();
            mEditText.setText("");
            return;
        }
        setResult(1);
        finish();
    }
}
