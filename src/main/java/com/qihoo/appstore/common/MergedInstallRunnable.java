/*
 * Opens the system installer for the apk at the task's filePath, which by then must hold the
 * merged new apk; context and task are fixed when it is constructed.
 */
package com.qihoo.appstore.common;

import android.content.Context;

import com.qihoo.appstore.common.download.model.DownloadTask;
import com.qihoo.appstore.common.utils.PackageUtil;

// 差分包合成并校验通过：安装合成出的 apk（主线程）
class MergedInstallRunnable implements Runnable {

    final Context context;
    final DownloadTask task;

    MergedInstallRunnable(InstallManager manager, Context context, DownloadTask mission) {
        this.context = context;
        this.task = mission;
    }

    @Override
    public void run() {
        PackageUtil.install(context, task.filePath);
    }

}
