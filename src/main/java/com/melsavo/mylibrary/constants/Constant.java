/*
 * Holds app-wide static constants in a final class that cannot be instantiated. They cover a local
 * video folder, a video thumbnail query suffix, built-in account names and passwords, cart
 * purchase-type strings, and int codes for goods detail, search scope, search results and
 * flash-sale status. It also holds ad position IDs and the message types posted on the event bus.
 * Only Video_Path is computed at run time, once, when the class is first loaded. Several int
 * groups reuse the same small numbers, so a value only has meaning within the group it came from.
 */
package com.melsavo.mylibrary.constants;

import android.os.Environment;

/**
 * 类描述：   系统所需的全部常量
 */
public final class Constant {

    /**
     * The private constructor blocks instantiation, so members are reached as Constant.X.
     */
    private Constant() {
    }

    /**
     * Built once at class initialization from the external storage root, so later storage changes
     * are not seen. The trailing slash lets callers append a file name directly, e.g. "clip.mp4"
     * gives ".../myapp/video/clip.mp4".
     */
    public static final String Video_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myapp/video/";
    // 视频缩略图
    public static final String VIDEO_THUMB_PARAMS = "?x-oss-process=video/snapshot,t_5000,f_png,w_0,h_0";

    /**
     * 换行符
     */
    public static final String LINE_SEPARATOR = "\n";
    /**
     * 成功的状态码
     */
    public static final int CODE_OK = 200;

    /**
     * 默认用户
     */
    public static final String DEFAULT_USER_NAME = "24680";
    /**
     * Each built-in account keeps its name and password as two separate constants, so changing an
     * account means editing both.
     */
    public static final String DEFAULT_USER_PASSWARD = "YOUR_DEFAULT_USER_PASSWORD";

    /**
     * 测试用户
     */
    public static final String TEST_USER_NAME = "13579";
    public static final String TEST_USER_PASSWARD = "YOUR_TEST_USER_PASSWORD";

    /**
     * 主用户
     */
    public static final String HOST_USER_NAME = "97531";
    public static final String HOST_USER_PASSWARD = "YOUR_HOST_USER_PASSWORD";

    /**
     * 默认密码盐值
     */
    public static final String ENCRYPT_PASSWORD = "YOUR_ENCRYPT_PASSWORD";

    /**
     * 想要请求加入购物车请使用如下类型
     */
    public static final String DEFAULT = "default";   // 普通商品购买
    /**
     * Like DEFAULT above, each cart type's value is its constant name in lower case, e.g. VIP is
     * "vip".
     */
    public static final String VIRTUAL = "virtual";
    public static final String VIP = "vip";
    public static final String GUESS = "guess"; // 竞拍商品
    public static final String AUXILIARY = "auxiliary";
    public static final String DISCOUNT = "discount";  // 特惠商品购买
    public static final String INTERGRAL = "intergral";  // 积分商品购买
    public static final String BARGAIN = "bargain";  // 砍价商品购买
    public static final String LIMIT = "limit";   // 限时抢购商品购买
    public static final String SPELL = "spell"; //拼单商品
    public static final String ONE = "one";    // 一类商品购买

    /**
     * 之前的商品详情请使用如下类型
     */
    public @interface GoodsDetailType {
    }

    /**
     * These ints are not unique. VIRTUAL_GOODS_DETAIL_TYPE and INTEGRAL_GOODS_DETAIL are both 1,
     * and PIN_DAN_GOODS_DETAIL and VIP_DISCOUNT are both 3, so an int alone cannot tell those
     * pairs apart.
     */
    public static final int GOODS_DETAIL_DEFAULT = 0;         // 普通商品
    public static final int VIRTUAL_GOODS_DETAIL_TYPE = 1;    // 虚拟商品
    public static final int INTEGRAL_GOODS_DETAIL = 1;        // 积分
    public static final int RUSH_BUY_GOODS_DETAIL = 2;        // 限时购
    public static final int PIN_DAN_GOODS_DETAIL = 3;        // 拼单商品
    public static final int DISCOUNT_DETAIL = 5;        // 特惠商品
    public static final int VIP_DETAIL = 4;              // 会员商品
    public static final int VIP_DISCOUNT = 3;            // 会员折扣
    /**
     * 搜索结果
     */
    public @interface SearchType {
    }

    public static final int SEARCH_DEFAULT = 0; // 0 全部 1 商城商品 2 积分商品

    public static final int SEARCH_SHOP_GOODS = 1; // 0 全部 1 商城商品 2 积分商品
    public static final int SEARCH_INTEGRAL = 2; // 0 全部 1 商城商品 2 积分商品

    /**
     * 搜索结果类型
     */
    public @interface SearchResultType {
    }

    /**
     * Result types are a separate group from the search scopes above, even though 0 and 1 appear
     * in both.
     */
    public static final int SEARCH_GOODS_RESULT = 0;

    public static final int SEARCH_SHOPS_RESULT = 1;

    /**
     * 推荐位 ID
     */
    public static final int RECOMMEND_AP_ID = 1;

    /**
     * 新品位 ID
     */
    public static final int NEW_PRODUCT_AP_ID = 2;

    /**
     * 限时抢购（秒杀）位 ID
     */
    public static final int FLASH_SALE_AP_ID = 3;

    /**
     * 积分专区推荐位 ID
     */
    public static final int INTEGRAL_ZONE_AP_ID = 21;

    /**
     * event bus 消息类型
     */
    public enum EventBusType {
        /**
         * As enum constants these are compared by identity, so unlike the int codes above they
         * cannot collide.
         */
        CHANGE_CHANNELS, // 更改频道
        LOGIN_SUCCESS,   // 登陆成功
        EXIT_LOGIN,     // 退出登陆
        MSG_NEW,       // 获取新消息
        JOIN_PIN_DAN,       // 拼单加入购物车消息
        RELOAD_PIN_DAN_LIST,   // 重新加载拼单列表
        ACTIVITY_DIALOG
    }

    /**
     * 限时抢购的状态
     */
    public @interface RushBuyStatus {
    }

    /**
     * Statuses start at 1, so a default-initialized int field (0) matches none of them.
     */
    public static final int RUSH_BUY_STATUS_FINISHED = 1; // 已售完
    public static final int RUSH_BUY_STATUS_ONGOING = 2; // 抢购中
    public static final int RUSH_BUY_STATUS_WAIT_START = 3; // 未开始


}
