package com.melsavo.mylibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder shared by CommonAdapter and CommonExtendAdapter.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private View mConvertView;
    private int mPosition;

    public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        mConvertView = itemView;
        mPosition = position;
        // The tag lets get() find this holder again from a recycled view.
        mConvertView.setTag(this);
    }

    /**
     * Inflates layoutId into a new holder when convertView is null, otherwise returns the holder
     * kept in convertView's tag.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ViewHolder(context, itemView, parent, position);
        }
        // A view not made by this class fails here: a foreign tag fails the cast, and no tag gives
        // null on the next line.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void updatePosition(int position) {
        mPosition = position;
    }
}
