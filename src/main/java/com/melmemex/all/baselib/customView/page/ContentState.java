/*
 * Wraps the layout's own first child as the content state; showing content makes it visible, and
 * every other show call hides it and passes control to the matching state through Page2Layout.
 */
package com.melmemex.all.baselib.customView.page;

import android.content.Context;
import android.view.View;

/**
 * 内容状态
 */

public class ContentState extends APageState {
    View contentView;
    Context context;

    public ContentState(Context context, Page2Layout pageLayout) {
        this.context = context;
        this.page2Layout = pageLayout;
        initView();
    }

    @Override
    public void initView() {
        // Index 0 is the content declared in XML, because the other states append their views
        // after it; the layout must therefore have at least one child when init runs.
        contentView = getPage2Layout().getChildAt(0);
        contentView.setVisibility(View.GONE);

    }

    @Override
    public void showEmty() {
        contentView.setVisibility(View.GONE);
        // The state is switched before delegating because Page2Layout.showEmty forwards to the
        // current state, so the call reaches the empty state instead of coming back here.
        getPage2Layout().setCurrentState(getPage2Layout().emeyState);
        getPage2Layout().showEmty();
    }

    @Override
    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetError() {
        contentView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().netErrorState);
        getPage2Layout().showNetError();
    }

    @Override
    public void showUnlinkNet() {
        contentView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().unNetState);
        getPage2Layout().showUnNet();
    }

    @Override
    public void showLoad() {
        contentView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().loadState);
        getPage2Layout().showLoad();
    }

    @Override
    public void setReloadClickListener(View.OnClickListener onClickListener) {
    }
}
