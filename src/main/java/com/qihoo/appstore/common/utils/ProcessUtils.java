/*
 * Reports whether a process with exactly the given name appears in ActivityManager's list of
 * running app processes; AppContext must be set before it is called.
 */
package com.qihoo.appstore.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    public static boolean isProcessRunning(String processName) {
        ActivityManager manager = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The list can be null when nothing is reported, and that counts as not running.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (processName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
