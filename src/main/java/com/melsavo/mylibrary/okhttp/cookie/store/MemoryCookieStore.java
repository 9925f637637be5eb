package com.melsavo.mylibrary.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory per host for the life of the process; a cookie replaces an earlier one
 * of the same name, and expired ones are dropped when read.
 */
public class MemoryCookieStore {

    /**
     * Keyed by url.host(): cookies are looked up only under the host that set them.
     */
    private final Map<String, List<Cookie>> allCookies = new HashMap<>();

    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> hostCookies = allCookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new ArrayList<>();
            allCookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = hostCookies.iterator();
            while (it.hasNext()) {
                // Matched on name alone, so same-named cookies with different paths replace each
                // other.
                if (it.next().name().equals(cookie.name())) {
                    it.remove();
                }
            }
            hostCookies.add(cookie);
        }
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> hostCookies = allCookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = hostCookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Expired cookies are removed from the store here, not only skipped.
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
