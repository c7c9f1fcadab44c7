/*
 * Posts status-bar notifications through one shared instance bound to the application context. The
 * constructor creates the channel on API 26 and later, and updateNotification always posts on that
 * channel. The same id serves as both the PendingIntent request code and the notification id, so a
 * second call with the same id replaces the earlier notification.
 */
package com.aldaza.bangwoba.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

//通知栏通知
public class ByNotificationManager {
    private static final String CHANNEL_ID = "bangwoba";
    private static ByNotificationManager instance;
    private Context context;
    private NotificationManager manager;

    private ByNotificationManager(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized ByNotificationManager getInstance(Context context) {
        // A new instance is built when a different application context is passed, so the held
        // context and manager match the caller's application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ByNotificationManager(context);
        }
        return instance;
    }

    public void clearAll() {
        manager.cancelAll();
    }

    //显示或更新一条通知，点击打开 intent；sound 不为0时播放提示音
    public void updateNotification(Intent intent, String title, String text, int id, int sound) {
        // With request code id and FLAG_UPDATE_CURRENT, a repeated id puts the new intent's extras
        // into the existing PendingIntent instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (sound != 0) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        manager.notify(id, builder.build());
    }
}
