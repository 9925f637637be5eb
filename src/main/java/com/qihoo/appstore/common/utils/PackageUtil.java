/*
 * Package lookups and installation for the updater: getPackageInfo caches PackageManager results
 * by package name, loadPackageInfo refreshes one entry, checkSignature compares an apk's signing
 * certificates with an md5, and install opens the system installer for an apk file. The cache is
 * static and guarded by the class lock. loadPackageInfo and checkSignature use AppContext, so it
 * must be set first.
 */
package com.qihoo.appstore.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PackageUtil {

    /**
     * Suffix of the FileProvider authority (after the app's package name) that hands the
     * downloaded apk to the installer on Android 7 and later.
     */
    public static final String PROVIDER_SUFFIX = ".updatesdk.fileprovider";

    // 已读过的包信息；loadPackageInfo 重新读取
    private static final Map<String, PackageInfo> infos = new HashMap<>();

    public static synchronized PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo info = infos.get(packageName);
        // Only packages that are found get cached; a missing one is looked up again on every call,
        // so an install made later is still seen.
        if (info == null) {
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
                infos.put(packageName, info);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return info;
    }

    public static synchronized void loadPackageInfo(String packageName) {
        // Removing first forces a fresh read, e.g. after the app was updated in place while the
        // cache still held the old versionCode.
        infos.remove(packageName);
        getPackageInfo(AppContext.get(), packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * True when the apk at apkPath is signed with a certificate whose md5 (hex) is signature.
     */
    public static boolean checkSignature(String apkPath, String signature) {
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        PackageInfo info = AppContext.get().getPackageManager()
                .getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // An archive that cannot be parsed, or one without signatures, fails the check.
        if (info == null || info.signatures == null) {
            return false;
        }
        for (Signature sign : info.signatures) {
            try {
                // Each certificate's bytes are hashed with the same md5 used for files; any one
                // match is enough.
                if (signature.equalsIgnoreCase(FileUtil.getMd5(new ByteArrayInputStream(sign.toByteArray())))) {
                    return true;
                }
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    // 调起系统安装界面
    public static void install(Context context, String apkPath) {
        File file = new File(apkPath);
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // The installer reads the file itself, so it must be world-readable (its directory is
            // made 755 by PathManager).
            FileUtil.chmod(file, "644");
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because context may be the application context, which can start an activity only
        // in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
