/*
 * Message display contract that takes either text or a string resource id. BaseActivity and
 * BaseFragment implement it through IBaseView.
 */
package com.melmemex.all.baselib.mvp;

public interface IToastView {

    void toast(String msg);

    void toast(int resId);
}
