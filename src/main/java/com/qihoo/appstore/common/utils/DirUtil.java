package com.qihoo.appstore.common.utils;

import java.io.File;

public class DirUtil {

    /**
     * True when the directory holding path exists or could be made.
     */
    public static boolean checkDir(String path) {
        // A bare file name has no parent, and the answer is then false.
        File dir = new File(path).getParentFile();
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

}
