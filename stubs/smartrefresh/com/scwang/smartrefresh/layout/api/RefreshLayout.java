/*
 * Stand-in for SmartRefreshLayout 1.x: the RefreshLayout interface the listeners receive, with the
 * 1.1 name finishLoadMore and the 1.0 name finishLoadmore.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** The 1.0 name of {@link #finishLoadMore()}. */
    RefreshLayout finishLoadmore();
}
