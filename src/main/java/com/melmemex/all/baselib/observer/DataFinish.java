/*
 * Callback that hands a request's result of type T back to the caller.
 */
package com.melmemex.all.baselib.observer;

public interface DataFinish<T> {
    void onDataSuccess(T bytes);
}
