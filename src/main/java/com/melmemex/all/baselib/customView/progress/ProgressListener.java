package com.melmemex.all.baselib.customView.progress;

/**
 * Implementations get bytes so far, total bytes and a done flag; no unit conversion is applied.
 */
public interface ProgressListener {
    /**
     * 自定义Progress监听
     * @param progress 已经下载或上传字节数
     * @param total 总字节数
     * @param isDone 是否完成操作
     */
    void onProgress(long progress, long total, boolean isDone);
}
