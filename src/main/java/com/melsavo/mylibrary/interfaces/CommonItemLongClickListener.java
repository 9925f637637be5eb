package com.melsavo.mylibrary.interfaces;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item long-click callback of CommonAdapter / CommonExtendAdapter; returns true when the long
 * press is consumed.
 */
public interface CommonItemLongClickListener<T> {

    /**
     * Returning false lets the view go on to its normal click handling.
     */
    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
