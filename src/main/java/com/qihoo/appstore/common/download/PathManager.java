/*
 * Builds local paths for downloads under a fixed subdirectory of the app cache directory, creating
 * that directory when it is missing. getSavePath names the file after the task id and takes the
 * extension from the URL, using .apk when the URL yields none. It falls back to numbered names
 * when the first choice lacks room.
 */
package com.qihoo.appstore.common.download;

import android.text.TextUtils;

import com.qihoo.appstore.common.download.model.DownloadTask;
import com.qihoo.appstore.common.utils.AppContext;
import com.qihoo.appstore.common.utils.EnvUtils;
import com.qihoo.appstore.common.utils.FileNameUtil;
import com.qihoo.appstore.common.utils.FileUtil;

import java.io.File;

public class PathManager {

    static PathManager instance = new PathManager();

    public static PathManager getInstance() {
        return instance;
    }

    public String getSavePath(DownloadTask mission, boolean isPhoneApp, boolean isCapableApp) {
        String parent = getDownloadDir();
        String fileName = getFileName(mission);
        String extName = getExtension(mission);
        String path = parent + "/" + fileName + extName;
        // The unsuffixed path is used only if its directory has room for the task's fileSize; free
        // space is not checked again for the numbered candidates.
        if (FileUtil.hasFreeSpace(new File(path).getParent(), mission.fileSize)) {
            return path;
        }
        // Tries suffixes 0 to 9 and takes the first candidate that is absent or writable.
        for (int i = 0; i < 10; i++) {
            path = parent + "/" + fileName + "_" + i + "." + extName;
            File file = new File(path);
            if (file.canWrite() || !file.exists()) {
                return path;
            }
        }

        // Reaching here means all ten candidates were taken; the assertion helper is triggered
        // and, if it returns, callers receive null.
        EnvUtils.assertTrue(false);
        return null;
    }

    private String getCacheRoot(DownloadTask mission) {
        return AppContext.get().getCacheDir().getAbsolutePath();
    }

    private String getFileName(DownloadTask mission) {
        String fileName = mission.id;
        return fileName;
    }

    private String getExtension(DownloadTask mission) {
        String extName = FileNameUtil.getExtension(mission.url);
        if (TextUtils.isEmpty(extName)) {
            extName = ".apk";
        }
        return extName;
    }

    public String getDownloadDir() {
        String cacheRoot = getCacheRoot(null);
        String subDir = getSubdir(null);
        ensureDir(cacheRoot, subDir);
        return cacheRoot + "/" + subDir;
    }

    public static void ensureDir(String cacheRoot, String subDir) {
        if (cacheRoot != null && subDir != null) {
            String localDir = cacheRoot + "/" + subDir;
            File fileDir = new File(localDir);
            // mkdirs and chmod run only when the directory is missing, so an existing directory
            // keeps its mode.
            if (fileDir.exists() == false) {
                fileDir.mkdirs();
                FileUtil.chmod(fileDir, "755");
            }
        }
    }
    
    private String getSubdir(DownloadTask mission) {
        String subDir = "360Download";
        return subDir;
    }

}
