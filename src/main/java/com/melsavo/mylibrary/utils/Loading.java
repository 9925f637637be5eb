package com.melsavo.mylibrary.utils;

import android.content.Context;

import com.melmemex.all.baselib.customView.LoadingDialog;

/**
 * Loading dialog of the lmc screens: the baselib LoadingDialog, shown as soon as it is made and
 * closed with dismiss().
 */
public class Loading extends LoadingDialog {

    /**
     * Private so that instances come only through newLoading.
     */
    private Loading(Context context) {
        super(context);
    }

    public static Loading newLoading(Context context) {
        return new Loading(context);
    }
}
