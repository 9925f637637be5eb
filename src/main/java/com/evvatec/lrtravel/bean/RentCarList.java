package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Page of rental cars. An item is the same record as RentCarInfo.DataBean (the list shows its id,
 * picture, name and price).
 */
public class RentCarList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declares nothing of its own. An item gets every field of RentCarInfo.DataBean, so a field
     * added there reaches the list too.
     */
    public static class DataBean extends RentCarInfo.DataBean {
    }
}
