package com.melsavo.mylibrary.entity;

import java.io.Serializable;

/**
 * Common part of the server's reply envelope; subclasses add their data.
 */
public class ParentDoamin implements Serializable {

    /**
     * Stays 0, and msg null, when the reply leaves them out.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
