/*
 * Stand-in for PictureSelector 2.x PictureSelectionModel: no gallery screen exists here, so
 * forResult starts a plain ACTION_GET_CONTENT request (image/* for PictureMimeType.ofImage())
 * for a result with the given request code; the crop / compress / preview options have no
 * effect. The result intent is read with PictureSelector.obtainMultipleResult.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mimeType;
    private int maxSelectNum = 9;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    /**
     * This stub offers no camera entry. In the library this adds a take-photo item to the gallery.
     */
    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        // Only whether more than one file may be picked reaches the request. The count is not
        // enforced, unlike the library's gallery, which stops at maxSelectNum.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        selector.startActivityForResult(intent, requestCode);
    }
}
