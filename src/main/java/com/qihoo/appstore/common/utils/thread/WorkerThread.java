package com.qihoo.appstore.common.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A HandlerThread that runs posted work one piece at a time, in order. post() may only be called
 * after start().
 */
public class WorkerThread extends HandlerThread {

    private Handler handler;

    public WorkerThread(String name) {
        super(name);
    }

    /**
     * synchronized, so concurrent first calls create only one Handler. Before start(), getLooper()
     * returns null.
     */
    public synchronized void post(Runnable runnable) {
        if (handler == null) {
            // getLooper() waits until the started thread has its looper.
            handler = new Handler(getLooper());
        }
        handler.post(runnable);
    }

}
