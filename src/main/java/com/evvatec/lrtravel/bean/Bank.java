package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Reply of the banner list request read by the home screen (the same banner items the banner API
 * returns).
 */
public class Bank {

    /**
     * Banner items. Each one opens its target through BannerBean.toActivity.
     */
    private List<BannerBean> data;

    public List<BannerBean> getData() {
        return data;
    }

    public void setData(List<BannerBean> data) {
        this.data = data;
    }
}
