package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Page of rental orders. An item is a RenCarOrder.DataBean plus pay_status: 0 unpaid, 1 paid, 2
 * done, 3 cancelled.
 */
public class RentCarOrderList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends RenCarOrder.DataBean {

        /**
         * An int, so it starts at 0, the unpaid code, and stays 0 if the reply leaves it out.
         */
        private int pay_status;

        public int getPay_status() {
            return pay_status;
        }

        public void setPay_status(int pay_status) {
            this.pay_status = pay_status;
        }
    }
}
