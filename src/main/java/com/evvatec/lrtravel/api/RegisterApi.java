package com.evvatec.lrtravel.api;

import android.support.annotation.Nullable;

import com.evvatec.lrtravel.bean.UserLoginBean;
import com.melmemex.all.baselib.util.rxjavaUtil.BResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Describe:验证码登录与验证
 */
public interface RegisterApi {

    /**
     * 才有第三方登录
     * @param third_id 第三方id
     * @param type 1微信2qq
     * @return
     */
    @FormUrlEncoded
    @POST("v1/login/thirdLogin")
    Observable<BResponse<Map<String,Object>>> thirdLogin(@Field("third_id") String third_id, @Field("type") String type);
    /**
     * 验证码登陆
     * @param mobile
     * @param verify
     * @param inviteCode
     * @param type
     * @param third_id
     * @param device ios or android
     * @return
     */
    @FormUrlEncoded
    @POST("v1/login/mobileLogin")
    Observable<BResponse<UserLoginBean>> mobileLogin(@Field("third_id") @Nullable String third_id, @Field("type") @Nullable String type,
                                           @Field("mobile") String mobile,
                                           @Field("invite_code") @Nullable String inviteCode, @Field("verify") String verify,
                                           @Field("device") String device, @Field("device_id") String device_id,@Field("version") String version);


}
