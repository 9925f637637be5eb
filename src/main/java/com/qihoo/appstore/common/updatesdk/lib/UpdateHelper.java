/*
 * Runs the self-update flow: autoUpdate waits on the main thread, then check runs on a lazily
 * started worker thread, fetches the server's JSON and, when version_code is above the installed
 * one, builds a full-apk task and an optional patch task and posts offer back to the main thread.
 * offer keeps the full task in apkTask and downloads the patch if there is one, else the apk, at
 * once when silent or after the user confirms on the activity ForegroundTracker saw resumed.
 * download shows a progress notification and passes the finished file to InstallManager. init must
 * run first, since check, download and AppContext use the context it sets.
 */
package com.qihoo.appstore.common.updatesdk.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.appstore.common.InstallManager;
import com.qihoo.appstore.common.download.DownloadManager;
import com.qihoo.appstore.common.download.PathManager;
import com.qihoo.appstore.common.download.model.DownloadTask;
import com.qihoo.appstore.common.utils.AppContext;
import com.qihoo.appstore.common.utils.EnvUtils;
import com.qihoo.appstore.common.utils.PackageUtil;
import com.qihoo.appstore.common.utils.SystemUtils;
import com.qihoo.appstore.common.utils.infourl.AppInfoSender;
import com.qihoo.appstore.common.utils.notification.NotificationBuilder;
import com.qihoo.appstore.common.utils.thread.WorkerThread;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the update server for a newer version of the app, asks the user on the foreground
 * activity, downloads the patch (or the full apk) and hands it to InstallManager.
 * <p>
 * Server: the system property {@code lrtravel.update.host} (ending with "/", e.g.
 * "http://127.0.0.1:8080/"), else {@link #DEFAULT_HOST}.
 * <p>
 * Request: {@code GET <host>update/check?<AppInfoSender.buildQuery>}, i.e.
 * {@code package=<pkg>&apkversion=<installed versionCode>&apk_version=<same>&os=<sdk>&md5=<md5 of
 * the installed apk>&m=..&m2=..&sdk_version=..&src=update&zs=..}; the server needs only
 * {@code package}, {@code apkversion} and, to pick a patch, {@code md5}.
 * <p>
 * Answer: HTTP 200 with
 * {@code {"version_code":12,"version_name":"1.2.0","desc":"what is new","url":"http://../app.apk",
 * "size":<bytes>,"md5":"<md5 of the new apk>","signature":"<md5 of its signing certificate, optional>",
 * "patch_url":"http://../x.patch","patch_size":<bytes>}}.
 * patch_url is optional: a bsdiff patch from the installed apk (the one whose md5 was sent) to the
 * new one; its name must end with ".patch" (or ".patch2"). md5 is always that of the full new apk,
 * which is checked after download, or after merging a patch. There is no newer version when
 * version_code is not above the installed one (e.g. {@code {}}) or the answer is not 200: then
 * nothing shows.
 */
public class UpdateHelper {

    public static final String DEFAULT_HOST = "http://update.example/";
    static final String TAG = "UpdateHelper";
    static final int NOTIFY_ID = 1010;

    private static UpdateHelper instance = new UpdateHelper();
    /**
     * Main-looper handler: it holds the delay before the first check and carries offer back to the
     * UI thread, where the dialog is built.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Made on the first check and kept, so every later check queues on the same thread.
     */
    WorkerThread checkThread = null;
    Context context;
    // 提示框按钮颜色
    int color;
    // 当前在前台的 Activity，提示框显示在它上面
    Activity foreground;
    // 最近一次检查到的整包；差分包合成失败时改下它
    DownloadTask apkTask;

    public static UpdateHelper getInstance() {
        return instance;
    }

    /**
     * The tracker is registered only when the application context changes, so calling init again
     * for the same app just updates color and adds no second callback.
     */
    public void init(Context context, int color) {
        this.color = color;
        Context app = context.getApplicationContext();
        if (app != this.context) {
            AppContext.set(app);
            this.context = app;
            // Drops an activity seen under an earlier context; the new tracker sets it on the next
            // resume.
            foreground = null;
            ((Application) app).registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
    }

    static String getHost() {
        // Read on every check, so the property can be changed while the app runs.
        return System.getProperty("lrtravel.update.host", DEFAULT_HOST);
    }

    /**
     * After delayMs, checks for a newer version of packageName. silent: download and install
     * without asking.
     */
    public void autoUpdate(final String packageName, final boolean silent, long delayMs) {
        // Only the network work moves to checkThread; the delay itself is counted on the main
        // thread.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkThread == null) {
                    checkThread = new WorkerThread("update_thread");
                    checkThread.start();
                }
                checkThread.post(new Runnable() {
                    @Override
                    public void run() {
                        check(packageName, silent);
                    }
                });
            }
        }, delayMs);
    }

    // 工作线程
    void check(String packageName, final boolean silent) {
        // Drops the cached entry and reads it again, so later PackageUtil lookups for packageName
        // see the package installed now rather than one cached at an earlier check.
        PackageUtil.loadPackageInfo(packageName);
        String url = getHost() + "update/check?" + AppInfoSender.buildQuery(context, packageName);
        JSONObject answer;
        try {
            // get throws for any status but 200, and a body that is not a JSON object throws
            // JSONException; either way the check ends after a log, with nothing shown.
            answer = new JSONObject(get(url));
        } catch (IOException | JSONException e) {
            EnvUtils.log(TAG, "check " + url + " failed: " + e);
            return;
        }
        // optInt gives 0 for a missing or non-numeric field, so an answer like {} never passes:
        // with 11 installed, an answer of 12 goes on, while 11 or 0 returns here.
        int versionCode = answer.optInt("version_code");
        if (versionCode <= SystemUtils.getVersionCode(context, packageName)) {
            return;
        }
        final DownloadTask apk = newTask(answer, packageName, false);
        // A patch task is made only when patch_url is non-empty; both tasks carry the same md5 and
        // signature, those of the full new apk.
        final DownloadTask patch = TextUtils.isEmpty(answer.optString("patch_url")) ? null
                : newTask(answer, packageName, true);
        final String versionName = answer.optString("version_name");
        final String desc = answer.optString("desc");
        // offer builds a dialog and sets fields read by the main-thread callbacks, so it is posted
        // rather than called on this worker thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                offer(apk, patch, versionName, desc, silent);
            }
        });
    }

    // 整包或差分包（diff）的下载任务；md5 与签名都是新整包的
    private DownloadTask newTask(JSONObject answer, String packageName, boolean diff) {
        DownloadTask task = new DownloadTask();
        // e.g. com.a.b with version 12 gives com.a.b_12 for the apk and com.a.b_12_patch for the
        // patch.
        task.id = packageName + "_" + answer.optInt("version_code") + (diff ? "_patch" : "");
        task.packageName = packageName;
        task.url = answer.optString(diff ? "patch_url" : "url");
        // optLong gives 0 when the size field is missing.
        task.fileSize = answer.optLong(diff ? "patch_size" : "size");
        task.diff = diff;
        task.md5 = answer.optString("md5");
        task.signature = answer.optString("signature");
        return task;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            // A non-200 status becomes an IOException, so check treats it the same as a network
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the thrown status error.
            conn.disconnect();
        }
    }

    // 主线程：有差分包时下差分包
    void offer(DownloadTask apk, DownloadTask patch, String versionName, String desc, boolean silent) {
        // Kept even when the patch is the one offered, so downloadApk can fall back to the full
        // apk if merging fails.
        apkTask = apk;
        final DownloadTask task = patch != null ? patch : apk;
        // Silent updates skip both the dialog and the foreground check.
        if (silent) {
            download(task);
            return;
        }
        if (foreground == null) {
            // 没有界面可提示，下次启动再检查
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(foreground)
                .setTitle("发现新版本 " + versionName)
                .setMessage(desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(task);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
        // getButton returns the button only after show(), so the colour is set afterwards; the
        // negative button keeps the theme colour.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
    }

    // 差分包合成失败后由 PatchFailedRunnable 调用（主线程）
    public void downloadApk() {
        // Uses the full-apk task stored by the latest offer.
        download(apkTask);
    }

    void download(final DownloadTask task) {
        // PathManager chooses the target file; a null path means nothing is downloaded and no
        // notification appears.
        task.filePath = PathManager.getInstance().getSavePath(task, false, false);
        if (task.filePath == null) {
            return;
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationBuilder builder = new NotificationBuilder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()) + " 正在下载更新")
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        DownloadManager.getInstance().download(task.url, task.filePath, new DownloadManager.Callback() {
            // Last percentage shown; starting at -1 makes the first progress call always post the
            // notification.
            int percent = -1;

            @Override
            public void onProgress(long done, long total) {
                // e.g. 4096 of 8192 bytes gives 50; with total -1 it stays 0 and the bar is
                // indeterminate. The notification is rebuilt only when the whole percent changes,
                // not on every 8 KB read.
                int current = total > 0 ? (int) (done * 100 / total) : 0;
                if (current != percent) {
                    percent = current;
                    builder.setContentText(current + "%").setProgress(current, 100, total <= 0);
                    manager.notify(NOTIFY_ID, builder.build());
                }
            }

            @Override
            public void onFinish(String savePath, boolean success) {
                // Runs on the download thread; the notification is removed whether or not the
                // download succeeded.
                manager.cancel(NOTIFY_ID);
                if (success) {
                    // Only a successful download reaches InstallManager, with the task that holds
                    // its path, md5 and signature.
                    InstallManager.getInstance().install(context, task);
                }
            }
        });
    }

    /**
     * Keeps foreground pointing at the activity now resumed, which is where offer shows its
     * dialog.
     */
    class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            foreground = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only when the paused activity is the one recorded, so a late pause of an
            // older activity cannot wipe out a newer one.
            if (foreground == activity) {
                foreground = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

}
