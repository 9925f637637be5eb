/*
 * View contract for agreement screens: getAgreement fills the name and content, or reports
 * failure.
 */
package com.melmemex.all.baselib.observer;

import com.melmemex.all.baselib.mvp.IBaseView;

public interface IArticleView extends IBaseView {
    void onFail(String msg);
    void setName(String name);
    void setTvContent(String content);

}
