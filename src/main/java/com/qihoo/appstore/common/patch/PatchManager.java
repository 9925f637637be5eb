/*
 * Handles differential updates: it loads PatchConfig once, checks the lib and cfg files that
 * config names, merges a downloaded patch with the installed APK of the same package, and
 * downloads replacement lib and cfg files. mergeApk runs on the install worker thread and points
 * the task's filePath at the merged APK on success. isReady and downloadDiffFiles call init first,
 * so config is loaded before they read it.
 */
package com.qihoo.appstore.common.patch;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.appstore.common.download.PathManager;
import com.qihoo.appstore.common.download.DownloadManager;
import com.qihoo.appstore.common.download.model.DownloadTask;
import com.qihoo.appstore.common.utils.AppContext;
import com.qihoo.appstore.common.utils.DirUtil;
import com.qihoo.appstore.common.utils.EnvUtils;
import com.qihoo.appstore.common.utils.FileNameUtil;
import com.qihoo.appstore.common.utils.FileUtil;
import com.qihoo.appstore.common.utils.PackageUtil;
import com.qihoo360.mobilesafe.util.PatchUtil;

import java.io.File;

public class PatchManager {

    private static PatchManager instance = new PatchManager();
    String TAG = "DiffUpdate";
    private boolean initialized = false;
    PatchConfig config = new PatchConfig();
    public boolean srcDirReady, dstDirReady;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PatchManager getInstance() {
        return instance;
    }

    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        config.load();
    }

    public boolean isReady() {
        init();
        // Each flag stays true once set, so later calls repeat the MD5 and directory checks only
        // for the side that has not yet passed.
        if (srcDirReady == false) {
            if (FileUtil.checkMd5(config.libPath, config.libMd5)) {
                srcDirReady = DirUtil.checkDir(config.libPath);
            }
        }
        if (dstDirReady == false) {
            if (FileUtil.checkMd5(config.cfgPath, config.cfgMd5)) {
                dstDirReady = DirUtil.checkDir(config.cfgPath);
            }
        }
        if (srcDirReady && dstDirReady) {
            return true;
        }
        return false;
    }

    public boolean mergeApk(DownloadTask mission) {
        PackageInfo info = PackageUtil.getPackageInfo(AppContext.get(), mission.packageName);
        String oldApkFile = "";
        if (info != null) {
            oldApkFile = info.applicationInfo.sourceDir;
        }
        EnvUtils.log(TAG, "mergeApk " + mission.url + " " + mission.fileSize + " " + mission.filePath);
        // Without an installed copy of the package there is nothing to patch against, so the patch
        // file is deleted and the merge is reported as failed.
        if (TextUtils.isEmpty(oldApkFile)) {
            FileUtil.deleteFile(mission.filePath);
            return false;
        }
        String patchFile = mission.filePath;
        File file = new File(patchFile);
        String mergedApk = FileUtil.replaceExtension(file.getParent() + "/merged_" + file.getName(), ".apk");
        int patchType = PatchUtil.a(patchFile);
        int mergeResult = 0;
        // mergedPath keeps the patch file's own path, so the cleanup at the end deletes the patch
        // even after filePath has been switched to the merged APK.
        String mergedPath = patchFile;
        // A 0 from the first call on the patch file selects the single-int merge call. Any other
        // value selects the call whose long array holds the result in element 0, with five further
        // values that are only logged.
        if (patchType == 0) {
            mergeResult = PatchUtil.b(oldApkFile, mergedApk, mergedPath);
            EnvUtils.log(TAG, "oldPatch error " + mergeResult + " " + mission.url + " " + mission.filePath);
        } else {
            long[] report = PatchUtil.a(oldApkFile, mergedApk, mergedPath);
            mergeResult = (int) report[0];
            EnvUtils.log(TAG, "newPatch error " + report[0] + " " + report[1] + " " + report[2] + " " + report[3] + " " + report[4] + " " + report[5] + " "
                    + mission.url + " " + mission.filePath);
        }
        // Success is judged from the patch type and merge result together, not from mergeResult
        // alone.
        boolean result = PatchUtil.a(patchType, mergeResult);
        EnvUtils.log(TAG, "mergeApk mergeResult: " + result);
        // filePath is switched to the merged APK only when the merge succeeded and the patch path
        // still exists; otherwise the patch is deleted here.
        if (result && FileUtil.exists(mission.filePath)) {
            mission.filePath = mergedApk;
        } else {
            FileUtil.deleteFile(mission.filePath);
        }
        cleanupMergedFiles(mergedPath);
        return result;
    }

    private void cleanupMergedFiles(String mergedPath) {
        FileUtil.deleteFile(mergedPath);
        String fileName = FileUtil.getFileName(mergedPath);
        File dirFile = (new File(mergedPath)).getParentFile();
        // Scratch directories sit beside the patch and are named patch_merged_ plus the patch file
        // name. Every subdirectory whose path starts with that prefix is removed, and then the
        // exact path itself.
        String cachePath = dirFile.getAbsolutePath() + "/patch_merged_" + fileName;
        File mergeFiles[] = dirFile.listFiles();
        if (mergeFiles != null) {
            for (File f : mergeFiles) {
                if (f.isDirectory()) {
                    if (f.getAbsolutePath().startsWith(cachePath)) {
                        FileUtil.deleteDir(f.getAbsolutePath());
                    }
                }
            }
        }
        FileUtil.deleteDir(cachePath);
    }

    public void downloadDiffFiles(String libDiff, String cfgDiff) {
        init();
        downloadFile(libDiff, config.libMd5, true);
        downloadFile(cfgDiff, config.cfgMd5, false);
    }

    public void downloadFile(String src, String dst, boolean isLib) {
        // The value compared with the expected MD5 is derived from src by FileNameUtil.getMd5, not
        // read from a local file.
        String dstParent = FileNameUtil.getMd5(src);
        // Downloads only when that value and src are both non-empty and the value differs,
        // ignoring case, from the configured MD5 passed in as dst.
        if (TextUtils.isEmpty(dstParent) == false
                && dstParent.equalsIgnoreCase(dst) == false
                && TextUtils.isEmpty(src) == false) {
            String savePath = PathManager.getInstance().getDownloadDir() + "/" +
                    FileNameUtil.getFileName(src);
            // Any old file at the save path is deleted before the download starts. The callback
            // receives the derived MD5 and whether this is the lib or the cfg file.
            FileUtil.deleteFile(savePath);
            DownloadManager.getInstance().download(src, savePath,
                    new PatchDownloadCallback(this, dstParent, isLib));
        }
    }

}
