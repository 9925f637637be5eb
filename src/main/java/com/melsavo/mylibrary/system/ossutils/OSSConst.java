/*
 * Keeps one process-wide OSS client, its bucket and upload path in static fields, with fixed
 * integer codes.
 */
package com.melsavo.mylibrary.system.ossutils;

import com.alibaba.sdk.android.oss.OSS;

public class OSSConst {
    public static final int UPLOAD_FILE = 1120;
    public static final int CODE_OK = 200;
    public static final int UPLOAD_FILE_PATH = 1121;
    public static final int UPLOAD_BITMAP = 1122;
    public static String bucket;
    public static String upload_file;
    public static String ossFileUrlHost;

    private static OSS oss;

    /**
     * Returns null until setOss has been called.
     */
    public static OSS getOss() {
        return oss;
    }

    /**
     * Sets client, bucket and upload path together; ossFileUrlHost stays unchanged.
     */
    public static void setOss(OSS oss,String bucket,String upload_file) {
        OSSConst.oss = oss;
        OSSConst.bucket=bucket;
        OSSConst.upload_file=upload_file;
    }
}
