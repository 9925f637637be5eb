package com.melmemex.all.baselib.bean;

/**
 * A user who signed up with the current user's invite code.
 */
public class InvitePersonBean {

    private String username;
    /**
     * The mobile number is kept as the server returns it. No format is checked here.
     */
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
