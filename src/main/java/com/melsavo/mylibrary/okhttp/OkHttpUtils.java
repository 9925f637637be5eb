package com.melsavo.mylibrary.okhttp;

import okhttp3.OkHttpClient;

/**
 * Holds the library's OkHttpClient; LibApplication installs the configured one (cookies, SSL,
 * logging) through initClient, otherwise a default client is made on first use.
 */
public class OkHttpUtils {

    /**
     * volatile so the double-checked getInstance never sees a half-built instance.
     */
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        // A null passed to initClient also yields a default client.
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            // Replaces any instance, including a default one that getInstance made earlier.
            mInstance = new OkHttpUtils(okHttpClient);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
