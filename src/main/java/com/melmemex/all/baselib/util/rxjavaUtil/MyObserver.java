/*
 * Maps a request's lifecycle onto an IBaseView's page states. Subscribing shows the loading state,
 * an error shows the error state with the exception message, and completion shows the content
 * state. Replies themselves still go through BaseObserver's onSuccess and onFailMsg.
 */
package com.melmemex.all.baselib.util.rxjavaUtil;

import com.orhanobut.logger.Logger;
import com.melmemex.all.baselib.mvp.IBaseView;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class MyObserver<T> extends BaseObserver<T> {
    IBaseView iBase2View;
    public MyObserver(IBaseView iBase2View){
        this.iBase2View=iBase2View;
    }
    @Override
    public void onSubscribe(@NonNull Disposable d) {
        iBase2View.showLoadState();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        //当网络请求出现异常时才执行
        Logger.i(e.getMessage());
        iBase2View.showErrorState(e.getMessage());
    }


    @Override
    public void onComplete() {
        iBase2View.showContentState();
    }



}
