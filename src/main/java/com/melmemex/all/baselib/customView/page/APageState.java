/*
 * Defines one display state of Page2Layout: a state owns a child view and, when asked to show
 * another state, hides its view and hands over to that state.
 */
package com.melmemex.all.baselib.customView.page;

import android.view.View;

public abstract class APageState {

    protected Page2Layout page2Layout;

    public Page2Layout getPage2Layout() {
        return page2Layout;
    }

    public void setPage2Layout(Page2Layout page2Layout) {
        this.page2Layout = page2Layout;
    }

    public abstract void initView();

    public abstract void showEmty();

    public abstract void showContent();

    public abstract void showNetError();

    public abstract void showUnlinkNet();

    public abstract void showLoad();

    public abstract void setReloadClickListener(View.OnClickListener onClickListener);
}
