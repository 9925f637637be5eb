/*
 * Three callbacks for ending a refresh, ending a load-more and signalling that no more data
 * follows.
 */
package com.melmemex.all.baselib.mvp;

public interface IRefreshView {

    void finishRefresh();

    void finishLoadMore();

    void finishNoMore();
}
