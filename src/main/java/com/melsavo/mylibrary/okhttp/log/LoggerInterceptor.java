package com.melsavo.mylibrary.okhttp.log;

import com.melsavo.mylibrary.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request (method, url, body) and its answer (code, body) under the given tag.
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Without a request body, only the method and url are logged.
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        LogUtil.e(tag, request.method() + " " + request.url() + " " + body);
        // The request line is logged first, so it is kept even when proceed throws.
        Response response = chain.proceed(request);
        // peekBody leaves the body unread for the caller.
        LogUtil.e(tag, response.code() + " " + request.url() + " " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
