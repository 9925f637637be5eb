/*
 * Reports a failed request only as a toast of the exception message. Subscribing and completion do
 * nothing, so replies reach subclasses solely through BaseObserver's callbacks.
 */
package com.melmemex.all.baselib.util.rxjavaUtil;

import com.melmemex.all.baselib.mvp.IToastView;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class ToastObserver<T> extends BaseObserver<T> {
    IToastView toastView;
    public ToastObserver(IToastView toastView){
        this.toastView=toastView;
    }
    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onError(@NonNull Throwable e) {
        //当网络请求出现异常时才执行
        toastView.toast(e.getMessage());
    }


    @Override
    public void onComplete() {

    }

}
