/*
 * Manages the loading view, inflated from the library layout and appended hidden to Page2Layout.
 * Showing load makes it visible; any other request hides it, makes the target state current and
 * calls that state's own show method.
 */
package com.melmemex.all.baselib.customView.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melmemex.all.baselib.R;

/**
 * 加载数据状态
 */

public class LoadState extends APageState {
    View loadView;
    Context context;

    public LoadState(Context context, Page2Layout pageLayout) {
        this.context = context;
        this.page2Layout = pageLayout;
        initView();
    }

    @Override
    public void initView() {
        // Inflated with the layout as parent for its layout params but not attached; addView below
        // appends it after the content child.
        loadView = LayoutInflater.from(context).inflate(R.layout.layout_page_load, page2Layout, false);
        getPage2Layout().addView(loadView);
        loadView.setVisibility(View.GONE);

    }

    @Override
    public void showEmty() {
        loadView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().emeyState);
        // After the switch getCurrentState returns the empty state, so this is the same call
        // Page2Layout.showEmty would make.
        getPage2Layout().getCurrentState().showEmty();
    }

    @Override
    public void showContent() {
        loadView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().contentState);
        getPage2Layout().getCurrentState().showContent();

    }

    @Override
    public void showNetError() {
        loadView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().netErrorState);
        getPage2Layout().getCurrentState().showNetError();
    }

    @Override
    public void showUnlinkNet() {
        loadView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().unNetState);
        getPage2Layout().getCurrentState().showUnlinkNet();
    }

    @Override
    public void showLoad() {
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setReloadClickListener(View.OnClickListener onClickListener) {

    }
}
