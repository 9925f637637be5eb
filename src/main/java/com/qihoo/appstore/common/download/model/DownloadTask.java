package com.qihoo.appstore.common.download.model;

import com.qihoo.appstore.common.utils.httpdownload.DownloadInfo;

/**
 * One update download: a full apk, or a patch (diff) that is merged with the installed apk into
 * the new one. md5 and signature are always those of the full new apk.
 */
public class DownloadTask extends DownloadInfo {

    // 保存文件名用，同一版本的整包与差分包不同
    public String id;
    public String url;
    public String packageName;
    public long fileSize;
    /**
     * When true, url points at a patch, and md5 does not match the downloaded file itself.
     */
    public boolean diff;

    public boolean isDiff() {
        return diff;
    }

}
