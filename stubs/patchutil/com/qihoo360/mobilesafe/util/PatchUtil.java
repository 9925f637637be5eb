/*
 * Stand-in for the update SDK's PatchUtil (com.qihoo360.mobilesafe.util): rebuilds the new apk
 * from the installed one and a bsdiff patch, handing the bspatch work on to io.sigpipe.jbsdiff.
 * Result codes: 0 merged, 1 a file could not be read or written, 2 the patch is not a valid
 * bsdiff patch. Both merge paths (b for patch type 0, the long[] form otherwise) apply the same
 * bsdiff format.
 */
package com.qihoo360.mobilesafe.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;

public class PatchUtil {

    private static final String BSDIFF_MAGIC = "BSDIFF40";

    /** Patch type of a patch file: 0 a bsdiff patch (BSDIFF40 header), 1 anything else. */
    public static int a(String patchFile) {
        byte[] magic = new byte[BSDIFF_MAGIC.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(patchFile))) {
            in.readFully(magic);
        } catch (IOException e) {
            return 1;
        }
        return BSDIFF_MAGIC.equals(new String(magic)) ? 0 : 1;
    }

    /** Writes newApk from oldApk and patch; returns the result code. */
    public static int b(String oldApk, String newApk, String patch) {
        byte[] oldBytes;
        byte[] patchBytes;
        try {
            oldBytes = read(oldApk);
            patchBytes = read(patch);
        } catch (IOException e) {
            return 1;
        }
        ByteArrayOutputStream merged = new ByteArrayOutputStream();
        try {
            Patch.patch(oldBytes, patchBytes, merged);
        } catch (Exception e) {
            // Bad header, unknown compression, or a patch that does not fit the old file.
            return 2;
        }
        try (OutputStream out = new FileOutputStream(newApk)) {
            merged.writeTo(out);
        } catch (IOException e) {
            return 1;
        }
        return 0;
    }

    /**
     * Same merge as {@link #b}, with a report: {result code, old size, patch size, new size,
     * milliseconds taken, 0}.
     */
    public static long[] a(String oldApk, String newApk, String patch) {
        long start = System.currentTimeMillis();
        int result = b(oldApk, newApk, patch);
        return new long[]{result, new File(oldApk).length(), new File(patch).length(),
                new File(newApk).length(), System.currentTimeMillis() - start, 0};
    }

    /** Whether a merge of this patch type with this result code succeeded. */
    public static boolean a(int patchType, int mergeResult) {
        return mergeResult == 0;
    }

    private static byte[] read(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }
}
