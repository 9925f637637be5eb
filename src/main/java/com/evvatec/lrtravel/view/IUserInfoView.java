package com.evvatec.lrtravel.view;

import com.evvatec.lrtravel.bean.UserLoginBean;
import com.melmemex.all.baselib.mvp.IBaseView;

/**
 * View of the user's profile: receives the user fetched or saved by UserObserver.
 */
public interface IUserInfoView extends IBaseView {

    /**
     * The user as the server returned it after a get or an update.
     */
    void setUserLoginBean(UserLoginBean bean);

    /**
     * Loading the user failed, with the server's message and error code.
     */
    void onInfofail(String msg, int error);
}
