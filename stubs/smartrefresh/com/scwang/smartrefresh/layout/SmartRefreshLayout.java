/*
 * Stand-in for SmartRefreshLayout 1.x: a ViewGroup, inflated from XML, that wraps one content view
 * (a RecyclerView, or a layout holding a scrollable view). Pulling the content down at its top
 * shows the header and calls onRefresh; pulling it up at its end, or scrolling a RecyclerView /
 * NestedScrollView to its end, shows the footer and calls onLoadMore (1.1) or onLoadmore (1.0).
 * finishRefresh / finishLoadMore end the state; no-more-data stops further load-more.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Tracks the pull state in three fields: state, offset and dragging. Touch events and scroll
 * callbacks change offset, and onLayout shifts the content, header and footer by that amount, so
 * every moveTo ends in requestLayout. A refresh or load-more stays active until the app calls the
 * matching finish method, and no new pull or auto call can start while one is running.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int touchSlop;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    /** The view whose scroll position decides whether a pull means refresh or load-more. */
    private View scrollable;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean noMoreData;
    private int state = IDLE;

    /** Content shift: above 0 the header shows above the content, below 0 the footer below it. */
    private int offset;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ClassicsHeader(context);
        footer = new ClassicsFooter(context);
        addView(header);
        addView(footer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = content();
        scrollable = content == null ? null : findScrollable(content);
        if (scrollable == null) {
            scrollable = content;
        }
        if (scrollable instanceof RecyclerView) {
            ((RecyclerView) scrollable).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        } else if (scrollable instanceof NestedScrollView) {
            ((NestedScrollView) scrollable).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int x, int y, int oldX, int oldY) {
                    if (y > oldY && !v.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof NestedScrollView
                || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        removeView(this.header);
        this.header = header;
        addView(header);
        return this;
    }

    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        removeView(this.footer);
        this.footer = footer;
        addView(footer);
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** The 1.0 name of {@link #setOnLoadMoreListener}. */
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    /** Shows the header and calls onRefresh; false when refreshing is off or another state runs. */
    public boolean autoRefresh() {
        if (state != IDLE || !canRefresh()) {
            return false;
        }
        state = REFRESHING;
        // The header jumps straight to full height and onRefresh runs at once. The library instead
        // animates the header open and calls the listener only when that animation ends.
        moveTo(header.getMeasuredHeight());
        refreshListener.onRefresh(this);
        return true;
    }

    /** Shows the footer and calls onLoadMore / onLoadmore; false after no-more-data or while busy. */
    public boolean autoLoadMore() {
        if (state != IDLE || !canLoadMore()) {
            return false;
        }
        state = LOADING;
        moveTo(-footer.getMeasuredHeight());
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            loadmoreListener.onLoadmore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            // The content snaps back to offset 0 in one layout pass. The library animates the
            // header closed instead.
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            // The footer disappears at once, where the library animates it away.
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadMore();
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        updateTexts();
        return this;
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null;
    }

    private boolean canLoadMore() {
        return !noMoreData && (loadMoreListener != null || loadmoreListener != null);
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        updateTexts();
        requestLayout();
    }

    private void updateTexts() {
        if (state == REFRESHING) {
            header.setText("正在刷新...");
        } else if (offset > 0 && offset >= header.getMeasuredHeight()) {
            header.setText("释放立即刷新");
        } else {
            header.setText("下拉可以刷新");
        }
        if (noMoreData) {
            footer.setText("没有更多数据了");
        } else if (state == LOADING) {
            footer.setText("正在加载...");
        } else if (offset < 0 && -offset >= footer.getMeasuredHeight()) {
            footer.setText("释放立即加载");
        } else {
            footer.setText("上拉加载更多");
        }
    }

    // ---- touch: a vertical pull the content itself can no longer scroll becomes a header/footer pull

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(ev.getY());
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                int pulled = (int) (ev.getY() - downY) / 2;
                if (dragging > 0) {
                    moveTo(Math.max(0, pulled));
                } else if (dragging < 0) {
                    moveTo(Math.min(0, pulled));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragging > 0 && released && offset >= header.getMeasuredHeight()) {
                    autoRefresh();
                } else if (dragging < 0 && released && -offset >= footer.getMeasuredHeight()) {
                    autoLoadMore();
                } else if (dragging != 0) {
                    moveTo(0);
                }
                dragging = 0;
                break;
        }
        return true;
    }

    private void startDragIfPulled(float y) {
        if (dragging != 0 || state != IDLE || scrollable == null) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && canRefresh() && !scrollable.canScrollVertically(-1)) {
            dragging = 1;
        } else if (dy < -touchSlop && canLoadMore() && !scrollable.canScrollVertically(1)) {
            dragging = -1;
        }
    }

    // ---- layout: the content fills the view, shifted by offset; header above it, footer below

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child == content) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        View content = content();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        int bottom = getMeasuredHeight() - getPaddingBottom() + offset;
        footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
