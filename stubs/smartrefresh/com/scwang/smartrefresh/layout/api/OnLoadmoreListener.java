/*
 * Stand-in for SmartRefreshLayout 1.0: the load-more listener under its 1.0 name.
 */
package com.scwang.smartrefresh.layout.api;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshLayout);
}
