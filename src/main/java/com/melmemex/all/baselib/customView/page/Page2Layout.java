/*
 * A FrameLayout that switches its page between content, loading, empty, network-error and
 * no-network views, using one state object per view. The first child from XML is the content;
 * after inflation it builds the states, which append their own views, and starts in the content
 * state. Each public show call goes to the current state, which either shows its view or hides it,
 * sets a new current state and forwards the call.
 */
package com.melmemex.all.baselib.customView.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melmemex.all.baselib.R;

/**
 * 页面状态布局，在内容、加载、空、网络错误、未联网状态之间切换
 */

public class Page2Layout extends FrameLayout {
    public Context context;
    public APageState unNetState;
    public APageState loadState;
    public APageState contentState;
    public APageState netErrorState;
    public EmtyState emeyState;
    /**
     * Null until init runs from onFinishInflate; the show methods and setReloadClickListener
     * dereference state fields, so they must not be called before inflation finishes.
     */
    private APageState currentState;
    boolean isFrist = true;
    View.OnClickListener reLoadClickListener;
    String emtyMsg;
    int emtyImRes;
    /**
     * Resource ids read from XML attributes; zero means the attribute was absent and EmtyState
     * keeps its defaults.
     */
    int emtyLayouteRes;

    public APageState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(APageState currentState) {
        this.currentState = currentState;
    }

    public Page2Layout(@NonNull Context context) {
        super(context);
        // This constructor reads no attributes, and since the framework calls onFinishInflate only
        // for views inflated from XML, init does not run for a layout built in code.
        setId(R.id.pageLayout);
    }

    public Page2Layout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Page2Layout);
        emtyImRes = typedArray.getResourceId(R.styleable.Page2Layout_img_emty_page2Layout, 0);
        emtyLayouteRes = typedArray.getResourceId(R.styleable.Page2Layout_emty_layout_page2Layout, 0);

        emtyMsg = typedArray.getString(R.styleable.Page2Layout_msg_emty_page2Layout);

        // The TypedArray must be recycled after reading so the pooled array can be reused.
        typedArray.recycle();

        setId(R.id.pageLayout);
    }

    public Page2Layout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Page2Layout);
        emtyImRes = typedArray.getResourceId(R.styleable.Page2Layout_img_emty_page2Layout, 0);
        emtyMsg = typedArray.getString(R.styleable.Page2Layout_msg_emty_page2Layout);
        emtyLayouteRes = typedArray.getResourceId(R.styleable.Page2Layout_emty_layout_page2Layout, 0);

        typedArray.recycle();
        setId(R.id.pageLayout);

    }

    public Page2Layout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Page2Layout);
        emtyImRes = typedArray.getResourceId(R.styleable.Page2Layout_img_emty_page2Layout, 0);
        emtyMsg = typedArray.getString(R.styleable.Page2Layout_msg_emty_page2Layout);
        emtyLayouteRes = typedArray.getResourceId(R.styleable.Page2Layout_emty_layout_page2Layout, 0);

        typedArray.recycle();
        setId(R.id.pageLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init needs the XML children already added, because ContentState takes child 0 as the
        // content view.
        init();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    /**
     * 初始化各状态view对象
     */
    private void init() {
        // Each state constructor adds its hidden view to this layout after the content child, so
        // later states are drawn above earlier ones in the frame.
        netErrorState = new NetErrorState(getContext(), this);
        emeyState = new EmtyState(getContext(), emtyLayouteRes, this);
        emeyState.setEmtyImg(emtyImRes);
        emeyState.setEmtyMsg(emtyMsg);
        unNetState = new UnNetState(getContext(), this);
        contentState = new ContentState(getContext(), this);
        loadState = new LoadState(getContext(), this);
        // Starting from contentState, showContent just makes the content view visible; all other
        // views were left gone by their constructors.
        setCurrentState(contentState);
        showContent();

        isFrist = false;
    }

    public void showLoad() {

        currentState.showLoad();

    }

    public void showContent() {
        currentState.showContent();
    }

    public void showEmty() {
        currentState.showEmty();
    }

    public void showNetError() {
        currentState.showNetError();
    }

    public void showUnNet() {
        currentState.showUnlinkNet();
    }

    /**
     * 设置异常布局点击事件
     *
     * @param onClickListener
     */
    public void setReloadClickListener(View.OnClickListener onClickListener) {
        this.reLoadClickListener = onClickListener;
        netErrorState.setReloadClickListener(reLoadClickListener);
        unNetState.setReloadClickListener(reLoadClickListener);

    }

    /**
     * 设置默认布局空布局的图片
     *
     * @param imRes
     */
    public void setEmtyImRes(int imRes) {
        emeyState.setEmtyImg(imRes);
    }

    /**
     * 点击重新加载时显示加载状态
     */
    public static class ReloadClickListener implements View.OnClickListener {
        private Page2Layout page2Layout;

        public ReloadClickListener(Page2Layout page2Layout) {
            this.page2Layout = page2Layout;
        }

        @Override
        public void onClick(View v) {
            page2Layout.showLoad();
        }
    }
}
