/*
 * Accepts a downloaded file when its APK signature matches or, failing that, its MD5 matches the
 * values stored on the download info.
 */
package com.qihoo.appstore.common.download;

import com.qihoo.appstore.common.utils.PackageUtil;
import com.qihoo.appstore.common.utils.EnvUtils;
import com.qihoo.appstore.common.utils.FileUtil;
import com.qihoo.appstore.common.utils.httpdownload.DownloadInfo;

public class FileChecker {

    static FileChecker instance = new FileChecker();

    public static FileChecker getInstance() {
        return instance;
    }

    public static boolean verify(DownloadInfo mission) {
        // 安全校验
        if (PackageUtil.checkSignature(mission.filePath, mission.signature) == false) {
            // The MD5 is checked only after the signature check fails, and false is returned only
            // when both checks fail.
            EnvUtils.log("DownloadFileChecker", "apk sign is't correct");
            if (FileUtil.checkMd5(mission.filePath, mission.md5) == false) {
                EnvUtils.log("DownloadFileChecker", "apk md5 is't correct");
                return false;
            }
        }
        return true;
    }

}
