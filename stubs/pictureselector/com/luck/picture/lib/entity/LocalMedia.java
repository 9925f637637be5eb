/*
 * Stand-in for PictureSelector 2.x LocalMedia: one picked file. No crop or compression happens
 * here, so the compressed and cropped paths are the picked file's path.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /**
     * Unlike the library, never null when no compression ran.
     */
    public String getCompressPath() {
        return path;
    }

    public String getCutPath() {
        return path;
    }
}
