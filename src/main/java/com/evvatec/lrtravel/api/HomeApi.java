package com.evvatec.lrtravel.api;

import com.evvatec.lrtravel.bean.BannerBean;
import com.evvatec.lrtravel.bean.CarPoolBean;
import com.evvatec.lrtravel.bean.CarPoolDetail;
import com.evvatec.lrtravel.bean.CostBean;
import com.evvatec.lrtravel.bean.DriverBean;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.bean.EvaluateBean;
import com.evvatec.lrtravel.bean.FastTravelBean;
import com.evvatec.lrtravel.bean.InsuranceBean;
import com.evvatec.lrtravel.bean.MsgBean;
import com.evvatec.lrtravel.bean.MsgNumBean;
import com.evvatec.lrtravel.bean.NewBean;
import com.evvatec.lrtravel.bean.PointBean;
import com.evvatec.lrtravel.bean.RestDayBean;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.evvatec.lrtravel.bean.SelfDriveDetailBean;
import com.evvatec.lrtravel.bean.SelfDriveOrderBean;
import com.evvatec.lrtravel.bean.TripBean;
import com.evvatec.lrtravel.bean.TripDetailBean;
import com.evvatec.lrtravel.bean.order.CharterOrderBean;
import com.evvatec.lrtravel.bean.order.TravelOrderBean;
import com.evvatec.lrtravel.bean.order.TravelOrderDetailBean;
import com.melmemex.all.baselib.util.rxjavaUtil.BResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomeApi {
    /**
     * 新闻类型和banner
     * @param type banner 为 banner
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getBannerList")
    Observable<BResponse<List<BannerBean>>> getBannerList(@Field("type") String type);

    /**
     * 保险列表
     * @param type 1为基本险2为拓展险
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getInsuranceList")
    Observable<BResponse<List<InsuranceBean>>> getInsuranceList(@Field("type") String type);

    /**
     * 搜索自驾游列表
     * @param page
     * @param limit
     * @param keywords
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getTravelList")
    Observable<BResponse<List<SelfDriveBean>>> getTravelList(@Field("page") int page,@Field("limit") int limit,
                                                             @Field("keywords") String keywords);

    /**
     * 自驾游详情
     * @param travel_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getTravelDetail")
    Observable<BResponse<SelfDriveDetailBean>> getTraveDetail(@Field("travel_id") String travel_id);

    /**
     * 报名自驾游
     * @param travel_id
     * @param adult_num
     * @param children_num
     * @param car_type
     * @param car_number
     * @param person_list
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/enrollTravel")
    Observable<BResponse<SelfDriveOrderBean>> enrollTravel(@Field("travel_id") String travel_id,@Field("adult_num") int adult_num,
                                 @Field("children_num") int children_num,@Field("car_type") String car_type,
                                             @Field("car_number") String car_number,@Field("person_list") String person_list);

    /**
     * 还有自驾游优惠券么
     * @return
     */
    @POST("v1/index/hasCoupon")
    Observable<BResponse<Map<String,Object>>> hasCoupon();

    /**
     * 领取自驾游优惠券
     * @return
     */
    @POST("v1/index/receiveCoupon")
    Observable<BResponse<Object>> receiveCoupoon();
    /**
     * 选择优惠券支付自驾游订单
     * @param order_id
     * @param insurance_ids
     * @param user_coupon_id
     * @param pay_type
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/payTravelOrder")
    Observable<BResponse<Map<String,Object>>> payTravelOrder(@Field("order_id") String order_id,
                                                   @Field("insurance_ids") String insurance_ids,
                                                   @Field("user_coupon_id") Integer user_coupon_id,
                                                   @Field("pay_type") String pay_type, @Field("amount") String amount);

    /**
     * 我的旅拍订单列表
     * @param page
     * @param limit
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("v1/user/getCharterOrderList")
    Observable<BResponse<List<CharterOrderBean>>> getCharterOrderList(@Field("page") int page, @Field("limit") int limit,
                                                                      @Field("status") int status);
    /**
     *取消自驾游订单
     */
    @FormUrlEncoded
    @POST("v1/user/cancelTravelOrder")
    Observable<BResponse<Object>> cancelTravelOrder(@Field("order_id") String order_id);
    /**
     *删除自驾游订单
     */
    @FormUrlEncoded
    @POST("v1/user/delTravelOrder")
    Observable<BResponse<Object>> delTravelOrder(@Field("order_id") String order_id);

    /**
     * 确认完成自驾游订单
     * @param order_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/user/completeTravelOrder")
    Observable<BResponse<Object>> completeTravelOrder(@Field("order_id") String order_id);
    /**
     * 自驾游订单列表
     * @param page
     * @param limit
     * @param travel_order_status
     * @return
     */
    @FormUrlEncoded
    @POST("v1/user/getTravelOrderList")
    Observable<BResponse<List<TravelOrderBean>>> getTravelOrderList(@Field("page") int page, @Field("limit") int limit,
                                                                      @Field("type") String travel_order_status);

    /**
     * 自驾游订单详情
     * @param order_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/user/travelOrderDetail")
    Observable<BResponse<TravelOrderDetailBean>> travelOrderDetail(@Field("order_id") String order_id);

    /**
     * 资讯列表
     * @param type
     * @param page
     * @param limit
     * @param keywords
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getNewsList")
    Observable<BResponse<List<NewBean>>> getNewsList(@Field("type") String type, @Field("page") int page,
                                                     @Field("limit") int limit, @Field("keywords") String keywords);
    /**
     * 获取资讯详情
     * @param news_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getNewsDetail")
    Observable<BResponse<NewBean>> getNewsDetail(@Field("news_id") String news_id);

    /**
     * 好评率
     * @param page
     * @param limit
     * @param driver_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getEvaluateList")
    Observable<BResponse<List<EvaluateBean>>> getEvaluteList(@Field("page") int page, @Field("limit") int limit,
                                                             @Field("driver_id") String driver_id);
    /**
     * 获取司机详情
     * @param driver_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getDriverDetail")
    Observable<BResponse<DriverDetailBean>> getDriverDetail(@Field("driver_id") String driver_id);

    /**
     * 获取节假日价格加成
     * @param driver_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getPriceExplain")
    Observable<BResponse<CostBean>> getPriceExplain(@Field("driver_id") String driver_id);

    /**
     * 获取司机休息日期
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getRestDay")
    Observable<BResponse<List<RestDayBean>>> getRestDay(@Field("driver_id") String driver_id);

    /**
     * 司机查询可接单日期
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getShippingDate")
    Observable<BResponse<List<Integer>>> getShippingDate(@Field("driver_id") String driver_id);

    /**
     * 获取一口价
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/confirmCarOrder")
    Observable<BResponse<Object>> confirmCarOrder(@FieldMap Map<String,Object> map);

    /**
     * 提交自驾游订单
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/carpooling")
    Observable<BResponse<Object>> carpooling(@FieldMap Map<String,Object> map);

    /**
     *
     * 拼车类表
     */
    @FormUrlEncoded
    @POST("v1/home/getCarpoolList")
    Observable<BResponse<List<CarPoolBean>>> getCarpoolList(@FieldMap Map<String,Object> map);

    /**
     * 拼车详情
     */
    @FormUrlEncoded
    @POST("v1/home/getCarpoolDetail")
    Observable<BResponse<CarPoolDetail>> getCarpoolDetail(@Field("order_id") String order_id);

    /**
     * 搜索景点
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/getNewTripLibraryList")
    Observable<BResponse<List<FastTravelBean>>> getTripLibraryList(@FieldMap Map<String,Object> map);

    /**
     * 获取司机列表
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("v1/home/getDriverList")
    Observable<BResponse<List<DriverBean>>> getDriverList(@FieldMap Map<String,Object> map);


    /**
     * 已收藏参团游列表
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/getCollectTripList")
    Observable<BResponse<List<FastTravelBean>>> getCollectTripList(@Field("page") int page,@Field("limit") int limit);

    /**
     * 获取拼车列表
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/getTripList")
    Observable<BResponse<List<FastTravelBean>>> getTripList(@FieldMap Map<String,Object> map);

    /**
     * 收藏参团游 1为收藏 0取消收藏
     * @param trip_id
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/opCollectTrip")
    Observable<BResponse<Object>> opCollectTrip(@Field("trip_id") String trip_id,@Field("type") String type);

    /**
     * 查看行程信息（详情）
     * @param trip_apply_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/getTripDetail")
    Observable<BResponse<TripDetailBean>> getTripDetail(@Field("trip_apply_id") String trip_apply_id);

    /**
     * 查看新的满额拼车信息（详情）
     * @param trip_apply_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/getNewTripDetail")
    Observable<BResponse<TripDetailBean>> getNewTripDetail(@Field("trip_apply_id") String trip_apply_id);

    /**
     * name == 上车  id == trip_apply_id   name == 结束 id == trip_id
     * @param trip_apply_id
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/getTripRoute")
    Observable<BResponse<List<PointBean>>> getTripRoute(@Field("trip_apply_id")String trip_apply_id,@Field("type") String type);
    /**
     * Same request shape as getTripRoute, but on the v1/home path used for calls that do not need
     * a login. The getQQunionid call below is a GET that returns the raw body as a String rather
     * than a BResponse.
     */
    @FormUrlEncoded
    @POST("v1/home/getTripRouteNoLogin")
    Observable<BResponse<List<PointBean>>> getTripRouteNoLogin(@Field("trip_apply_id")String trip_apply_id,@Field("type") String type);

    /**
     * 收藏司机 1为收藏 0取消收藏
     * @param driver_id
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/opCollectDriver")
    Observable<BResponse<Object>> opCollectDriver(@Field("driver_id") String driver_id,@Field("type") String  type);

    /**
     * 收藏资讯 1为收藏 0取消收藏
     * @param news_id
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/opCollectNews")
    Observable<BResponse<Object>> opCollectNews(@Field("news_id") String news_id,@Field("type") String  type);

    /**
     * 消息条数
     */
    @POST("v1/index/getUnreadMessageNum")
    Observable<BResponse<MsgNumBean>> getUnreadMessageNum();


    /**
     * 获取系统消息列表
     * @param page
     * @param limit
     * @param message_type 0  未读信息列表  1 已读信息列表
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/getMessageList")
    Observable<BResponse<List<MsgBean>>> getMessageList(@Field("page") int page,@Field("limit")int limit,@Field("message_type")String message_type);

    /**
     * 删除站内信 message_id  多个用,隔开
     * @param message_id
     * @return
     */
    @FormUrlEncoded
	@POST("v1/index/delMessage")
	Observable<BResponse<Object>> delMessage(@Field("message_id") String message_id);

    /**
     * 阅读消息 message_id  多个用,隔开
     * @param message_id
     * @return
     */
    @FormUrlEncoded
	@POST("v1/index/readMessage")
	Observable<BResponse<Object>> readMessage(@Field("message_id") String message_id);

    /**
     * 开启行程
     * @param trip_type
     * @param trip_id
     * @param driver_id
     * @param start_time
     * @return
     */
    @FormUrlEncoded
	@POST("v1/index/startTrip")
	Observable<BResponse<Object>> startTrip(@Field("trip_type") String trip_type, @Field("trip_id") String trip_id, @Field("driver_id") String driver_id, @Field("start_time") String start_time);

	//获取qq的unionid
    @GET("oauth2.0/me")
    Observable<String> getQQunionid(@Query("access_token")String access_token,@Query("unionid") String unionid);

    /**
     * 获取我的行程类表数据
     * @param type   1按日期，2按类别
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/getMyTripList")
    Observable<BResponse<List<TripBean>>> getMyTripList(@Field("type") String type, @Field("page") int page, @Field("limit") int limit, @Field("driver_id") String driverId);

    /**
     * 车主下单伐木累
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/madeTrip")
    Observable<BResponse<Object>> madeTrip(@FieldMap Map<String,String> map);

    /**
     *行程留言
     */
    @FormUrlEncoded
	@POST("v1/index/leaveMessage")
	Observable<BResponse<Object>> leaveMessage(@Field("trip_apply_id") String trip_apply_id,@Field("message")  String message);
    /**
     * 编辑行程（以下参数，除type为必传外，其他参数按需传递,多个值用英文逗号隔开）
     * @param trip_apply_id  用户行程ID
     * @param start_time     上车时间
     * @param start          上车地点
     * @param destination   目的地
     * @param start_latlng   起点经纬度
     * @param end_latlng     终点经纬度
     * @param type         操作类型（1取消行程，2顺路附近拼车行，3开启顺路附近拼车行，4关闭顺路附近拼车行，5编辑顺路附近拼车行信息）
     * @param remark        备注
     * @param passenger     乘客 如 张三,李四
     * @param oftens        选择常用联系人id ,对于单个常用联系人可以这样传递 例如 1;传2个或2个以上需要添加英文逗号  例如 1,2,3
     * @return
     */
    @FormUrlEncoded
    @POST("v1/index/editTrip")
    Observable<BResponse<Object>> editTrip(@FieldMap Map<String,String>map);

    /**
     * 获取司机信息
     * @param driver_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/user/getDiverInfo")
    Observable<BResponse<DriverBean>> getDiverInfo(@Field("driver_id") String driver_id);
}
