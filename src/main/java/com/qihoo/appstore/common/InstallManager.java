/*
 * Runs installs of downloaded tasks on one shared worker thread and hands the results back to the
 * main thread. install starts that thread on first use, posts an InstallRunnable and reports the
 * start. For patch files, the runnable calls mergeAndPost, which merges and verifies off the main
 * thread. mergeAndPost then posts a failure or install runnable through mainHandler, so that
 * follow-up work runs on the main looper.
 */
package com.qihoo.appstore.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.appstore.common.patch.PatchManager;
import com.qihoo.appstore.common.download.FileChecker;
import com.qihoo.appstore.common.download.model.DownloadTask;
import com.qihoo.appstore.common.utils.infourl.AppInfoSender;
import com.qihoo.appstore.common.utils.EnvUtils;
import com.qihoo.appstore.common.utils.thread.WorkerThread;

public class InstallManager {

    private static InstallManager instance = new InstallManager();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    WorkerThread installThread = null;

    public static InstallManager getInstance() {
        return instance;
    }

    public void install(Context context, DownloadTask mission) {
        // The thread is created on the first install and kept for every later one.
        if (installThread == null) {
            installThread = new WorkerThread("install_thread");
            installThread.start();
        }
        installThread.post(new InstallRunnable(this, context, mission));
        // The install-start report is sent only for tasks with a non-empty package name.
        if (!TextUtils.isEmpty(mission.packageName)) {
            AppInfoSender.sendInstallStart(context, mission.packageName);
        }
    }

    void mergeAndPost(Context context, DownloadTask mission) {
        EnvUtils.log("DiffUpdate", "mergeApk run() begin " + hashCode());
        boolean checkFileResult = false;
        if (PatchManager.getInstance().mergeApk(mission)) {
            EnvUtils.log("DiffUpdate", "mergeApk merge ok ");
            // 调用校验
            if (FileChecker.getInstance().verify(mission)) {
                checkFileResult = true;
                EnvUtils.log("DiffUpdate", "mergeApk check ok 2 ");
            }
        }
        // Verification runs only after a successful merge, so a failed merge and a merged file
        // that fails its check both lead to PatchFailedRunnable.
        if (checkFileResult == false) {
            mainHandler.post(new PatchFailedRunnable(this, mission));
        } else {
            mainHandler.post(new MergedInstallRunnable(this, context, mission));
        }
    }

}
