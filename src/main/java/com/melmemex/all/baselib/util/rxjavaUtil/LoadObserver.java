/*
 * Ties a request's lifecycle to an IBaseView and turns each failure into one toast chosen by
 * exception type. The loading indicator is shown on subscribe and closed on error or completion.
 * isShowLoad is true unless the two-argument constructor sets it, and it gates both the show and
 * the close so they stay paired.
 */
package com.melmemex.all.baselib.util.rxjavaUtil;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.melmemex.all.baselib.mvp.IBaseView;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * MVP模式下使用，请求时可显示加载框，并统一提示错误
 */
public abstract class LoadObserver<T> extends BaseObserver<T>{
    IBaseView iBase2View;
    private boolean isShowLoad=true;
    public LoadObserver(IBaseView iBase2View){
        this.iBase2View=iBase2View;
    }
    public LoadObserver(IBaseView iBase2View,boolean isShowLoad){
        this.iBase2View=iBase2View;
        this.isShowLoad=isShowLoad;
    }
    @Override
    public void onSubscribe(@NonNull Disposable d) {
        if (isShowLoad) {
            iBase2View.showLoading(null);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // An HTTP failure toasts only the status code followed by a fixed suffix, so a 404
        // response shows "404" plus that suffix.
        if (e instanceof HttpException) {     //HTTP错误
            HttpException httpException = (HttpException) e;
            String message=httpException.response().message();
            int code = httpException.response().code();
            iBase2View.toast(code+"错误");
        } else if (e instanceof JsonSyntaxException) {
            Log.i("msg",e.getMessage());
            iBase2View.toast("后台问题接口返回有点问题："+e.getMessage());
        } else {
            Log.i("msg",String.valueOf(e.getMessage()));
            // Any failure other than HTTP or JSON parsing gets the generic network-settings toast.
            iBase2View.toast("网络连接错误，请检测你的网络设置！");
        }
        // The close runs after the toast on every error path, because RxJava calls onComplete only
        // when no error occurred.
        if (isShowLoad) {
            iBase2View.closeLoading();
        }
    }
    @Override
    public void onComplete() {
        if (isShowLoad) {
            iBase2View.closeLoading();
        }
    }


}
