/*
 * Retrofit converter that reads the response's status fields before deciding whether to parse the
 * full body.
 */
package com.melmemex.all.baselib.network;

import com.google.gson.Gson;
import com.melmemex.all.baselib.util.rxjavaUtil.BResponse;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 自定义响应体转化器
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  /**
   * Gson Gson对象，用于完成具体的转化工作
   */
  private final Gson gson;
  /**
   * Type Type对象，用于实现泛型的动态解析
   */
  private final Type type;

  public GsonResponseBodyConverter(Gson gson, Type type) {
    this.gson = gson;
    this.type = type;
  }

  /**
   * 状态为200时按type解析，否则返回仅含状态信息的BResponse
   */
  @Override
  public T convert(ResponseBody value) throws IOException {
    // string() consumes the body, so the text is kept in json and parsed twice below.
    String json = value.string();

    try {
      // status, count, time and msg must all be present with the right types. Otherwise
      // JSONException is caught and convert returns null, even for an otherwise valid response.
      JSONObject jsonObject = new JSONObject(json);
      BResponse responseEntity = new BResponse();
      responseEntity.status = jsonObject.getInt("status");
      responseEntity.count = jsonObject.getInt("count");
      responseEntity.time = jsonObject.getInt("time");
      responseEntity.msg = jsonObject.getString("msg");
      if (responseEntity.status == 200) {
        T t = gson.fromJson(json, type);

        return t;
      } else {
        // A non-200 status returns the bare BResponse cast to T. For example, status 401 yields a
        // BResponse holding 401 and its msg, not a parsed T.
        return (T) responseEntity;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }

  }
}
