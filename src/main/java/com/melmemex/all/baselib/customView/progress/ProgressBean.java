package com.melmemex.all.baselib.customView.progress;

/**
 * Progress of an upload or download, posted to the main thread by the progress handlers.
 */
public class ProgressBean {

    /**
     * The percentage is bytesRead * 100 / contentLength, e.g. 512 of 2048 bytes is 25. Check that
     * contentLength is above 0 first.
     */
    private long bytesRead;
    private long contentLength;
    private boolean done;

    public long getBytesRead() {
        return bytesRead;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
