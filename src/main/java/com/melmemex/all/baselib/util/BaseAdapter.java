/*
 * Generic RecyclerView adapter base that holds a list of items and leaves view creation and
 * filling to subclasses through setCreateView and bindView. onCreateViewHolder wraps each created
 * view in a BaseHolder, which caches child views by id. onBindViewHolder attaches the optional
 * item click listener and then calls bindView. The add, remove and clear methods change the list
 * and then notify RecyclerView, so changes made straight through getDatas are not redrawn until
 * some notify call happens. Toasts are forwarded to the context, which must be a BaseActivity.
 */
package com.melmemex.all.baselib.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.IToastView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter implements IToastView {

    /**
     * The one-argument constructor keeps this empty list; the two-argument one replaces it with
     * the caller's list object itself, so later outside edits to that list show up here.
     */
    private List<T> datas = new ArrayList<>();
    protected Context context;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 注册接口
     *
     * @param onRecyclerViewItemClickListener
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * The list is stored by reference, not copied; a null list would make getItemCount throw.
     */
    public BaseAdapter(List<T> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public List<T> getDatas() {
        return datas;
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    public T getData(int position) {
        return datas.get(position);
    }

    /**
     * The returned view becomes the holder's item view and click target; viewType comes from
     * getItemViewType.
     */
    public abstract View setCreateView(ViewGroup parent, int viewType);

    /**
     * Runs on every bind after the click listener is set; subclasses fill the row through
     * holder.getView, setText or setImgByRes.
     */
    public abstract void bindView(BaseHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = setCreateView(parent, viewType);
        return new BaseHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates BaseHolder instances.
        BaseHolder baseHolder = (BaseHolder) holder;
        // With no listener registered, the row keeps any click listener it had from an earlier
        // bind, since recycled views are not cleared here.
        if (onRecyclerViewItemClickListener != null) {
            baseHolder.getmItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read at click time using the position captured when the row was
                    // bound; onItemClick runs before getPosition.
                    onRecyclerViewItemClickListener.onItemClick(v, datas.get(position));
                    onRecyclerViewItemClickListener.getPosition(position);
                }
            });
        }
        bindView(baseHolder, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns RecyclerView's default type (0) for every row unless a subclass overrides it, so
        // setCreateView always gets the same viewType.
        return super.getItemViewType(position);
    }

    public void adddata(T data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    /**
     * Valid positions are 0 to size inclusive, where size appends; anything else makes the list
     * throw.
     */
    public void adddata(T data, int position) {
        datas.add(position, data);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and notifies only the new range: with 10 items and 5 added, items 10 to
     * 14 are reported as inserted. Lists rejected by TextUtil.isValidate are ignored with no
     * notification.
     */
    public void adddatas(List<T> datas) {
        if (TextUtil.isValidate(datas)) {
            int positionStart = this.datas.size();
            this.datas.addAll(positionStart, datas);
            notifyItemRangeInserted(positionStart, datas.size());
        }
    }

    public void clear() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes by index and throws if the index is out of range.
     */
    public void removedata(int position) {
        this.datas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to data; if none matches the list is unchanged but a full
     * refresh is still sent.
     */
    public void removedata(T data) {
        this.datas.remove(data);
        notifyDataSetChanged();
    }

    /**
     * 获取ViewHolder实体内控件
     */
    public class BaseHolder extends RecyclerView.ViewHolder {
        private View mItemView;

        public void setmItemView(View mItemView) {
            this.mItemView = mItemView;
        }


        public View getmItemView() {
            return mItemView;
        }

        public BaseHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public ImageView pic;
        /**
         * Caches findViewById results per id; a stored null reads back as absent, so an id not
         * found in the row is searched again on each call.
         */
        private SparseArray<View> sparseArray = new SparseArray<>();

        /**
         * Unchecked cast: asking for the wrong view type fails with ClassCastException where the
         * caller assigns the result.
         */
        public <T extends View> T getView(int viewId) {
            View view = sparseArray.get(viewId);
            if (view == null) {
                view = mItemView.findViewById(viewId);
                sparseArray.put(viewId, view);
            }
            return (T) view;
        }

        /**
         * Text rejected by TextUtil.isValidate is shown as an empty string; views that are not
         * TextView-based are left unchanged without any log.
         */
        public void setText(int viewId, String resId) {
            if (getView(viewId) instanceof TextView) {
                ((TextView) getView(viewId)).setText(TextUtil.isValidate(resId) ? resId : "");
            } else if (getView(viewId) instanceof EditText) {
                ((EditText) getView(viewId)).setText(TextUtil.isValidate(resId) ? resId : "");
            } else if (getView(viewId) instanceof Button) {
                ((Button) getView(viewId)).setText(TextUtil.isValidate(resId) ? resId : "");
            } else if (getView(viewId) instanceof RadioButton) {
                ((RadioButton) getView(viewId)).setText(TextUtil.isValidate(resId) ? resId : "");
            }
        }

        /**
         * A view of another type is logged and skipped instead of throwing.
         */
        public void setImgByRes(int viewId, int resId) {
            if (getView(viewId) instanceof ImageView) {
                ((ImageView) getView(viewId)).setImageResource(resId);
            } else {
                Log.e(getClass().getSimpleName(), "setImgByRes: view is not ImageView");
            }
        }

    }

    /**
     * 自定义RecyclerView的item点击事件接口
     *
     * @param <T>
     */
    public static abstract class OnRecyclerViewItemClickListener<T> {
        /**
         * No-op by default; override to receive the clicked position, delivered after onItemClick.
         */
        public void getPosition(int position) {

        }

        public abstract void onItemClick(View view, T data);
    }

    /**
     * Throws ClassCastException if the adapter was built with a context that is not a
     * BaseActivity.
     */
    @Override
    public void toast(String toast) {
        ((BaseActivity) context).toast(toast);
    }

    @Override
    public void toast(int idRes) {
        ((BaseActivity) context).toast(idRes);
    }

}
