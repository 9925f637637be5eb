package com.melsavo.mylibrary.okhttp.request;

import com.melsavo.mylibrary.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request to make: the builder already holds the url, the tag and the headers; a subclass
 * makes the body from params and finishes the builder with its method.
 */
public abstract class OkHttpRequest {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    /**
     * Filled by the constructor; a subclass adds only the method and the body in buildRequest.
     */
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        // header() replaces any earlier value of the same name, so each map key yields one header.
        builder.url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    /**
     * Body first, then the request, so buildRequest receives what buildRequestBody made.
     */
    public Request generateRequest() {
        return buildRequest(buildRequestBody());
    }
}
