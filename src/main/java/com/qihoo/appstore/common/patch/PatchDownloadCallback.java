package com.qihoo.appstore.common.patch;

import com.qihoo.appstore.common.download.DownloadManager;
import com.qihoo.appstore.common.utils.EnvUtils;
import com.qihoo.appstore.common.utils.FileUtil;

/**
 * Takes a downloaded patch library (isLib) or patch config file into the PatchConfig once its md5
 * matches the one it was published under; PatchManager.isReady checks it again.
 */
class PatchDownloadCallback extends DownloadManager.Callback {

    final PatchManager manager;
    final String md5;
    final boolean isLib;

    PatchDownloadCallback(PatchManager manager, String md5, boolean isLib) {
        this.manager = manager;
        this.md5 = md5;
        this.isLib = isLib;
    }

    @Override
    public void onFinish(String savePath, boolean success) {
        // A failed or mismatched download is deleted, and the config keeps its previous file.
        if (!success || !FileUtil.checkMd5(savePath, md5)) {
            EnvUtils.log(manager.TAG, "patch file download failed " + savePath);
            FileUtil.deleteFile(savePath);
            return;
        }
        if (isLib) {
            manager.config.libPath = savePath;
            manager.config.libMd5 = md5;
            // Each file's ready flag is cleared when its path changes: srcDirReady for the
            // library, dstDirReady for the config.
            manager.srcDirReady = false;
        } else {
            manager.config.cfgPath = savePath;
            manager.config.cfgMd5 = md5;
            manager.dstDirReady = false;
        }
        manager.config.save();
    }

}
