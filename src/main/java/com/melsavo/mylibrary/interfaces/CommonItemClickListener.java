package com.melsavo.mylibrary.interfaces;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item click callback of CommonAdapter / CommonExtendAdapter: the RecyclerView, the clicked row
 * view, the row's data and its adapter position.
 */
public interface CommonItemClickListener<T> {

    /**
     * Called on the main thread, where Android delivers view clicks.
     */
    void onItemClick(ViewGroup parent, View view, T t, int position);
}
