/*
 * Builds the absolute endpoint URLs for the travel backend: hotels, trip routes, user articles,
 * group tours, carpooling and car rental. Each static field passes a relative path through
 * hostUrl, which prepends the base from getHost. All fields are therefore resolved once, in
 * declaration order, when the class is initialized. The base comes from a JVM system property with
 * a default, so the property must be set before any field is first read. After that, only direct
 * calls to hostUrl see a new value.
 */
package com.melsavo.mylibrary.constants;

public class UrlEntity {
    /**
     * Concatenates with no separator, so a path must not start with a slash. The base ends in "/",
     * so "api/v1/home/getBannerList" appends directly, while a leading slash would produce "//".
     */
    public static String hostUrl(String url) {
        return getHost() + url;
    }

    /**
     * Falls back to the built-in base when the property is absent. A custom value must end in "/"
     * because hostUrl inserts none.
     */
    public static String getHost() {
        // Changing the host here only affects fields built after class load; the static URLs below
        // are fixed once initialized.
        // The system property lrtravel.host points the app at another server (e.g. the stand-in).
        return System.getProperty("lrtravel.host", "http://api.example/index.php/");
    }

    /*获取 banner 列表*/
    public static final String BANK = hostUrl("api/v1/home/getBannerList");
    /**
     * All hotel fields, whether named HOTEL_ or HOTE_, resolve under the api/v1/wineshop path
     * segment.
     */
    public static final String HOTEL_GET_TYPE = hostUrl("api/v1/wineshop/getWineshopType");
    public static final String HOTEL_LIST = hostUrl("api/v1/wineshop/getWineshopRecommend");
    public static final String HOTEL_FIND = hostUrl("api/v1/wineshop/getWineshopHomeSearch");
    public static final String HOTEL_INFO = hostUrl("api/v1/wineshop/getWineshopHomepage");
    public static final String HOTEL_EVALUATE = hostUrl("api/v1/wineshop/getWineshopEvaluateList");
    public static final String HOTEL_ORDER = hostUrl("api/v1/wineshop/getWineshopOrder");
    public static final String HOTEL_ORDER_UPDATE = hostUrl("api/v1/wineshop/updateOrderDetail");

    public static final String ORDER_PAY = hostUrl("api/v1/wineshop/getwineshopOrderPay");    //酒店订单支付接口
    public static final String HOTEL_DELETE = hostUrl("api/v1/wineshop/getOrderDel");

    public static final String LINE_INFO = hostUrl("api/v1/index/getNewTripRoute");
    /*创建订单*/
    public static final String START_TRIP = hostUrl("api/v1/index/startTrip");
    /*提交支付请求，获取签名和订单号*/
    public static final String MADE_TRIP = hostUrl("api/v1/index/NewmadeTrip");
    public static final String ADD_ARTICLE = hostUrl("api/v1/userarticle/PublishUserarticle");
    public static final String ARTICLE_LIST = hostUrl("api/v1/userarticle/getUserarticleList");
    public static final String ARTICLE_INFO = hostUrl("api/v1/userarticle/getUserarticleDetail");
    /*获取评论列表*/
    public static final String GET_ARTICLE_COMMENT_LIST = hostUrl("api/v1/userarticle/getUserarticleEvaluateList");
    /*发表评论 member_id  文章ID  文章分类id content*/
    public static final String SEND_COMMENT = hostUrl("api/v1/userarticle/getUserarticleEvaluate");
    /*文章点赞*/
    public static final String ARTICLE_ZAN = hostUrl("api/v1/userarticle/getUserarticlelike");
    /*文章收藏*/
    public static final String ARTICLE_SC = hostUrl("api/v1/userarticle/isCollectionUserarticle");

    /*线路 详情*/
    public static final String ROUTE_ORDER_INFO = hostUrl("api/v1/index/getNewTripOrder");
    public static final String ROUTE_PAY = hostUrl("api/v1/index/getTripOrderPay");
    /**
     * GET_RENT_CAR_USER reuses this field, so the hotel and rent-car order forms share one
     * user-info endpoint. The compiler rejects a forward reference, so this field must stay
     * declared above that one.
     */
    public static final String USER_INF0 = hostUrl("api/v1/wineshop/getInformation");
    public static final String UPDATE_ORDER_USER_INFO = hostUrl("api/v1/wineshop/updateUserInfo");
    public static final String HOTE_ORDER_LIST = hostUrl("api/v1/wineshop/getWineOrderList");
    public static final String HOTE_ORDER_INFO = hostUrl("api/v1/wineshop/getWineShopOrders");

    public static final String NEW_TRIP_DETAIL = hostUrl("api/v1/index/getNewTripDetail");
    public static final String ARTICLE_FIND = hostUrl("api/v1/userarticle/getUserarticleSearch");

    public static final String HOTE_INFO_IMG_LIST = hostUrl("api/v1/wineshop/getWineshopImages");

    public static final String CANCEL_ORDER = hostUrl("api/v1/wineshop/getCancelOrder");

    public static final String DEL_ORDER = hostUrl("api/v1/wineshop/getDelOrder");

    /**
     * Calls a different pay endpoint from ORDER_PAY, despite carrying the same inline label.
     */
    public static final String LINE_HOTE_ORDER_PAY = hostUrl("api/v1/wineshop/allGetwineshopOrderPay");    //酒店订单支付接口

    public static final String GET_W_L = hostUrl("api/v1/wineshop/getWineshopLandmark");

    /*拼车列表，与 HomeApi.getCarpoolList 同一接口*/
    public static final String GET_CARPOOL_LIST = hostUrl("api/v1/home/getCarpoolList");

    /*我的游记*/
    public static final String MY_ARTICLE_LIST = hostUrl("api/v1/userarticle/getMyUserarticleList");

    /*跟团游列表、详情，与 HomeApi.getTravelList / getTraveDetail 同一接口*/
    public static final String FIND_TRAVE = hostUrl("api/v1/home/getTravelList");
    public static final String TRAVE_INFO = hostUrl("api/v1/home/getTravelDetail");
    public static final String WITH_GROUP_SHARE = hostUrl("api/v1/home/getTravelShare");

    /*租车*/
    public static final String RENT_CAR_TYPE = hostUrl("api/v1/rentcar/getRentCarType");
    /**
     * Every rent-car endpoint sits under api/v1/rentcar except the buyer-info lookup.
     */
    public static final String RENT_CAR_LIST = hostUrl("api/v1/rentcar/getRentCarList");
    public static final String GET_RENT_CAR = hostUrl("api/v1/rentcar/getRentCarDetail");
    public static final String GET_RENT_CAR_ORDER = hostUrl("api/v1/rentcar/rentCarOrder");
    /*下单人信息，与酒店的 USER_INF0 同一接口*/
    public static final String GET_RENT_CAR_USER = USER_INF0;
    public static final String UPDATE_RENT_CAR_ORDER = hostUrl("api/v1/rentcar/updateRentCarOrder");
    public static final String RENT_CAR_ORDER_PAY = hostUrl("api/v1/rentcar/rentCarOrderPay");
    public static final String RENT_CAR_ORDER_LIST = hostUrl("api/v1/rentcar/getRentCarOrderList");
    public static final String GET_RENT_CAR_ORDER_INFO = hostUrl("api/v1/rentcar/getRentCarOrderDetail");
    public static final String CANCEL_RENT_CAR_ORDER = hostUrl("api/v1/rentcar/cancelRentCarOrder");
    public static final String DELETE_RENT_CAR_ORDER = hostUrl("api/v1/rentcar/delRentCarOrder");
}
