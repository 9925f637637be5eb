package com.evvatec.lrtravel.bean;

import java.io.Serializable;

/**
 * The guest (name and mobile) of a hotel or rental order; passed to and back from the screen that
 * edits it.
 */
public class OrderUserInfo implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must stay Serializable. Serializing OrderUserInfo also writes data, and a non-serializable
     * DataBean would make that throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String username;
        private String mobile;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
