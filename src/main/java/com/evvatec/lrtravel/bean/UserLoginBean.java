/*
 * Holds the user profile as received at login, every field a String, with plain getters and
 * setters. isVip is the one derived value: it reads the is_vip code as a boolean. The token kept
 * here is the value callers read through getToken, so setToken or swapping this object changes
 * what they get.
 */
package com.evvatec.lrtravel.bean;

/**
 * The logged-in user. is_vip and sex are codes ("1" VIP; "1" male, "2" female); album is a comma-
 * separated string of image paths; token goes with every request.
 */
public class UserLoginBean {

    private String user_id;
    private String token;
    private String username;
    private String mobile;
    private String avatar;
    private String sex;
    private String height;
    private String hobby;
    private String id_card;
    /**
     * album is one string; to get the paths, split on ',', e.g. "a.jpg,b.jpg" gives two entries.
     * An empty or null album has no paths, and "".split(",") returns one empty entry, so check for
     * that first.
     */
    private String album;
    /**
     * balance is text; parse it before doing arithmetic.
     */
    private String balance;
    /**
     * is_vip is kept as text; isVip turns it into a boolean and is the check to use.
     */
    private String is_vip;
    private String expire_day;
    private String invite_code;
    private String qr_code;

    public boolean isVip() {
        // Literal first, so a null is_vip gives false; only exactly "1" is true, so "01" or " 1"
        // count as non-VIP.
        return "1".equals(is_vip);
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getExpire_day() {
        return expire_day;
    }

    public void setExpire_day(String expire_day) {
        this.expire_day = expire_day;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }
}
