package com.melsavo.mylibrary.okhttp.cookie;

import com.melsavo.mylibrary.okhttp.cookie.store.MemoryCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar backed by a MemoryCookieStore.
 */
public class CookieJarImpl implements CookieJar {

    private final MemoryCookieStore cookieStore;

    public CookieJarImpl(MemoryCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // OkHttp calls this after each answer with the cookies it parsed; what is kept is decided
        // by the store.
        cookieStore.add(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // OkHttp expects a non-null list; the store gives an empty one for an unknown host.
        return cookieStore.get(url);
    }
}
