/*
 * Manages the no-network view, which offers a reload button and a button that opens the device
 * settings through AppUtil.toSetting. Before showing itself it re-checks connectivity and hands
 * over to the network-error state if a connection exists; other requests hide the view and forward
 * to the target state.
 */
package com.melmemex.all.baselib.customView.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.util.AppUtil;

/**
 * 未连接网络页面
 */

public class UnNetState extends APageState {
    View unNetView;
    Context context;
    private TextView tvReload;
    private TextView tvSetting;

    public UnNetState(Context context, Page2Layout pageLayout) {
        this.context = context;
        this.page2Layout = pageLayout;

        initView();
    }

    @Override
    public void initView() {
        // Inflated against the layout for its layout params, not attached; addView at the end
        // appends it hidden.
        unNetView = LayoutInflater.from(context).inflate(R.layout.layout_page_unnet, page2Layout, false);
        tvReload = unNetView.findViewById(R.id.tv_reload);
        tvSetting = unNetView.findViewById(R.id.tv_setting);
        // The settings button is wired here once, while the reload button waits for
        // setReloadClickListener from Page2Layout.
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toSetting(context);
            }
        });
        unNetView.setVisibility(View.GONE);
        getPage2Layout().addView(unNetView);

    }

    @Override
    public void showEmty() {
        unNetView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().emeyState);
        getPage2Layout().showEmty();
    }

    @Override
    public void showContent() {
        unNetView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().contentState);
        getPage2Layout().showContent();

    }

    @Override
    public void showNetError() {
        unNetView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().netErrorState);
        getPage2Layout().showNetError();
    }

    @Override
    public void showUnlinkNet() {
        //如果已连接网络，改为显示网络错误页面
        if (AppUtil.isNetConn(context)) {
            // showNetError hides this view, makes the network-error state current and calls it;
            // that state does its own connectivity check before showing.
            showNetError();
        } else {
            unNetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoad() {
        unNetView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().loadState);
        getPage2Layout().showLoad();
    }

    @Override
    public void setReloadClickListener(View.OnClickListener onClickListener) {
        tvReload.setOnClickListener(onClickListener);
    }


}
