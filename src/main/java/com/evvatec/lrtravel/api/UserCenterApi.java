/*
 * Declares the user-centre HTTP endpoints as a Retrofit service interface. Each call becomes a
 * POST request whose result arrives as an RxJava Observable of the server's BResponse wrapper.
 * Most methods send form-encoded fields, and the few with no parameters post an empty body. The
 * calls cover the profile, invited users, bank cards and withdrawals, favourites, cars, riders,
 * VIP and balance records, coupons, trip plans, and the carpool, join and charter orders through
 * list, cancel, pay, finish, evaluate and delete. The interface holds no state, so any ordering
 * between calls is left to callers and the server.
 */
package com.evvatec.lrtravel.api;

import android.support.annotation.Nullable;

import com.evvatec.lrtravel.bean.CarBean;
import com.evvatec.lrtravel.bean.CouponBean;
import com.evvatec.lrtravel.bean.DriverBean;
import com.evvatec.lrtravel.bean.NewBean;
import com.evvatec.lrtravel.bean.PassengerBean;
import com.evvatec.lrtravel.bean.TripPlanBean;
import com.evvatec.lrtravel.bean.TripPlanDetailBean;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.evvatec.lrtravel.bean.order.CarpoolOrderBean;
import com.evvatec.lrtravel.bean.order.CarpoolOrderDetailBean;
import com.evvatec.lrtravel.bean.order.CharterOrderDetailBean;
import com.evvatec.lrtravel.bean.order.MemberBean;
import com.evvatec.lrtravel.bean.order.MemberCarryBean;
import com.evvatec.lrtravel.bean.order.MemberMainBean;
import com.evvatec.lrtravel.bean.wallet.BalanceBean;
import com.evvatec.lrtravel.bean.wallet.VipBean;
import com.evvatec.lrtravel.bean.wallet.VipRecordBean;
import com.evvatec.lrtravel.bean.wallet.WithdrawBean;
import com.melmemex.all.baselib.bean.BankBean;
import com.melmemex.all.baselib.bean.InvitePersonBean;
import com.melmemex.all.baselib.util.rxjavaUtil.BResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each path is relative to the base URL set where the Retrofit instance is built. With the RxJava
 * call adapter, a request is sent only when the returned Observable is subscribed, and again on
 * each new subscription.
 */
public interface UserCenterApi {

    @POST("v1/user/getUserInfo")
    Observable<BResponse<UserLoginBean>> getUserInfo();

    /**
     * Every field is a String, and Retrofit leaves out any field whose value is null, so a null
     * argument drops that key from the body. album uses encoded = true, so Retrofit does not
     * URL-encode it and the caller must pass an already form-encoded value, for example a space
     * written as %20.
     */
    @FormUrlEncoded
    @POST("v1/user/modifyUserInfo")
    Observable<BResponse<UserLoginBean>> modifyUserInfo(@Field("username") String username
            , @Field("avatar") String avatar
            , @Field("sex") String sex
            , @Field("height") String height
            , @Field("id_card") String id_card
            , @Field("hobby") String hobby
            , @Field(value = "album", encoded = true) String album
            , @Field("age") String age
    );

    /**
     * Paged list. page and limit are primitive ints, so both are always sent, and the same pattern
     * recurs in the list calls below. The result is a plain List inside BResponse, with no total
     * count in the type.
     */
    @FormUrlEncoded
    @POST("v1/user/getUserInviteList")
    Observable<BResponse<List<InvitePersonBean>>> getUserInviteList(@Field("page") int page, @Field("limit") int limit);

    /**
     * Parameter names differ from field names: bankNumber goes out as bank_no and bankAddress as
     * bank_address. The Object result gives callers only the BResponse status, not a typed body.
     */
    @FormUrlEncoded
    @POST("v1/user/addUserBank")
    Observable<BResponse<Object>> addUserBank(@Field("bank_no") String bankNumber, @Field("bank_address") String bankAddress, @Field("name") String name);

