/*
 * Handles a failed patch by logging the patch url, deleting the file at the task's path and asking
 * UpdateHelper for the full apk of its latest check, which then takes the normal download and
 * install path.
 */
package com.qihoo.appstore.common;

import com.qihoo.appstore.common.download.model.DownloadTask;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;
import com.qihoo.appstore.common.utils.EnvUtils;
import com.qihoo.appstore.common.utils.FileUtil;

// 差分包合成或校验失败：删掉结果，改下整包（主线程）
class PatchFailedRunnable implements Runnable {

    final DownloadTask task;

    PatchFailedRunnable(InstallManager manager, DownloadTask mission) {
        this.task = mission;
    }

    @Override
    public void run() {
        EnvUtils.log("DiffUpdate", "patch failed, downloading the full apk " + task.url);
        FileUtil.deleteFile(task.filePath);
        UpdateHelper.getInstance().downloadApk();
    }

}
