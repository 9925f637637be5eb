/*
 * Stand-in for the Umeng share SDK ShareAction: no share target exists here, so open() reports
 * onStart and then onCancel for the first platform of the display list.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /**
     * Shows no share board and never sends the media, unlike the SDK, whose open() shows one.
     */
    public void open() {
        if (callback != null) {
            SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
            callback.onStart(platform);
            callback.onCancel(platform);
        }
    }
}
