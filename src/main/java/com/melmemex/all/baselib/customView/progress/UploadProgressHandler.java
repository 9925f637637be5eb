/*
 * Moves upload progress reports onto the main thread. sendMessage wraps a ProgressBean in a
 * message tagged UPLOAD_PROGRESS and sends it to a ResponseHandler built on the main looper.
 * handleMessage then unpacks that bean into onProgress.
 */
package com.melmemex.all.baselib.customView.progress;

import android.os.Looper;
import android.os.Message;

public abstract class UploadProgressHandler extends ProgressHandler {
    private static final int UPLOAD_PROGRESS = 0;
    protected ResponseHandler mHandler;

    public UploadProgressHandler() {
        mHandler = new ResponseHandler(this, Looper.getMainLooper());
    }

    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(UPLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    protected void handleMessage(Message message) {
        // Messages with any other what code are ignored.
        switch (message.what) {
            case UPLOAD_PROGRESS:
                ProgressBean progressBean = (ProgressBean) message.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
        }
    }
}
