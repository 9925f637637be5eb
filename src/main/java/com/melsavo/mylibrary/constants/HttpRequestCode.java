/*
 * Holds int codes for HTTP handling. These are server status values such as 200 and the six-digit
 * 4002xx/4003xx session and balance errors, a negative local network-error code, and small request
 * identifiers that label which call a response belongs to.
 */
package com.melsavo.mylibrary.constants;

public class HttpRequestCode {

    public static final int CODE_OK = 200;

    /**
     * 网络连接错误
     */
    public static final int NET_ERROR = -10000;


    /**
     * 获取用户标签
     */
    public static final int GET_USER_TAG = 573;

    /**
     * 用户登录
     */
    public static final int REQUEST_CODE_LOGIN = 0;

    /**
     * 用户注册
     */
    public static final int REQUEST_CODE_REGISTER = 1;

    /**
     * 效验验证码
     */
    public static final int REQUEST_CODE_CHECK_VALUE = 2;

    /**
     * 忘记密码
     */
    public static final int REQUEST_CODE_FOGET_PASSWORD = 3;

    /**
     * 刷新验证码
     */
    public static final int REQUEST_CODE_REFRESH_VERIFY_CODE = 4;

    /**
     * 发送验证码
     */
    public static final int REQUEST_CODE_SEND_SMS_CODE = 5;

    /**
     * 获取 token
     */
    public static final int REQUEST_CODE_LOGIN_TOKEN = 6;

    /**
     * 获取启动页广告
     */
    public static final int GET_START_AD = 150;

    /**
     * Business status codes are six digits, which keeps them apart from the request identifiers (0
     * to 6, 132, 150, 573).
     */
    public static final int BALANCE_LOW = 400300; // 余额不足

    public static final int LOGIN_TIME_OUT = 400200; // 登陆过期
    public static final int USER_FORBID_LOGIN = 400201; // 用户被禁止登录
    public static final int USER_LOGOUT = 400202; // 登出

    /**
     * 版本升级接口
     */
    public static final int CHECT_APP_VERSION = 132;


}
