/*
 * Cycles through pages of strings as a vertical ticker, using two stacked RecyclerViews that swap
 * roles every three seconds. setList must run before startScroll; when there are two or more pages
 * it appends page 0 again so the last step rolls into the start. startScroll shows page 0 and
 * schedules the runnable once. Each run fills one recycler with the current page and the other
 * with the next, slides both by offsetY and reschedules itself. stopScroll cancels the pending run
 * so a later start can schedule again.
 */
package com.melsavo.mylibrary.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsavo.mylibrary.R;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ScrollCustomView extends LinearLayout {
    private RecyclerView recycler1, recycler2;
    private RvAdapter adapter1, adapter2;
    private Handler handler;
    private Runnable runnable;
    /**
     * The caller's list of pages, held by reference; setList appends to it directly.
     */
    private List<List<String>> list;
    /**
     * list1 and list2 are the live backing lists of adapter1 and adapter2, so they are cleared and
     * refilled in place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    /**
     * Flips on every tick; true means recycler1 slides out upward while recycler2 slides in from
     * below, and false the reverse.
     */
    private boolean isShow = false;
    /**
     * Index of the page used on the next tick; it advances by one per tick and wraps to 0 at the
     * last index, which holds the appended copy of page 0.
     */
    private int position = 0;
    private int offsetY = 100;
    /**
     * Guards against posting the runnable twice, which would run two tick chains at once.
     */
    private boolean hasPostRunnable = false;
    private int startY1, endY1, startY2, endY2;

    public ScrollCustomView(Context context) {
        this(context, null);
    }

    public ScrollCustomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_scroll_layout, this);
        recycler1 = view.findViewById(R.id.recycler1);
        recycler2 = view.findViewById(R.id.recycler2);
        recycler1.setLayoutManager(new LinearLayoutManager(context));
        recycler2.setLayoutManager(new LinearLayoutManager(context));
        adapter1 = new RvAdapter(context, list1);
        recycler1.setAdapter(adapter1);
        adapter2 = new RvAdapter(context, list2);
        recycler2.setAdapter(adapter2);
        // Created on the constructing thread, so ticks run on that thread's looper.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                isShow = !isShow;
                // Trace for pages A,B (stored as A,B,A): tick 1 shows A then B and moves position
                // from 0 to 1, tick 2 shows B then A and moves it to 2, and tick 3 resets it to 0
                // and starts again from A.
                if (position == list.size() - 1) {
                    position = 0;
                }
                // The recycler about to leave gets the current page and the incoming one gets the
                // next, so the leaving list matches what was already on screen.
                if (isShow) {
                    list1.clear();
                    list1.addAll(list.get(position++));
                    adapter1.notifyDataSetChanged();
                    list2.clear();
                    list2.addAll(list.get(position));
                    adapter2.notifyDataSetChanged();
                } else {
                    list2.clear();
                    list2.addAll(list.get(position++));
                    adapter2.notifyDataSetChanged();
                    list1.clear();
                    list1.addAll(list.get(position));
                    adapter1.notifyDataSetChanged();
                }
                // When isShow is true, recycler1 moves 0 to -offsetY and recycler2 moves offsetY
                // to 0; when false, recycler1 returns from offsetY to 0 and recycler2 moves 0 to
                // -offsetY. Both animations last 300 ms.
                startY1 = isShow ? 0 : offsetY;
                endY1 = isShow ? -offsetY : 0;
                ObjectAnimator.ofFloat(recycler1, "translationY", startY1, endY1).setDuration(300).start();

                startY2 = isShow ? offsetY : 0;
                endY2 = isShow ? 0 : -offsetY;
                ObjectAnimator.ofFloat(recycler2, "translationY", startY2, endY2).setDuration(300).start();
                // Reschedules itself, so ticks continue every three seconds until stopScroll
                // removes the callback.
                handler.postDelayed(runnable, 3000);
            }
        };
    }

    public List<List<String>> getList() {
        return list;
    }

    public void setList(List<List<String>> list) {
        this.list = list;
        // A single page gets no copy, and startScroll then shows it without scheduling ticks.
        // Calling this again with the same list appends a further copy of page 0.
        if (list.size() > 1) {
            list.add(list.get(0));
        }
    }

    /**
     * Needs setList with at least one page first, since it reads page 0 unconditionally.
     */
    public void startScroll() {
        list1.clear();
        list1.addAll(list.get(0));
        adapter1.notifyDataSetChanged();
        if (list.size() > 1) {
            // Repeated calls while running keep a single scheduled chain.
            if (!hasPostRunnable) {
                hasPostRunnable = true;
                handler.postDelayed(runnable, 3000);
            }
        } else {
            hasPostRunnable = false;
        }
    }

    public void stopScroll() {
        // Removes only the pending tick; animations already started still finish.
        handler.removeCallbacks(runnable);
        hasPostRunnable = false;
    }

    /**
     * Binds each string of its backing list to one row's text view, reading the list live so
     * changes show after notifyDataSetChanged.
     */
    public class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<String> lists;

        public RvAdapter(Context context, List<String> lists) {
            this.context = context;
            this.lists = lists;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scroll_custom_item, parent, false);
            return new ItemViewHoldeer(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHoldeer) holder).textView.setText(lists.get(position));
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    public class ItemViewHoldeer extends RecyclerView.ViewHolder {

        TextView textView;

        public ItemViewHoldeer(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

}
