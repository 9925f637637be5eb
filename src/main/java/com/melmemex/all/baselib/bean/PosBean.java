/*
 * Serializable holder for a single position string, empty by default.
 */
package com.melmemex.all.baselib.bean;

import java.io.Serializable;

public class PosBean implements Serializable {
    public String position="";

    public PosBean() {

    }
}
