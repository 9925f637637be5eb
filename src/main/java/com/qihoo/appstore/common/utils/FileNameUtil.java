package com.qihoo.appstore.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names taken from a download url: its last path segment, without query or fragment.
 */
public class FileNameUtil {

    private static final Pattern MD5 = Pattern.compile("[0-9a-fA-F]{32}");

    public static String getFileName(String url) {
        String name = url;
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        end = name.indexOf('#');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The extension with its dot, e.g. ".patch"; "" when the name has none.
     */
    public static String getExtension(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        // dot > 0 makes a leading dot part of the name, e.g. ".patch" has no extension.
        return dot > 0 ? name.substring(dot) : "";
    }

    /**
     * The md5 a file is published under: the last run of 32 hex digits in its name, e.g.
     * ".../lib_0123456789abcdef0123456789abcdef.so"; "" when the url is empty or the name holds
     * none.
     */
    public static String getMd5(String url) {
        String md5 = "";
        if (TextUtils.isEmpty(url)) {
            return md5;
        }
        Matcher matcher = MD5.matcher(getFileName(url));
        // The last match wins, so a name with two 32-digit hex runs yields the second.
        while (matcher.find()) {
            md5 = matcher.group();
        }
        return md5;
    }

}
