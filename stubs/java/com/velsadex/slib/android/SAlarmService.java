// Replacement of com.velsadex.slib (stubs/): an alarm that broadcasts ACTION_MINUTE_TICK to this
// package about a minute after start(); each start replaces the earlier alarm.
package com.velsadex.slib.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class SAlarmService {
    private static final String ACTION_MINUTE_TICK = "com.velsadex.slib.ACTION_MINUTE_TICK";
    private static final long INTERVAL = 60 * 1000;

    private final Context mContext;

    public SAlarmService(Context context) {
        mContext = context.getApplicationContext();
    }

    public void start() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, getIntent());
    }

    public void stop() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getIntent());
    }

    private PendingIntent getIntent() {
        Intent intent = new Intent(ACTION_MINUTE_TICK).setPackage(mContext.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(mContext, 0, intent, flags);
    }
}
