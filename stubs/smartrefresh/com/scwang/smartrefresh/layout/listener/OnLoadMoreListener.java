/*
 * Stand-in for SmartRefreshLayout 1.1: called when the content reaches its end (the 1.1 name).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
