/*
 * Serializable bean for the logged-in user's session. It carries the member id, display name,
 * avatar, tokens, phone number, a VIP flag and whether a verification code is required. A nested
 * System_info groups keys and app IDs. member_id has two getters, getmember_id and getUser_id, and
 * both return the same field.
 */
package com.melsavo.mylibrary.entity;

import java.io.Serializable;

public class LoginUserEntity implements Serializable {

    /**
     * A fixed version id keeps earlier serialized sessions readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -1544895019712996714L;
    private System_info system_info;
    private String member_id;
    private String userName;
    private String userImg;
    private String rc_token;
    /**
     * A boolean field defaults to false, so an entity that never had this set reads as needing no
     * code.
     */
    private boolean is_vertycode;        // true 为需要，false 为不需要
    private String vertycode;                // 验证码
    private String member_mobile;
    private boolean is_vip;
    private String smg_token;

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getRc_token() {
        return rc_token;
    }

    public void setRc_token(String rc_token) {
        this.rc_token = rc_token;
    }

    public boolean isIs_vertycode() {
        return is_vertycode;
    }

    public void setIs_vertycode(boolean is_vertycode) {
        this.is_vertycode = is_vertycode;
    }

    public String getVertycode() {
        return vertycode;
    }

    public void setVertycode(String vertycode) {
        this.vertycode = vertycode;
    }

    public System_info getSystem_info() {
        return system_info;
    }

    public void setSystem_info(System_info system_info) {
        this.system_info = system_info;
    }

    public void setmember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getmember_id() {
        return member_id;
    }

    /**
     * Alias of getmember_id; both read member_id, so setmember_id changes what both return.
     */
    public String getUser_id() {
        return member_id;
    }

    public void setSmg_token(String smg_token) {
        this.smg_token = smg_token;
    }

    public String getSmg_token() {
        return smg_token;
    }

    /**
     * Its fields are private and have no accessors, so only code inside LoginUserEntity can read
     * them directly. Filling them depends on serialization or reflection.
     */
    public static class System_info implements Serializable {
        private static final long serialVersionUID = -1165004099983366827L;
        private String des_key;        // 用户信息加密所需的密钥
        private String alipay_appid;    // 阿里支付 appkey
        private String weixin_appid;   // 微信 支付 appkey
        private String aliyun_key;    // 阿里云存储秘钥
        private String aliyun_secret; // 阿里云存储秘钥
        private String rongcloud_key;    // 融云key
    }
}
