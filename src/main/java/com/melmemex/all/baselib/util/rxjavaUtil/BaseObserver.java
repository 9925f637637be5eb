/*
 * Turns each BResponse emitted by RxJava into one of two abstract callbacks. Status 200 sends the
 * payload and message to onSuccess, and any other status sends the message and status to
 * onFailMsg. Subclasses supply the subscribe, error and complete handling.
 */
package com.melmemex.all.baselib.util.rxjavaUtil;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;

/**
 * 封装BResponse,子类不需要考虑是否请求成功，同一处理请求失败的情况
 */
public abstract class BaseObserver<T> implements Observer<BResponse<? extends T>> {
      protected int msgindex=0;
    private BResponse<? extends T> bResponse;


    @Override
    public void onNext(@NonNull BResponse<? extends T> o) {
        Logger.json(JSON.toJSONString(o));
        bResponse=o;
        // The Integer status is unboxed here, so a reply with a null status throws instead of
        // reaching either callback.
        if (o.status==200){
            onSuccess(o.data, o.msg);
        }else {
            onFailMsg(o.msg, o.status);
        }
        // Counts replies whose callback returned normally; after the first reply it is 1.
        msgindex++;
    }

    public BResponse<? extends T> getbResponse(){
        return bResponse;
    }

    public abstract void onSuccess(T text, String msg);
    public abstract void onFailMsg(String msg,int state);




}
