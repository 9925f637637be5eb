package com.melsavo.mylibrary.utils;

import com.alibaba.fastjson.JSON;

/**
 * fastjson from and to strings; JSONUtils (baselib) covers values taken out of an already parsed
 * map.
 */
public class JsonManager {

    /**
     * Maps the JSON string onto clazz with fastjson's default settings.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
