/*
 * Stand-in for PictureSelector 2.x: opens the picking request from an Activity or a support
 * Fragment and turns the result intent into LocalMedia. The result gives the paths either as a
 * String ArrayList extra EXTRA_SELECTED_PATHS or as the intent's data Uri (its path).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    /** Result extra: the picked file paths (a String ArrayList). */
    public static final String EXTRA_SELECTED_PATHS = "selected_paths";

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_SELECTED_PATHS);
        if (paths != null) {
            for (String path : paths) {
                result.add(new LocalMedia(path));
            }
        } else if (data.getData() != null) {
            result.add(new LocalMedia(data.getData().getPath()));
        }
        return result;
    }
}