    @FormUrlEncoded
    @POST("v1/user/getUserBankList")
    Observable<BResponse<List<BankBean>>> getBankList(@Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("v1/user/delUserBank")
    Observable<BResponse<Object>> delUserBank(@Field("bank_id") String bank_id);

    /**
     * money and verify are Strings, so the amount is sent exactly as the caller formats it, for
     * example "100.50", with no numeric conversion here.
     */
    @FormUrlEncoded
    @POST("v1/user/withdraw")
    Observable<BResponse<Object>> withdraw(@Field("bank_id") String bank_id, @Field("money") String money, @Field("verify") String verify);

    /**
     * Unlike the order lists, status is a String here, so a null status leaves the filter out of
     * the request.
     */
    @FormUrlEncoded
    @POST("v1/user/getWithdrawList")
    Observable<BResponse<List<WithdrawBean>>> getWithdrawList(@Field("page") int page, @Field("limit") int limit, @Field("status") String status);

    @FormUrlEncoded
    @POST("v1/user/delWithdraw")
    Observable<BResponse<Object>> delWithdraw(@Field("withdraw_id") String withdraw_id);

    @FormUrlEncoded
    @POST("v1/user/getCollectNews")
    Observable<BResponse<List<NewBean>>> getCollectNews(@Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("v1/user/getCollectDriverList")
    Observable<BResponse<List<DriverBean>>> getCollectDriverList(@Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("v1/user/addUserCar")
    Observable<BResponse<Object>> addUserCar(@Field("car_type") String car_type, @Field("car_number") String car_number);

    /**
     * Takes the same fields as addUserCar plus car_id, which selects the car to change.
     */
    @FormUrlEncoded
    @POST("v1/user/editUserCar")
    Observable<BResponse<Object>> editUserCar(@Field("car_type") String car_type, @Field("car_number") String car_number, @Field("car_id") String car_id);

    @FormUrlEncoded
    @POST("v1/user/getUserCarList")
    Observable<BResponse<List<CarBean>>> getUserCarList(@Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("v1/user/delUserCar")
    Observable<BResponse<Object>> delUserCar(@Field("car_id") String car_id);

    /**
     * type is sent with riders when listing, adding, editing and deleting, so callers pass the
     * same type value across those calls for one rider.
     */
    @FormUrlEncoded
    @POST("v1/user/getUserRiderList")
    Observable<BResponse<List<PassengerBean>>> getUserRiderList(@Field("page") int page, @Field("limit") int limit, @Field("type") String type);

    @FormUrlEncoded
    @POST("v1/user/addUserRider")
    Observable<BResponse<Object>> addUserRider(@Field("type") String type
            , @Field("username") String username
            , @Field("sex") String sex
            , @Field("id_card") String id_card
            , @Field("remark") @Nullable String remark
            , @Field("age") @Nullable String age
            , @Field("height") @Nullable String height
    );

    /**
     * The last argument, idcrad, is what goes out as rider_id and picks the rider to edit. The
     * id_card field is the fourth argument.
     */
    @FormUrlEncoded
    @POST("v1/user/editUserRider")
    Observable<BResponse<Object>> editUserRider(@Field("type") String type
            , @Field("username") String username
            , @Field("sex") String sex
            , @Field("id_card") String id_card
            , @Field("remark") @Nullable String remark
            , @Field("age") @Nullable String age
            , @Field("height") @Nullable String height
            , @Field("rider_id") String idcrad
    );

    @FormUrlEncoded
    @POST("v1/user/delUserRider")
    Observable<BResponse<Object>> delUserRider(@Field("rider_id") String rider_id, @Field("type") String type);

    @POST("v1/user/getVipConfig")
    Observable<BResponse<List<VipBean>>> getVipConfig();

    /**
     * The result is an untyped Map<String, Object>, so callers read keys by name and cast the
     * values themselves.
     */
    @FormUrlEncoded
    @POST("v1/user/chargeVip")
    Observable<BResponse<Map<String, Object>>> chargeVip(@Field("vip_id") String vip_id, @Field("pay_type") String pay_type);

    @FormUrlEncoded
    @POST("v1/user/vipRecord")
    Observable<BResponse<List<VipRecordBean>>> vipRecord(@Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("v1/user/balanceRecord")
    Observable<BResponse<List<BalanceBean>>> balanceRecord(@Field("page") int page, @Field("limit") int limit);

    /**
     * Mixes a String order_id with paging ints. type is a String, so a null type drops it from the
     * form.
     */
    @FormUrlEncoded
    @POST("v1/user/getMemberList")
    Observable<BResponse<List<MemberBean>>> getMemberList(@Field("order_id") String order_id, @Field("page") int page, @Field("limit") int limit, @Field("type") String type);

    /**
     * Posts to the v1/home path rather than v1/user, yet returns the same MemberBean list as
     * getMemberList.
     */
    @FormUrlEncoded
    @POST("v1/home/getCarpoolPersonList")
    Observable<BResponse<List<MemberBean>>> getCarpoolPersonList(@Field("order_id") String order_id, @Field("page") int page, @Field("limit") int limit);

    /**
     * The user and IsHome variants below take the same sub_order_id and return the same bean type.
     * They differ only in the v1/user versus v1/home path.
     */
    @FormUrlEncoded
    @POST("v1/user/getCarryMemberList")
    Observable<BResponse<List<MemberCarryBean>>> getCarryMemberList(@Field("sub_order_id") String sub_order_id);

    @FormUrlEncoded
    @POST("v1/home/getCarryMemberList")
    Observable<BResponse<List<MemberCarryBean>>> getCarryMemberListIsHome(@Field("sub_order_id") String sub_order_id);

    @FormUrlEncoded
    @POST("v1/user/getMainMemberInfo")
    Observable<BResponse<MemberMainBean>> getMainMemberInfo(@Field("sub_order_id") String sub_order_id);

    @FormUrlEncoded
    @POST("v1/home/getMainMemberInfo")
    Observable<BResponse<MemberMainBean>> getMainMemberInfoIsHome(@Field("sub_order_id") String sub_order_id);

    @FormUrlEncoded
    @POST("v1/user/getTripPlanList")
    Observable<BResponse<List<TripPlanBean>>> getTripPlanList(@Field("page") int page, @Field("limit") int limit);

    /**
     * status is a primitive int here, so it is always sent, and 0 goes out as 0 rather than being
     * dropped.
     */
    @FormUrlEncoded
    @POST("v1/user/getLaunchCarpoolOrderList")
    Observable<BResponse<List<CarpoolOrderBean>>> getLaunchCarpoolOrderList(@Field("page") int page, @Field("limit") int limit, @Field("status") int status);

    @FormUrlEncoded
    @POST("v1/user/getJoinOrderList")
    Observable<BResponse<List<CarpoolOrderBean>>> getJoinOrderList(@Field("page") int page, @Field("limit") int limit, @Field("status") int status);

    @POST("v1/user/getDefaultBank")
    Observable<BResponse<BankBean>> getDetaultBank();

    /**
     * Cancellation is split by order kind and payment state. Carpool and charter orders use
     * order_id, join orders use sub_order_id, and the caller picks the BeforePay or AfterPay
     * endpoint. Nothing here checks which one matches the order.
     */
    @FormUrlEncoded
    @POST("v1/user/cancelCarpoolOrderAfterPay")
    Observable<BResponse<Object>> cancelCarpoolOrderAfterPay(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("v1/user/cancelCarpoolOrderBeforePay")
    Observable<BResponse<Object>> cancelCarpoolOrderBeforePay(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("v1/user/cancelJoinOrderAfterPay")
    Observable<BResponse<Object>> cancelJoinOrderAfterPay(@Field("sub_order_id") String sub_order_id);

    @FormUrlEncoded
    @POST("v1/user/cancelJoinOrderBeforePay")
    Observable<BResponse<Object>> cancelJoinOrderBeforePay(@Field("sub_order_id") String sub_order_id);

    @FormUrlEncoded
    @POST("v1/user/cancelCharterOrderAfterPay")
    Observable<BResponse<Object>> cancelCharterOrderAfterPay(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("v1/user/cancelCharterOrderBeforePay")
    Observable<BResponse<Object>> cancelCharterOrderBeforePay(@Field("order_id") String order_id);


    @FormUrlEncoded
    @POST("v1/user/delCarpoolOrder")
    Observable<BResponse<Object>> delCarpoolOrder(@Field("order_id") String order_id);

    /**
     * The join-order calls for delete, detail, finish and evaluate take a parameter named order_id
     * but send it as sub_order_id, so a sub-order id must be passed.
     */
    @FormUrlEncoded
    @POST("v1/user/delJoinOrder")
    Observable<BResponse<Object>> delJoinOrder(@Field("sub_order_id") String order_id);

    @FormUrlEncoded
    @POST("v1/user/delCharterOrder")
    Observable<BResponse<Object>> delCharterOrder(@Field("order_id") String order_id);

    /**
     * user_coupon_id is a boxed Integer, so null leaves the coupon out of the form while 0 is
     * still sent. insurance_ids and amount are Strings passed through as given, and the untyped
     * Map result is read by key.
     */
    @FormUrlEncoded
    @POST("v1/user/payCarpoolOrder")
    Observable<BResponse<Map<String, Object>>> payCarpoolOrder(@Field("order_id") String order_id, @Field("insurance_ids") String insurance_ids, @Field("user_coupon_id") Integer user_coupon_id, @Field("pay_type") String pay_type, @Field("amount") String amount);

    @FormUrlEncoded
    @POST("v1/user/payJoinOrder")
    Observable<BResponse<Map<String, Object>>> payJoinOrder(@Field("sub_order_id") String sub_order_id, @Field("insurance_ids") String insurance_ids, @Field("user_coupon_id") Integer user_coupon_id, @Field("pay_type") String pay_type, @Field("amount") String amount);

    @FormUrlEncoded
    @POST("v1/user/payCharterOrder")
    Observable<BResponse<Map<String, Object>>> payCharterOrder(@Field("order_id") String order_id, @Field("insurance_ids") String insurance_ids, @Field("user_coupon_id") Integer user_coupon_id, @Field("pay_type") String pay_type, @Field("amount") String amount);

    @FormUrlEncoded
    @POST("v1/user/getCarpoolOrderDetail")
    Observable<BResponse<CarpoolOrderDetailBean>> getCarpoolOrderDetail(@Field("order_id") String order_id);

    /**
     * Join orders come back as CarpoolOrderDetailBean, the same type as carpool details, while
     * charter details use their own bean.
     */
    @FormUrlEncoded
    @POST("v1/user/getJoinOrderDetail")
    Observable<BResponse<CarpoolOrderDetailBean>> getJoinOrderDetail(@Field("sub_order_id") String order_id);

    @FormUrlEncoded
    @POST("v1/user/getCharterOrderDetail")
    Observable<BResponse<CharterOrderDetailBean>> getCharterOrderDetail(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("v1/user/finishCarpoolOrder")
    Observable<BResponse<Object>> finishCarpoolOrder(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("v1/user/finishJoinOrder")
    Observable<BResponse<Object>> finishJoinOrder(@Field("sub_order_id") String order_id);

    @FormUrlEncoded
    @POST("v1/user/finishCharterOrder")
    Observable<BResponse<Object>> finishCharterOrder(@Field("order_id") String order_id);

    /**
     * score is a primitive int and is always sent. evaluate_img and evaluate_content are Strings,
     * so a null image or text is omitted.
     */
    @FormUrlEncoded
    @POST("v1/user/evaluateCarpoolOrder")
    Observable<BResponse<Object>> evaluateCarpoolOrder(@Field("order_id") String order_id, @Field("score") int score
            , @Field("evaluate_img") String evaluate_img, @Field("evaluate_content") String evaluate_content);

    @FormUrlEncoded
    @POST("v1/user/evaluateCharterOrder")
    Observable<BResponse<Object>> evaluateCharterOrder(@Field("order_id") String order_id, @Field("score") int score
            , @Field("evaluate_img") String evaluate_img, @Field("evaluate_content") String evaluate_content);

    @FormUrlEncoded
    @POST("v1/user/evaluateJoinOrder")
    Observable<BResponse<Object>> evaluateJoinOrder(@Field("sub_order_id") String order_id, @Field("score") int score
            , @Field("evaluate_img") String evaluate_img, @Field("evaluate_content") String evaluate_content);

    /**
     * Sends a sub_order_id with a String type passed through as given. The accepted type values
     * are not defined here.
     */
    @FormUrlEncoded
    @POST("v1/user/opCarpoolApply")
    Observable<BResponse<Object>> opCarpoolApply(@Field("sub_order_id") String order_id, @Field("type") String type);

    @FormUrlEncoded
    @POST("v1/user/receiveCoupon")
    Observable<BResponse<Object>> receiveCoupon(@Field("type") String type);

    @FormUrlEncoded
    @POST("v1/user/getMyCouponList")
    Observable<BResponse<List<CouponBean>>> getMyCouponList(@Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("v1/user/delMyCoupon")
    Observable<BResponse<Object>> delMyCoupon(@Field("user_coupon_id") String user_coupon_id);

    @FormUrlEncoded
    @POST("v1/user/setDefaultBank")
    Observable<BResponse<Object>> setDefaultBank(@Field("bank_id") String bank_id);

    /**
     * Returns a Map<String, String> rather than a bean, so callers read the result by key.
     */
    @FormUrlEncoded
    @POST("v1/user/getBankNameByCard")
    Observable<BResponse<Map<String,String>>> getBankNameByCard(@Field("bank_no") String bankNumber);

    @FormUrlEncoded
    @POST("v1/user/delTripPlan")
    Observable<BResponse<Object>> delTripPlan(@Field("order_id") String order_id);

    /**
     * The Java name tripPlanDetail differs from the getTripPlanDetail path, so search by path when
     * tracing server calls.
     */
    @FormUrlEncoded
    @POST("v1/user/getTripPlanDetail")
    Observable<BResponse<TripPlanDetailBean>> tripPlanDetail(@Field("order_id") String order_id);

    /**
     * Has no fields, so it is not form-encoded and posts an empty body. The result is a string map
     * read by key.
     */
    @POST("v1/user/getUserShareLink")
    Observable<BResponse<Map<String, String>>> getShareLink();

    @FormUrlEncoded
    @POST("v1/user/confirmUseCar")
    Observable<BResponse<Object>> confirmUseCar(@Field("order_id") String order_id);

    /**
     * Posted under v1/index rather than v1/user, with a driver_id alongside the order_id.
     */
    @FormUrlEncoded
    @POST("v1/index/afreshCharterOrder")
    Observable<BResponse<Object>> afreshCharterOrder(@Field("order_id") String order_id,@Field("driver_id") String driver_id);


}
