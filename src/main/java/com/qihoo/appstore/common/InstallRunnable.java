/*
 * Runs on the install worker thread and chooses how a downloaded task is installed. Patch files go
 * to InstallManager.mergeAndPost. Other files are verified and, if they pass, posted to the main
 * thread as a DirectInstallRunnable.
 */
package com.qihoo.appstore.common;

import android.content.Context;

import com.qihoo.appstore.common.download.FileChecker;
import com.qihoo.appstore.common.download.model.DownloadTask;
import com.qihoo.appstore.common.utils.EnvUtils;

class InstallRunnable implements Runnable {
    final InstallManager manager;
    Context context;
    DownloadTask task;

    public InstallRunnable(InstallManager parent, Context context, DownloadTask mission) {
        this.manager = parent;
        this.context = context;
        this.task = mission;
        EnvUtils.log("DiffUpdate", "InstallMissionRunable() " + hashCode());
    }

    /**
     * A task counts as a patch only when isDiff() is true and its path ends in .patch or .patch2.
     * A plain file that fails verification is dropped with nothing posted.
     */
    @Override
    public void run() {
        // 如果是差分包，先合成， 通过后校验
        if (task.isDiff() && (task.filePath.endsWith(".patch") || task.filePath.endsWith(".patch2"))) {
            manager.mergeAndPost(context, task);
        } else {
            // 不是差分包，校验后再安装
            if (FileChecker.getInstance().verify(task)) {
                // 调用安装
                manager.mainHandler.post(new DirectInstallRunnable(this));
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (task == null) {
            return false;
        }
        DownloadTask mission = (DownloadTask) object;
        return mission != null
                && task.id.equals(mission.id);
    }

}
