/*
 * Manages the network-error view with its reload button. Before showing itself it checks
 * connectivity and hands over to the no-network state when there is no connection; other requests
 * hide the view and forward to the target state.
 */
package com.melmemex.all.baselib.customView.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.util.AppUtil;

/**
 * 网络错误页面
 */

public class NetErrorState extends APageState {
    View netErrorView;
    Context context;
    private TextView tvReload;

    public NetErrorState(Context context, Page2Layout pageLayout) {
        this.context = context;
        this.page2Layout = pageLayout;
        initView();
    }

    @Override
    public void initView() {
        netErrorView = LayoutInflater.from(context).inflate(R.layout.layout_page_neterror, page2Layout, false);
        netErrorView.setVisibility(View.GONE);
        // The reload button is kept so Page2Layout can attach its listener later through
        // setReloadClickListener.
        tvReload = netErrorView.findViewById(R.id.tv_reload);
        getPage2Layout().addView(netErrorView);
    }

    @Override
    public void showEmty() {
        netErrorView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().emeyState);
        getPage2Layout().getCurrentState().showEmty();
    }

    @Override
    public void showContent() {
        netErrorView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().contentState);
        getPage2Layout().getCurrentState().showContent();

    }

    @Override
    public void showNetError() {
        // With no connection, showUnlinkNet hides this view and makes the no-network state
        // current, which then shows itself after its own connectivity check.
        if (!AppUtil.isNetConn(context)) {
            showUnlinkNet();
        } else {
            netErrorView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void showUnlinkNet() {
        netErrorView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().unNetState);
        getPage2Layout().getCurrentState().showUnlinkNet();
    }

    @Override
    public void showLoad() {
        netErrorView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().loadState);
        getPage2Layout().getCurrentState().showLoad();
    }

    @Override
    public void setReloadClickListener(View.OnClickListener onClickListener) {
        // Page2Layout calls this with the same listener it gives the no-network state.
        tvReload.setOnClickListener(onClickListener);
    }


}
