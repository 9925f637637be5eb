package com.melmemex.all.baselib.customView.progress;

import android.os.Message;

/**
 * Base of the upload and download progress handlers: a subclass posts each ProgressBean through
 * its ResponseHandler in sendMessage, gets it back on that handler's looper in handleMessage and
 * reports it through onProgress (declared by ProgressListener).
 */
public abstract class ProgressHandler implements ProgressListener {

    /**
     * Called from the thread that reads or writes the body.
     */
    protected abstract void sendMessage(ProgressBean progressBean);

    /**
     * Called by ResponseHandler on its looper with the message sendMessage posted.
     */
    protected abstract void handleMessage(Message message);
}
