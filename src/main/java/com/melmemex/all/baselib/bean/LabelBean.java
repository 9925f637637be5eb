/*
 * Holds one driver label as a numeric id and its name, set and read through plain accessors.
 */
package com.melmemex.all.baselib.bean;

/**
 * A driver label of the driver filter.
 */
public class LabelBean {

    private int label_id;
    private String label_name;

    public int getLabel_id() {
        return label_id;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }
}
