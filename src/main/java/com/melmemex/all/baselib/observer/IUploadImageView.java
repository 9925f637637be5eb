/*
 * View contract for image uploads; CommonObserver passes the final URL list to uploadImgSuccess.
 */
package com.melmemex.all.baselib.observer;

import com.melmemex.all.baselib.mvp.IBaseView;

import java.util.List;

/**
 * 上传图片接口
 */
public interface IUploadImageView extends IBaseView {
    void uploadImgSuccess(List<String> images);
    void uploadFail(String msg,int errorCode);
}
