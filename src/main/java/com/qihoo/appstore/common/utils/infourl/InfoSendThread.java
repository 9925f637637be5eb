/*
 * Background thread that builds the stats URL when it runs and opens it with 10-second connect and
 * read timeouts. Only the response code or the IOException is logged.
 */
package com.qihoo.appstore.common.utils.infourl;

import android.content.Context;

import com.qihoo.appstore.common.utils.EnvUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one stats ping (HTTP GET of AppInfoSender.buildUrl); the answer and any failure are
 * dropped.
 */
class InfoSendThread extends Thread {

    final Context context;
    final String packageName;
    final String param;

    InfoSendThread(Context context, String packageName, String param) {
        super("info_send");
        this.context = context;
        this.packageName = packageName;
        this.param = param;
    }

    @Override
    public void run() {
        // buildUrl runs here on the worker thread, not on the thread that created this one.
        String url = AppInfoSender.buildUrl(context, packageName, param);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // getResponseCode() is the call that actually connects and sends the GET;
            // openConnection alone sends nothing.
            EnvUtils.log("AppInfoSender", url + " " + conn.getResponseCode());
        } catch (IOException e) {
            EnvUtils.log("AppInfoSender", url + " " + e);
        } finally {
            // conn is still null if the URL is malformed or openConnection throws, hence the
            // check.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
