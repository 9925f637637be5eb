package com.melmemex.all.baselib.network;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory that reads every response body with GsonResponseBodyConverter, which
 * checks the envelope's status before parsing. Requests are not converted here: the APIs send
 * only form fields, query parameters and multipart parts.
 */
public class ResponseConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static ResponseConverterFactory create() {
        // One Gson instance is shared by every converter this factory makes.
        return new ResponseConverterFactory(new Gson());
    }

    private ResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // This never returns null, so Retrofit never asks a converter factory added after this one
        // to read response bodies.
        return new GsonResponseBodyConverter<>(gson, type);
    }
}
