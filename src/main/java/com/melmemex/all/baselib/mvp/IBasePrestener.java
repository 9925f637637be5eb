/*
 * Presenter contract: setView attaches any IToastView, and onDestroy is the teardown call.
 */
package com.melmemex.all.baselib.mvp;

public interface IBasePrestener {

    void onDestroy();

    public <T extends IToastView>void setView(T iBaseView);

}
