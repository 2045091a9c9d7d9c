// Replacement of com.velsadex.slib (stubs/): posts a notification, with its channel, that opens an
// activity of the app when tapped.
package com.velsadex.slib.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

public class SNotification {
    private static final String CHANNEL_ID = "slib_notify";
    private static final int NOTIFICATION_ID = 1;

    private final Context mContext;
    private final int mSmallIconRes;
    private final int mLargeIconRes;
    private final boolean mAutoCancel;
    private final boolean mSound;

    public SNotification(Context context, int smallIconRes, int largeIconRes, boolean autoCancel, boolean sound) {
        mContext = context;
        mSmallIconRes = smallIconRes;
        mLargeIconRes = largeIconRes;
        mAutoCancel = autoCancel;
        mSound = sound;
    }

    public void send(String title, String text, Class<?> activity) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
            if (mSound) builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        Intent intent = new Intent(mContext, activity);
        builder.setSmallIcon(mSmallIconRes)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), mLargeIconRes))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(mAutoCancel)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, flags));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
