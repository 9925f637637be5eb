/*
 * Holds one bank card as the server sends it: id, bank name, card number, image and default flag,
 * all as strings with plain getters and setters.
 */
package com.melmemex.all.baselib.bean;

import java.io.Serializable;

/**
 * One of the user's bank cards; is_default is "1" on the default card, "0" otherwise.
 */
public class BankBean implements Serializable {

    private String bank_id;
    private String bank_name;
    /**
     * Kept as a string, so leading zeros and digits past the range of a number are preserved.
     */
    private String bank_no;
    private String img;
    /**
     * A string flag rather than a boolean, so callers compare its text.
     */
    private String is_default;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_no() {
        return bank_no;
    }

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
