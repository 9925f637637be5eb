/*
 * File helpers for the update code: existence checks, deletion, path edits, free space,
 * chmod-style permissions and md5 digests. checkMd5 compares a file with an expected md5 through
 * getMd5(String), which opens the file and streams it through getMd5(InputStream).
 */
package com.qihoo.appstore.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    public static boolean exists(String path) {
        // null counts as missing, so callers can pass a path that was never set.
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void deleteDir(String path) {
        File dir = new File(path);
        // listFiles returns null for a missing path or a plain file; then only the final delete
        // runs.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    // 文件名（不含目录）
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * Swaps the extension of the last path segment for extension (given with its dot), e.g.
     * ("/a/b.patch", ".apk") gives "/a/b.apk".
     */
    public static String replaceExtension(String path, String extension) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash with a character before it: "/a.b/c" gives
        // "/a.b/c.apk", and "/a/.x" gives "/a/.x.apk".
        if (dot > slash + 1) {
            path = path.substring(0, dot);
        }
        return path + extension;
    }

    public static boolean hasFreeSpace(String dir, long size) {
        // Strictly more usable bytes than size are needed; equal space returns false.
        return new File(dir).getUsableSpace() > size;
    }

    /**
     * mode is octal as for chmod, e.g. "755"; the owner bits go to the owner, the "others" bits to
     * everybody.
     */
    public static void chmod(File file, String mode) {
        // e.g. "644" parses to 0644: owner read and write on, owner execute off, and the
        // others-read bit makes the file readable by all; the group digit is not used, and any
        // others bit that is off leaves that permission as it was.
        int bits = Integer.parseInt(mode, 8);
        file.setReadable((bits & 0400) != 0, true);
        file.setWritable((bits & 0200) != 0, true);
        file.setExecutable((bits & 0100) != 0, true);
        if ((bits & 04) != 0) {
            file.setReadable(true, false);
        }
        if ((bits & 02) != 0) {
            file.setWritable(true, false);
        }
        if ((bits & 01) != 0) {
            file.setExecutable(true, false);
        }
    }

    public static boolean checkMd5(String path, String md5) {
        // An empty expected md5 never matches, so it cannot pass against the "" that getMd5
        // returns for an unreadable file.
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(getMd5(path));
    }

    // 文件的 md5（小写十六进制），读不到时为 ""
    public static String getMd5(String path) {
        if (!exists(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            return getMd5(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static String getMd5(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            digest.update(buffer, 0, count);
        }
        // %032x pads with leading zeros, so a digest that starts with zero bytes still gives 32
        // lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

}
