/*
 * Base fragment that fulfils IRefreshView by ending the refresh, load-more and no-more-data states
 * of a SmartRefreshLayout that subclasses assign; each call does nothing while that layout is
 * null.
 */
package com.melmemex.all.baselib.mvp;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class RefreshFragment extends BaseFragment implements IRefreshView {

  protected SmartRefreshLayout smartRefreshLayout;

  @Override public void finishRefresh() {
    if (smartRefreshLayout != null) {
      smartRefreshLayout.finishRefresh();
    }
  }

  @Override public void finishLoadMore() {
    if (smartRefreshLayout != null) {
      smartRefreshLayout.finishLoadMore();
    }
  }

  @Override public void finishNoMore() {
    if (smartRefreshLayout != null) {
      smartRefreshLayout.finishLoadMoreWithNoMoreData();
    }
  }
}
