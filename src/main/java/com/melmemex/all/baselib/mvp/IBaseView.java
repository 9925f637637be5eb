package com.melmemex.all.baselib.mvp;

/**
 * View contract for loading dialogs and page states, in addition to toasts.
 */
public interface IBaseView extends IToastView{

    /**
     * 显示加载提示dialog，
     * @param msg 加载时候想要提示的文字
     */
    void showLoading(String msg);

    /**
     * 关闭加载提示dialog
     */
    void closeLoading();

    /**
     * 显示加载提示
     */
    void showLoadState();
    /**
     * 显示加载成功，根据具体情况处理，
     *
     */
    void showContentState();
    /**
     * 显示加载失败，根据具体情况处理，
     *
     * @param msg 失败文案
     */
    void showErrorState(String msg);
}
