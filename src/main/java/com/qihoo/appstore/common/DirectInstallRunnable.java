/*
 * Opens the system installer for the apk at the parent InstallRunnable's task path, reading the
 * parent's context and task only when it runs.
 */
package com.qihoo.appstore.common;

import com.qihoo.appstore.common.utils.PackageUtil;

// 校验通过的整包：调起安装（主线程）
class DirectInstallRunnable implements Runnable {

    final InstallRunnable parent;

    DirectInstallRunnable(InstallRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        PackageUtil.install(parent.context, parent.task.filePath);
    }

}
