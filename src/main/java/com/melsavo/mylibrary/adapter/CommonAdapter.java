/*
 * Binds a list of items to a RecyclerView where every row uses one layout. Each holder is built
 * from mLayoutId and gets click and long-click handlers once, when it is created. On each bind,
 * the holder receives its position, and the item at that position goes to the subclass's convert.
 * At click time, the handlers look up the holder's current adapter position, so they report the
 * right item after rows shift.
 */
package com.melsavo.mylibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsavo.mylibrary.interfaces.CommonItemClickListener;
import com.melsavo.mylibrary.interfaces.CommonItemLongClickListener;

import java.util.List;

/**
 * T is the item type. mDatas is kept by reference, so the row count and binding follow any changes
 * the caller makes to that list once the adapter is notified.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder>{

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected int mLayoutId;

    private CommonItemClickListener mOnItemClickListener;
    private CommonItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(CommonItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(CommonItemLongClickListener<T> onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }


    public CommonAdapter(Context context, int layoutId, List<T> datas)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from the single row layout. viewType matters only for the isEnabled
        // check in setListener.
        ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
        setListener(parent, viewHolder, viewType);
        return viewHolder;
    }


    public int getPosition(RecyclerView.ViewHolder holder)
    {
        return holder.getAdapterPosition();
    }

    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType)
    {
        // Subclasses can override isEnabled to leave some view types without handlers. By default
        // every type gets them.
        if (!isEnabled(viewType))
            return;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (mOnItemClickListener != null)
                {
                    int position = getPosition(viewHolder);
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder
                    // has no current position. In that case the click is dropped instead of
                    // indexing mDatas with -1.
                    if(position>=0) {
                        mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                    }
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                if (mOnItemLongClickListener != null)
                {
                    int position = getPosition(viewHolder);
                    if (position < 0)
                        return false;
                    // The long-click listener's return value decides whether the long click is
                    // consumed. Without a listener it is not consumed.
                    return mOnItemLongClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.updatePosition(position);
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    public abstract void convert(ViewHolder holder, T t);


    protected boolean isEnabled(int viewType)
    {
        return true;
    }

}
