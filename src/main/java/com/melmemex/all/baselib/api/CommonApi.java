package com.melmemex.all.baselib.api;

import com.melmemex.all.baselib.bean.CarTypeBean;
import com.melmemex.all.baselib.bean.LabelBean;
import com.melmemex.all.baselib.util.rxjavaUtil.BResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 公用接口
 */
public interface CommonApi {
    //系统配置
    @POST("common/getSystemConfig")
    Observable<BResponse<Map<String, String>>> getSystemConfig();

    //条款说明
    @FormUrlEncoded
    @POST("common/getAgreement")
    Observable<BResponse<Map<String, Object>>> getAgreement(@Field("type") String type);

    //发送短信验证码
    @FormUrlEncoded
    @POST("common/sendSMS")
    Observable<BResponse<Map<String, Object>>> sendSms(@Field("mobile") String phone);

    //通用图片上传
    @POST("common/uploadImg")
    @Multipart
    Observable<BResponse<List<String>>> uploadImage(@Part MultipartBody.Part[] body);


    //车型列表
    @POST("v1/home/getCarTypeList")
    Observable<BResponse<List<CarTypeBean>>> getCarTypeList();

    //标签列表
    @POST("v1/home/getLabelList")
    Observable<BResponse<List<LabelBean>>> getLabelList();
}
