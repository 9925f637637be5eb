/*
 * Adapts a list of items to a RecyclerView that can add one head row, one foot row and, when the
 * list is empty, one empty row. getItemCount and getItemViewType lay the rows out in order: head,
 * then the data rows or the empty row, then the foot. onCreateViewHolder builds a holder class per
 * type, and onBindViewHolder tells the rows apart by that class. Only data rows get click
 * handlers, and every lookup into mDatas subtracts one from the row position when the head is on.
 * The use-flag and head setters do not notify, so their changes show at the next refresh, loadmore
 * or notify call.
 */
package com.melsavo.mylibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsavo.mylibrary.R;
import com.melsavo.mylibrary.interfaces.CommonItemClickListener;
import com.melsavo.mylibrary.interfaces.CommonItemLongClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 扩展的typeView的adapter,同时提供带头部布局的adapter的使用方式
 * 类型: 数据 1  脚布局 2  空布局 3  头布局 4
 */


public abstract class CommonExtendAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * getItemViewType returns these codes, and onCreateViewHolder and isEnabled check them. Only
     * TYPE_DATA_VIEW rows get click handlers.
     */
    private static final int TYPE_FOOT_VIEW = 2;
    private static final int TYPE_DATA_VIEW = 1;
    private static final int TYPE_EMPTY_VIEW = 3;
    private static final int TYPE_HEAD_VIEW = 4;

    private static final String TAG = "CommonExtendAdapter";

    private boolean useFootView = false;
    private boolean useEmptyView = false;
    private boolean useHeadView = false;

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected int mLayoutId;//数据条目布局

    private CommonItemClickListener mOnItemClickListener;
    private CommonItemLongClickListener mOnItemLongClickListener;

    /**
     * -1 means no image has been chosen. onBindViewHolder applies only ids above zero and
     * otherwise keeps the empty layout's own image.
     */
    private int mEmptyImgId = -1;
    private String mEmptyTip = "这里空空如也~";//当空的时候,展示的提示,默认是怎么样的,可以修改
    private int  headLayoutId;//头布局id
    /**
     * When set, this view is used for the head row instead of inflating headLayoutId. It also
     * caches the head once it has been inflated.
     */
    private View headView;//该方式更灵活.


    public void setOnItemClickListener(CommonItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(CommonItemLongClickListener<T> onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }


    /** 一个布局的情况*/
    public CommonExtendAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
        mDatas = datas;
    }

    /** 一个布局的情况,后续在设置*/
    public CommonExtendAdapter(Context context, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
        mDatas = new ArrayList<>();
    }

    /** 多布局的情况*/
    public CommonExtendAdapter(Context context, List<T> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }


    @Override
    public int getItemCount() {
        // Example with the empty view, foot and head all on and no data: emptyCount is 1 and count
        // is 1, giving 3 rows (head, empty, foot). With 3 items and the same flags, the total is
        // 5.
        int emptyCount = (useEmptyView && (mDatas == null || mDatas.size() == 0)) ? 1 : 0;//是否要计算空页也显示在数据内
        int footCount = useFootView ? 1 : 0;//只显示一个脚布局
        int headCount = useHeadView ? 1 : 0;//只显示一个头布局
        int count = (mDatas != null && mDatas.size() > 0) ? mDatas.size() : emptyCount;
        return count + footCount + headCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (useHeadView && position == 0)
            return TYPE_HEAD_VIEW;
        else if (mDatas != null && mDatas.size() != 0) {
            // With data present, the last row is the foot when the foot is on. Example with head
            // on, foot on and 3 items: 5 rows, where 0 is the head, 1 to 3 are data and 4 is the
            // foot.
            if (useFootView && position == getItemCount() - 1)
                return TYPE_FOOT_VIEW;
            else
                return TYPE_DATA_VIEW;
        } else {//没有数据时,空页紧跟在头布局之后
            // With no data and the empty view on, the row right after the head, or position 0
            // without a head, is the empty row; every other row is the foot.
            return useEmptyView && position == (useHeadView ? 1 : 0) ? TYPE_EMPTY_VIEW : TYPE_FOOT_VIEW;
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is re-read from the parent on every call, so holders use the RecyclerView's
        // context rather than the one given to the constructor.
        mContext = parent.getContext();//每次都重新赋值
        if (viewType == TYPE_FOOT_VIEW) {
            View footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_footview, parent, false);
            return new FootViewHolder(mContext, footView, parent, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (viewType == TYPE_EMPTY_VIEW) {
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_data_empty, parent, false);
            return new EmptyViewHolder(mContext, emptyView, parent, 0);
        } else if (viewType == TYPE_HEAD_VIEW) {
            // The head view is inflated from headLayoutId only once and then kept in headView, so
            // every later head holder wraps that same view. A view given through setHeadLayout
            // skips inflation entirely.
            if (headView == null)
                headView = LayoutInflater.from(parent.getContext()).inflate(headLayoutId, parent, false);
            return new HeadViewHolder(mContext, headView, parent, 0);
        } else {
            ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
            // Only data holders reach setListener, so head, foot and empty rows never get item
            // click handlers.
            setListener(parent, viewHolder, viewType);
            return viewHolder;
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.updatePosition(position);
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            // These checks keep the empty layout's own image and text unless an id above zero or a
            // non-null tip has been set.
            if (mEmptyImgId > 0)
                emptyHolder.emptyImg.setImageResource(mEmptyImgId);
            if (mEmptyTip != null)
                emptyHolder.emptyTip.setText(mEmptyTip);
        } else if (holder instanceof FootViewHolder) {
            //当前可以什么都不做
        } else if (isHeadLayout(holder)) {
            // The head row has no item, so convert receives null for it and subclasses must handle
            // that case. isHeadLayout lets them recognise it.
            convert(holder, null);//头布局没有对应的数据
        } else {
            // When the head is on, each data row sits one below its list index. For example, row 1
            // binds mDatas.get(0).
            int newPosition = useHeadView ? position - 1 : position;
            convert(holder, mDatas.get(newPosition));
        }
    }

    /**
     * 刷新所有数据
     *
     * @param datas
     * @return
     */
    public CommonExtendAdapter<T> refresh(Collection<T> datas) {
        // The list held by the adapter is changed in place, so a list passed to a constructor is
        // cleared and refilled as well. notifyDataSetChanged then redraws every row.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
        return this;
    }

    /**
     * 追加数据
     *
     * @param datas
     * @return
     */
    public CommonExtendAdapter<T> loadmore(Collection<T> datas) {
        // Appends after the current items and redraws all rows, not only the inserted range.
        mDatas.addAll(datas);
        notifyDataSetChanged();
        return this;
    }


    public abstract void convert(ViewHolder holder, T t);

    /**
     * 是否为头布局
     *
     * @return
     */
    public boolean isHeadLayout(ViewHolder holder) {
        return holder instanceof HeadViewHolder;
    }

    /**
     * 是否为头布局
     *
     * @return
     */
    public boolean isHeadLayout(int postition) {
        // Decides by the current layout rules, so with useHeadView on only position 0 returns
        // true.
        return TYPE_HEAD_VIEW == getItemViewType(postition);
    }

    protected int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        if (!isEnabled(viewType))
            return;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = getPosition(viewHolder);
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // The listener gets the item by list index but the raw adapter position, which
                    // counts the head row. For example, with the head on, clicking row 2 passes
                    // mDatas.get(1) and position 2.
                    int dataPosition = useHeadView ? position - 1 : position;
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(dataPosition), position);
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    int position = getPosition(viewHolder);
                    if (position == RecyclerView.NO_POSITION)
                        return false;
                    int dataPosition = useHeadView ? position - 1 : position;
                    return mOnItemLongClickListener.onItemLongClick(parent, v, mDatas.get(dataPosition), position);
                }
                return false;
            }
        });
    }

    /**
     * 只有数据条目才设置点击事件
     *
     * @param viewType
     * @return
     */
    protected boolean isEnabled(int viewType) {
        // Overriding this changes which types get handlers, but only data holders pass through
        // setListener in this class.
        return viewType == TYPE_DATA_VIEW;
    }

    static class FootViewHolder extends ViewHolder {

        ImageView mFootIv;
        TextView mFootTipTv;

        FootViewHolder(Context context, View itemView, ViewGroup parent, int layoutId) {
            super(context, itemView, parent, layoutId);
            mFootIv = (ImageView) itemView.findViewById(R.id.footview_icon_iv);
            mFootTipTv = (TextView) itemView.findViewById(R.id.footview_tip_tv);
            // The empty listener makes the foot row clickable, so a tap on it triggers no action.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    static class EmptyViewHolder extends ViewHolder {
        ImageView emptyImg;
        TextView emptyTip;

        EmptyViewHolder(Context context, View itemView, ViewGroup parent, int layoutId) {
            super(context, itemView, parent, layoutId);
            emptyImg = (ImageView) itemView.findViewById(R.id.view_data_empty_iv);
            // Both views are filled in onBindViewHolder from mEmptyImgId and mEmptyTip.
            emptyTip = (TextView) itemView.findViewById(R.id.view_data_empty_tv);
        }
    }

    /**
     * 动态EmptyView图片
     *
     * @param id
     */
    public void setEmptyImg(int id) {
        mEmptyImgId = id;
        // Redraws all rows so that an empty row already on screen picks up the new image.
        notifyDataSetChanged();
    }

    /**
     * 动态EmptyView文字
     *
     * @param text
     */
    public void setEmptyTip(String text) {
        mEmptyTip = text;
        notifyDataSetChanged();
    }

    /**
     * 动态设置头部布局(通过布局id)
     *
     * @param layoutId
     */
    public void setHeadLayoutId(int layoutId) {
        // Used only when no head view has been set or cached. It takes effect when a head holder
        // is next created.
        headLayoutId = layoutId;
    }

    /**
     * 动态设置头部布局(通过布局View)
     *
     * @param headLayout
     */
    public void setHeadLayout(View headLayout) {
        headView = headLayout;
    }

    /**
     * 展示脚布局
     *
     * @param isUse
     */
    public void setUseFootView(boolean isUse) {
        useFootView = isUse;
    }

    /**
     * 展示空布局
     *
     * @param isUse
     */
    public void setUseEmptyView(boolean isUse) {
        useEmptyView = isUse;
    }

    /**
     * 展示头布局
     *
     * @param isUse
     */
    public void setUseHeadView(boolean isUse) {
        // Turning the head on shifts every data row down by one. The bind and click code accounts
        // for this shift.
        useHeadView = isUse;
    }

    /**
     * 继承ViewHolder,利于区分类型
     */
    protected static class HeadViewHolder extends ViewHolder {
        /**
         * onBindViewHolder and isHeadLayout recognise the head row by this holder class.
         */
        public HeadViewHolder(Context context, View itemView, ViewGroup parent, int layoutId) {
            super(context, itemView, parent, layoutId);
        }
    }
}
