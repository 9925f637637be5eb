package com.melsavo.mylibrary.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melsavo.mylibrary.GlobalAppConfig;
import com.melsavo.mylibrary.constants.HttpRequestCode;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.okhttp.OkHttpUtils;
import com.melsavo.mylibrary.okhttp.request.OkHttpRequest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Form POSTs to the UrlEntity addresses. The answer comes back on the main thread: the whole body
 * ({"status":..,"msg":..,"data":..}, whatever its status) to onResponse, or an ApiException to
 * onErrorResponse when there is no answer, the HTTP status is not 2xx or the body is not a JSON
 * object.
 */
public class HttpManager {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface Responses {

        /**
         * @param result the response body
         * @param msg    its "msg" field ("" when absent)
         */
        void onResponse(String result, String msg);

        /**
         * @param e   the failure, with the HTTP status or HttpRequestCode.NET_ERROR as code
         * @param msg the failure's message
         */
        void onErrorResponse(ApiException e, String msg);
    }

    /**
     * The form fields of a request from name/value pairs (getMap("page", "1", "type", "2"));
     * the map may be filled further before posting.
     */
    public static Map<String, String> getMap(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // A trailing key without a value is dropped, and getMap() gives an empty map. A repeated
        // key overwrites the value but keeps its first position.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static void volleyPost(String url, Map<String, String> params, Responses responses) {
        volleyPost(url, params, responses, null);
    }

    /**
     * The request is tagged with context; when GlobalAppConfig asks for it, failures are also
     * shown there as a toast.
     */
    public static void volleyPost(String url, Map<String, String> params, final Responses responses, final Context context) {
        // Tagged with the context. Headers are null, so every header comes from the interceptors
        // added in client().
        Request request = new OkHttpRequest(url, context, params, null, 0) {
            @Override
            protected RequestBody buildRequestBody() {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : this.params.entrySet()) {
                    // like Retrofit's @Field, a null value leaves the field out
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
                return form.build();
            }

            @Override
            protected Request buildRequest(RequestBody requestBody) {
                return builder.post(requestBody).build();
            }
        }.generateRequest();

        // Both callbacks run on an OkHttp worker thread; every outcome is posted to HANDLER before
        // it reaches responses.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(new ApiException(HttpRequestCode.NET_ERROR, "网络连接错误，请检测你的网络设置！"), responses, context);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // The body is read before the status check so the response is closed on every
                    // path; code() stays readable after close.
                    body = response.body().string();
                } catch (IOException e) {
                    fail(new ApiException(HttpRequestCode.NET_ERROR, "网络连接错误，请检测你的网络设置！"), responses, context);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(new ApiException(response.code(), response.code() + "错误"), responses, context);
                    return;
                }
                JSONObject envelope;
                try {
                    // A parse exception and a null result both leave envelope null and end in
                    // fail.
                    envelope = JSON.parseObject(body);
                } catch (RuntimeException e) {
                    envelope = null;
                }
                if (envelope == null) {
                    fail(new ApiException(response.code(), "后台问题接口返回有点问题：" + body), responses, context);
                    return;
                }
                final String msg = envelope.getString("msg") == null ? "" : envelope.getString("msg");
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        responses.onResponse(body, msg);
                    }
                });
            }
        });
    }

    /**
     * The library's client (OkHttpUtils) with the interceptors of the Retrofit stack (ApiUtil),
     * read at every call, so both stacks send the same headers: the logged-in user's "token"
     * included, which the app's Application installs through ApiUtil.setAppinterceptor.
     */
    private static OkHttpClient client() {
        // newBuilder shares the base client's connection pool and dispatcher, so building a client
        // per call opens no extra connections.
        OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(ApiUtil.headInterceptor);
        // Null until the app installs it; requests sent before that carry no token.
        if (ApiUtil.Appinterceptor != null) {
            builder.addInterceptor(ApiUtil.Appinterceptor);
        }
        return builder.build();
    }

    private static void fail(final ApiException e, final Responses responses, final Context context) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The toast needs a context and the main thread, so it is shown inside the posted
                // runnable.
                if (context != null && GlobalAppConfig.isGlobalToastHttpError()) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                responses.onErrorResponse(e, e.getMessage());
            }
        });
    }
}
