package com.melmemex.all.baselib.customView.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler on the given looper that passes every message to its ProgressHandler. The
 * ProgressHandler is held weakly, so a pending message does not keep it alive; once it is
 * collected, messages are dropped.
 */
public class ResponseHandler extends Handler {

    private final WeakReference<ProgressHandler> progressHandler;

    public ResponseHandler(ProgressHandler progressHandler, Looper looper) {
        super(looper);
        // Weak, so a queued message does not hold the ProgressHandler or anything it references.
        this.progressHandler = new WeakReference<>(progressHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once into a local, so the referent cannot be cleared between the null check and the
        // call.
        ProgressHandler handler = progressHandler.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
