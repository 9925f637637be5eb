/*
 * Gives the md5 of an installed package's apk file, found through PackageUtil's cached info, or ""
 * when the package is not installed.
 */
package com.qihoo.appstore.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ApkUtils {

    // 已安装 apk 文件的 md5；未安装或读不到时为 ""
    public static String getApkMd5(Context context, String packageName) {
        PackageInfo info = PackageUtil.getPackageInfo(context, packageName);
        if (info == null) {
            return "";
        }
        return FileUtil.getMd5(info.applicationInfo.sourceDir);
    }

}
