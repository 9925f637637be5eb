/*
 * Collects notification settings on a chainable builder and turns them into a Notification.
 * Setters return this, so calls can be chained. The time, icon and flags are written straight into
 * the wrapped Notification. Title, text, progress, intent and the other settings stay in
 * package-private builder fields, which NotificationHelper.impl reads when build() runs.
 */
package com.qihoo.appstore.common.utils.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationBuilder {
    /**
     * Starts with when set to the current time, audioStreamType set to -1 and priority set to 0.
     * The context is kept for the build step.
     */
    public NotificationBuilder(Context context) {
        notification = new Notification();
        this.context = context;
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        priority = 0;
    }

    //Notification的创建
    @SuppressWarnings("deprecation")
    public Notification build() {
        // The result depends on the implementation held in NotificationHelper.impl; the builder
        // only supplies its current fields.
        return NotificationHelper.impl.build(this);
    }

    //设置时间
    public NotificationBuilder setWhen(long when) {
        notification.when = when;
        return this;
    }

    //设置图标
    public NotificationBuilder setSmallIcon(int icon) {
        notification.icon = icon;
        return this;
    }

    //设置标题
    public NotificationBuilder setContentTitle(CharSequence contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence contentText) {
        this.contentText = contentText;
        return this;
    }

    //设置进度条
    public NotificationBuilder setProgress(int progress, int maxProgress, boolean progressIndeterminate) {
        // Values are stored as given, with no check that progress lies within maxProgress.
        this.progress = progress;
        progressMax = maxProgress;
        this.progressIndeterminate = progressIndeterminate;
        return this;
    }

    //设置点击通知的意图
    public NotificationBuilder setContentIntent(PendingIntent action) {
        contentIntent = action;
        return this;
    }

    //设置常驻通知
    public NotificationBuilder setOngoing(boolean isOngoing) {
        setFlag(Notification.FLAG_ONGOING_EVENT, isOngoing);
        return this;
    }

    public NotificationBuilder setOnlyAlertOnce(boolean isOtherAlert) {
        setFlag(Notification.FLAG_ONLY_ALERT_ONCE, isOtherAlert);
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean isAutoCancel) {
        setFlag(Notification.FLAG_AUTO_CANCEL, isAutoCancel);
        return this;
    }

    /**
     * Only the bits in mask change, and every other flag is kept. Example: flags 0b0101 with mask
     * 0b0010 and true gives 0b0111, and mask 0b0100 with false then gives 0b0011.
     */
    private void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    /**
     * Fields with no setter in this class keep their defaults (null, 0 or false) unless code
     * elsewhere in the package assigns them.
     */
    PendingIntent deleteIntent;
    int priority;
    ArrayList actions = new ArrayList();
    CharSequence contentTitle;
    CharSequence contentText;
    CharSequence contentInfo;
    PendingIntent contentIntent;
    int progress;
    int progressMax;
    boolean progressIndeterminate;
    Context context;
    Bitmap largeIcon;
    Notification notification;
    boolean showWhen;
    int number;
    NotificationStyle style;
    CharSequence subText;
    RemoteViews contentView;
}
