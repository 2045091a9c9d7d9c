/*
 * Backs the settings tab: it lets the user pick one of two states, set the period duration and
 * cycle length through number pickers, toggle three reminders and open the settings screen. Each
 * choice is first written to Configs. The matching view is then redrawn from Configs, and a
 * delayed upload of the parameters through Params is scheduled. init wires the listeners, while
 * update reads Configs back into all views and lets SLogin react to resume. Login results that
 * arrive in onActivityResult go to SLogin, which reports a logged-in account back so Params can
 * refresh for it.
 */
package com.velsadex.moonbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.slib.activity.tab.STabFragmentBase;
import com.velsadex.slib.dialog.SNumberPickerDialog;
import com.velsadex.slib.login.SLogin;
import com.velsadex.slib.widget.SImageSwitcher;

public class PageMe extends STabFragmentBase {
    private static final String TAG = "PageMe";
    private static final boolean DEBUG = false;

    public static PageMe newInstance(int index) {
        PageMe fragment = new PageMe();
        Bundle args = newArguments(index, R.layout.page_me);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only wires listeners and draws no values, so the views show stored settings only after
     * update runs. SLogin.init receives the host cast to MainActivity, so the host must be that
     * activity.
     */
    @Override
    protected void init() {
        log("init");

        final MainActivity host = (MainActivity)getHost();
        SLogin.init(host);

        // For each state, the row and its selection image run the same steps: store the state in
        // Configs, schedule the upload, then redraw both images so exactly one shows as selected.
        findViewById(R.id.lay_me_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Configs.setCurState(0);
                uploadParams();
                updateState();
            }
        });
        findViewById(R.id.sib_me_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Configs.setCurState(0);
                uploadParams();
                updateState();
            }
        });
        findViewById(R.id.lay_me_pregnancy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Configs.setCurState(1);
                uploadParams();
                updateState();
            }
        });
        findViewById(R.id.sib_me_pregnancy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Configs.setCurState(1);
                uploadParams();
                updateState();
            }
        });

        findViewById(R.id.lay_me_duration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDurationDialog();
            }
        });

        findViewById(R.id.lay_me_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCircleDialog();
            }
        });
        // Each reminder switch stores the negation of aOn as its flag, and updateNotify puts a
        // switch with a true flag on side B, so these two places must change together.
        SImageSwitcher sis = findViewById(R.id.sis_me_period_notify);
        sis.setOnSideChangedListener(new SImageSwitcher.OnSideChangedListener() {
            @Override
            public void sideChanged(boolean aOn) {
                Configs.setNotifyPeriod(!aOn);
                uploadParams();
            }
        });
        sis = findViewById(R.id.sis_me_anti_preg_notify);
        sis.setOnSideChangedListener(new SImageSwitcher.OnSideChangedListener() {
            @Override
            public void sideChanged(boolean aOn) {
                Configs.setNotifyAntiPreg(!aOn);
                uploadParams();
            }
        });
        sis = findViewById(R.id.sis_me_egg_day_notify);
        sis.setOnSideChangedListener(new SImageSwitcher.OnSideChangedListener() {
            @Override
            public void sideChanged(boolean aOn) {
                Configs.setNotifyEggDay(!aOn);
                uploadParams();
            }
        });

        // Starts SettingsActivity with the host captured in init as the Intent's context.
        findViewById(R.id.lay_me_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(host, SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Refreshes every control from Configs: the state images, both day counts and the three
     * switches. SLogin.onResume runs first, with the host cast to MainActivity.
     */
    @Override
    public void update() {
        log("update");
        SLogin.onResume((MainActivity) getHost());
        updateState();
        updateDuration();
        updateCircle();
        updateNotify();
    }

    /**
     * Forwards every result to SLogin. Only a completed login calls back, and
     * Params.accParamsUpdated then receives the current host and the account name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("requestCode " + requestCode);
        SLogin.onActivityResult(requestCode, resultCode, data,
            new SLogin.EventHandler() {
                @Override
                public void onLoggedIn(String account) {
                    Params.accParamsUpdated((MainActivity) getHost(), account);
                }
            }
        );
    }

    /**
     * Non-null only while an upload is waiting. The runnable resets it before uploading, and
     * uploadParams cancels the pending post through it.
     */
    private Handler mHandler;
    private Runnable mRunnableUploadParams = new Runnable() {
        @Override
        public void run() {
            mHandler = null;
            Params.upload((MainActivity)getHost());
        }
    };
    // Debounces the upload: only the last change within one second is sent.
    private void uploadParams() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnableUploadParams);
            mHandler = null;
        }

        // A Handler built with no arguments binds to the calling thread's Looper, here the UI
        // thread that runs the click callbacks. Example: changes at 0, 400 and 800 ms each repost
        // the runnable, so a single upload runs at about 1800 ms.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnableUploadParams, 1000);
    }

    /**
     * State 0 marks the normal image as selected. Any other value, not only 1, marks the pregnancy
     * image instead.
     */
    private void updateState() {
        int state = Configs.getCurState();
        ImageView iv;
        ImageView iv1;
        iv = findViewById(R.id.sib_me_normal);
        iv1 = findViewById(R.id.sib_me_pregnancy);
        if (state == 0) {
            iv.setImageResource(R.drawable.img_selected);
            iv1.setImageResource(R.drawable.img_unselected);
        } else {
            iv.setImageResource(R.drawable.img_unselected);
            iv1.setImageResource(R.drawable.img_selected);
        }
    }

    private void updateDuration() {
        TextView tv = findViewById(R.id.tv_me_duration);
        tv.setText(Configs.getPeriodDuration() + " " + getString(R.string.days));
    }

    /**
     * Offers 2 to 14 days, starting at the stored duration. Picking a value stores it, schedules
     * the upload and redraws the duration text.
     */
    private void openDurationDialog() {
        SNumberPickerDialog.Info dialogInfo = new SNumberPickerDialog.Info();
        dialogInfo.title = getString(R.string.period_duration);
        dialogInfo.minValue = 2;
        dialogInfo.maxValue = 14;
        dialogInfo.value = Configs.getPeriodDuration();
        dialogInfo.listener = new SNumberPickerDialog.OnEventListener() {
            @Override
            public void onValueChanged(SNumberPickerDialog d, int oldValue, int newValue) {
                Configs.setPeriodDuration(newValue);
                uploadParams();
                updateDuration();
            }

            @Override
            public String getMessage(int value) { return null; }
            // Labels each picker entry; for example, 5 becomes 5 followed by the plural days
            // string, and only 1 takes the singular string.
            @Override
            public String getDisplayValue(int value) {
                if (value == 1) {
                    return value + " " + getString(R.string.day);
                } else {
                    return value + " " + getString(R.string.days);
                }
            }
        };
        // With no host the dialog is not shown and no setting changes.
        MainActivity host = (MainActivity) getHost();
        if (host != null) SNumberPickerDialog.showDialog(host, dialogInfo);
    }

    private void updateCircle() {
        TextView tv = findViewById(R.id.tv_me_circle);
        tv.setText(Configs.getPeriodCircle() + " " + getString(R.string.days));
    }

    /**
     * Same flow as openDurationDialog, but for the cycle length: it offers 15 to 99 days and
     * updateCircle redraws the text.
     */
    private void openCircleDialog() {
        SNumberPickerDialog.Info dialogInfo = new SNumberPickerDialog.Info();
        dialogInfo.title = getString(R.string.period_circle);
        dialogInfo.minValue = 15;
        dialogInfo.maxValue = 99;
        dialogInfo.value = Configs.getPeriodCircle();
        dialogInfo.listener = new SNumberPickerDialog.OnEventListener() {
            @Override
            public void onValueChanged(SNumberPickerDialog d, int oldValue, int newValue) {
                Configs.setPeriodCircle(newValue);
                uploadParams();
                updateCircle();
            }

            @Override
            public String getMessage(int value) { return null; }
            @Override
            public String getDisplayValue(int value) {
                if (value == 1) {
                    return value + " " + getString(R.string.day);
                } else {
                    return value + " " + getString(R.string.days);
                }
            }
        };
        MainActivity host = (MainActivity) getHost();
        if (host != null) SNumberPickerDialog.showDialog(host, dialogInfo);
    }

    /**
     * Each switch goes to side B when its Configs flag is true and to side A otherwise, mirroring
     * the negation used by the listeners in init.
     */
    private void updateNotify() {
        SImageSwitcher sis = findViewById(R.id.sis_me_period_notify);
        if (Configs.needNotifyPeriod()) sis.setToSideB();
        else sis.setToSideA();
        sis = findViewById(R.id.sis_me_anti_preg_notify);
        if (Configs.needNotifyAntiPreg()) sis.setToSideB();
        else sis.setToSideA();
        sis = findViewById(R.id.sis_me_egg_day_notify);
        if (Configs.needNotifyEggDay()) sis.setToSideB();
        else sis.setToSideA();
    }

    /**
     * Writes to logcat only when DEBUG is true; with DEBUG false every call does nothing.
     */
    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
