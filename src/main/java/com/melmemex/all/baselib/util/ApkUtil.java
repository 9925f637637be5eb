/*
 * Reads the running app's version name, version code and manifest meta-data, and removes a
 * downloaded APK once it is no newer than the installed app. deleteOldApk compares the archive's
 * version code with getVersionCode on a background thread. It returns at once, so callers get no
 * result and cannot assume the file is gone when it returns.
 */
package com.melmemex.all.baselib.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * Apk工具类
 */

public class ApkUtil {

    /**
     * 删除旧安装包
     */
    public static void deleteOldApk(final String path, final Context context){
        new Thread(){
            @Override
            public void run() {
                // From API 23 on, the thread exits and leaves the file in place unless
                // WRITE_EXTERNAL_STORAGE is granted; older versions go straight to the same
                // comparison.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return ;
                    }
                    File file = new File(path);
                    PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    if (info != null){
                        // The file is deleted when the installed code is at least the archive's:
                        // with installed 12, an archive of 11 or 12 is deleted and 13 is kept; a
                        // missing or unreadable archive gives null info and is kept.
                        if (getVersionCode(context) >= info.versionCode){
                            if (file.exists() && file.isFile()){
                                file.delete();
                                Logger.i("删除包");
                            }
                        }
                    }
                }else {
                    File file = new File(path);
                    PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    if (info != null){
                        if (getVersionCode(context) >= info.versionCode){
                            if (file.exists() && file.isFile()){
                                file.delete();
                                Logger.i("删除包");
                            }
                         }
                    }
                }
            }
        }.start();
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 signals failure, so in deleteOldApk it only matches archives whose version code is 0
        // or less.
        return 0;
    }

    public static String getMetaData(String key,Context context){
        // Returns null for a null key or context, a missing package, an app without meta-data, or
        // a key that is absent or not a string.
        if (context == null || key == null){
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (ai != null){
                bundle = ai.metaData;
            }
            if (bundle != null){
                return bundle.getString(key);
            }
        }catch (PackageManager.NameNotFoundException e){
            return null;
        }
        return null;
    }
}
