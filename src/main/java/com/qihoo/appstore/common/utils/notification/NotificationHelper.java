/*
 * Builds platform Notifications from a NotificationBuilder through the one shared Impl. On API 26
 * and later Impl first registers the low-importance "update" channel and builds against it; older
 * releases use the builder without a channel. The when time and icon come from the builder's own
 * Notification, and so do the ongoing, alert-once and auto-cancel switches, read from its flags.
 * The other fields are copied across as they are. A custom content view and a style are applied
 * only when set.
 */
package com.qihoo.appstore.common.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {

    // 8.0 起通知须属于一个渠道
    static final String CHANNEL_ID = "update";

    static final Impl impl = new Impl();

    /**
     * Turns a NotificationBuilder's fields into a Notification with the platform builder.
     */
    static class Impl {

        Notification build(NotificationBuilder b) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) b.context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel whose id already exists does not fail, so this runs on every
                // build.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新", NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(b.context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(b.context);
            }
            Notification n = b.notification;
            builder.setWhen(n.when)
                    .setShowWhen(b.showWhen)
                    .setSmallIcon(n.icon)
                    .setContentTitle(b.contentTitle)
                    .setContentText(b.contentText)
                    .setContentInfo(b.contentInfo)
                    .setSubText(b.subText)
                    .setContentIntent(b.contentIntent)
                    .setDeleteIntent(b.deleteIntent)
                    .setLargeIcon(b.largeIcon)
                    .setNumber(b.number)
                    .setPriority(b.priority)
                    .setProgress(b.progressMax, b.progress, b.progressIndeterminate)
                    .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            if (b.contentView != null) {
                builder.setContent(b.contentView);
            }
            if (b.style != null) {
                b.style.apply(builder);
            }
            return builder.build();
        }

    }

}
