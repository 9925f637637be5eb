/*
 * Stand-in for the Umeng share SDK UMShareAPI: no third-party sign-in can be reached here, so
 * doOauthVerify answers onCancel, unless a test has given the platform an account with
 * setTestAccount; then it answers onComplete with that account's data.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action code of a sign-in in the UMAuthListener callbacks. */
    private static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> testAccounts = new HashMap<>();

    /** Called (by reflection) from UMConfigure.init with the application context and app key. */
    public static void init(Context context, String appKey) {
        ContextUtil.setContext(context);
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** For tests: makes doOauthVerify on this platform succeed with this account data (null: cancel again). */
    public static void setTestAccount(SHARE_MEDIA platform, Map<String, String> data) {
        testAccounts.put(platform, data);
    }

    /**
     * The listener is answered at once, before this returns; the SDK answers only after the
     * sign-in app returns.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = testAccounts.get(platform);
        if (data != null) {
            listener.onComplete(platform, ACTION_AUTHORIZE, new HashMap<>(data));
        } else {
            listener.onCancel(platform, ACTION_AUTHORIZE);
        }
    }

    /** Nothing to hand on: no third-party app answers here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
