package com.qihoo.appstore.common.utils.httpdownload;

/**
 * What a downloaded file is checked against before it is installed (see FileChecker).
 */
public class DownloadInfo {

    // 本地文件路径
    public String filePath;
    // 安装包的 md5（十六进制）
    public String md5;
    // 签名证书的 md5（十六进制），可为空
    public String signature;

}
