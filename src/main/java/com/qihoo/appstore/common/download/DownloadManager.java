/*
 * Downloads a url into a file on a worker thread: download starts that thread on its first call
 * and queues a task that runs fetch and hands its result to onFinish. fetch streams the response
 * body into savePath, calls onProgress once before the first byte and after every read, and
 * returns false for a non-200 status or any IO error.
 */
package com.qihoo.appstore.common.download;

import com.qihoo.appstore.common.utils.EnvUtils;
import com.qihoo.appstore.common.utils.FileUtil;
import com.qihoo.appstore.common.utils.thread.WorkerThread;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time on its own thread (HTTP GET); the callback is called on that thread.
 */
public class DownloadManager {

    private static DownloadManager instance = new DownloadManager();
    WorkerThread downloadThread = null;

    public static DownloadManager getInstance() {
        return instance;
    }

    public abstract static class Callback {
        // total is -1 when the server sends no length
        public void onProgress(long done, long total) {
        }

        public abstract void onFinish(String savePath, boolean success);
    }

    public synchronized void download(final String url, final String savePath, final Callback callback) {
        // The thread is made once and reused; download is synchronized so two first calls cannot
        // start two threads.
        if (downloadThread == null) {
            downloadThread = new WorkerThread("download_thread");
            downloadThread.start();
        }
        downloadThread.post(new Runnable() {
            @Override
            public void run() {
                // onFinish is called on failure too, with the same savePath, so the caller always
                // learns the outcome.
                callback.onFinish(savePath, fetch(url, savePath, callback));
            }
        });
    }

    boolean fetch(String url, String savePath, Callback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                EnvUtils.log("DownloadManager", "download " + url + " http " + conn.getResponseCode());
                return false;
            }
            // getContentLength gives -1 when the server sends no length, and that -1 reaches
            // onProgress unchanged.
            long total = conn.getContentLength();
            long done = 0;
            callback.onProgress(done, total);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(savePath)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    callback.onProgress(done, total);
                }
            }
            return true;
        } catch (IOException e) {
            EnvUtils.log("DownloadManager", "download " + url + " failed: " + e);
            // A partly written file is removed, so a failed transfer leaves nothing at savePath; a
            // non-200 status returns before any file is opened.
            FileUtil.deleteFile(savePath);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
