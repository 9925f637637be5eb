package com.evvatec.lrtravel.bean.order;

/**
 * The main member of a joined carpool order: the profile of the user who joined. album is a comma-
 * separated string of image paths.
 */
public class MemberMainBean {

    private String username;
    private String avatar;
    /**
     * 1 is 男 and 2 is 女; the default 0 shows as "" in getSexStr.
     */
    private int sex;
    private String hobby;
    /**
     * Text, shown as given; nothing here parses it.
     */
    private String height;
    private String order_mobile;
    /**
     * Split on "," to get the image paths, e.g. "a.jpg,b.jpg" gives two. Check a null album before
     * splitting.
     */
    private String album;

    /**
     * sex as text, as in MemberBean: 1 gives "男", 2 gives "女", anything else "".
     */
    public String getSexStr() {
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        } else {
            return "";
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getOrder_mobile() {
        return order_mobile;
    }

    public void setOrder_mobile(String order_mobile) {
        this.order_mobile = order_mobile;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
