/*
 * Loads and edits the current user's profile through UserCenterApi. Both requests return a
 * UserLoginBean, which on success is handed to the view's setUserLoginBean, and on failure the
 * message is shown through the view's toast. Results are delivered on the Android main thread.
 */
package com.evvatec.lrtravel.observable;

import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.evvatec.lrtravel.view.IUserInfoView;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserObserver {

    public void getUserInfo(IUserInfoView iBaseView) {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .getUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<UserLoginBean>(iBaseView, false) {
                    @Override
                    public void onSuccess(UserLoginBean userLoginBean, String msg) {
                        iBaseView.setUserLoginBean(userLoginBean);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        iBaseView.toast(msg);
                    }
                });
    }

    public void updateUserInfo(IUserInfoView iBaseView, String nickName, String avatar, String phoneNum,
                               String sex, String birthday, String email, String address, String signature) {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .modifyUserInfo(nickName, avatar, phoneNum, sex, birthday, email, address, signature)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<UserLoginBean>(iBaseView) {
                    @Override
                    public void onSuccess(UserLoginBean userLoginBean, String msg) {
                        iBaseView.setUserLoginBean(userLoginBean);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        iBaseView.toast(msg);
                    }
                });
    }

    /**
     * Changes only the avatar by calling the full update with the avatar in second position and
     * null for every other field.
     */
    public void updateUserInfo(IUserInfoView iBaseView,String avatar) {
        updateUserInfo(iBaseView,null,avatar,null,null,null,
                null,null,null);
    }
}
