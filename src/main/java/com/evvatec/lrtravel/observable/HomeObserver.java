/*
 * Wraps three HomeApi list requests for the home screen: banners, travel entries and insurance
 * items. Each method gets the API through ApiUtil, switches delivery to the Android main thread
 * and subscribes a LoadObserver bound to the caller's view. On success the list goes to the
 * caller's callback, and on failure the server message is shown through the view's toast. Banners
 * report through the nested BannerListener, and the other two report through DataFinish.
 */
package com.evvatec.lrtravel.observable;

import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.BannerBean;
import com.evvatec.lrtravel.bean.InsuranceBean;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.melmemex.all.baselib.mvp.IBaseView;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.DataFinish;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class HomeObserver {

    public void getHomeBanner(IBaseView iBaseView, String type, BannerListener bannerListener) {
        ApiUtil.getApiconfig(HomeApi.class)
                .getBannerList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<BannerBean>>(iBaseView, false) {
                    @Override
                    public void onSuccess(List<BannerBean> bannerBeans, String msg) {
                        bannerListener.onBannerSuccess(bannerBeans);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        iBaseView.toast(msg);
                    }
                });
    }

    public void getTravelList(IBaseView baseView, String type, int page, int pageSize, DataFinish<List<SelfDriveBean>> dataFinish) {
        ApiUtil.getApiconfig(HomeApi.class)
                .getTravelList(page, pageSize, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<SelfDriveBean>>(baseView, false) {
                    @Override
                    public void onSuccess(List<SelfDriveBean> tBean, String msg) {
                        dataFinish.onDataSuccess(tBean);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        baseView.toast(msg);
                    }
                });
    }
    public void getInsuranceList(IBaseView baseView, String type, DataFinish<List<InsuranceBean>> dataFinish) {
        ApiUtil.getApiconfig(HomeApi.class)
                .getInsuranceList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<InsuranceBean>>(baseView) {
                    @Override
                    public void onSuccess(List<InsuranceBean> bean, String msg) {
                        dataFinish.onDataSuccess(bean);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        baseView.toast(msg);
                    }
                });
    }

    /**
     * Only getHomeBanner reports through this interface; the other lists use the generic
     * DataFinish callback.
     */
    public interface BannerListener{
        void onBannerSuccess(List<BannerBean> bannerBeans);
    }
}
