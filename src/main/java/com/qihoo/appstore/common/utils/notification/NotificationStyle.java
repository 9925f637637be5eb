package com.qihoo.appstore.common.utils.notification;

import android.app.Notification;

/**
 * An expanded look for a notification, applied by NotificationHelper when NotificationBuilder.style
 * is set.
 */
public abstract class NotificationStyle {

    /**
     * Receives the builder with every field already set, just before build().
     */
    abstract void apply(Notification.Builder builder);

}
