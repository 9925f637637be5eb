/*
 * Converts a value in a map of parsed JSON into typed objects by writing it back to JSON text with
 * fastjson and parsing that text as the requested class.
 */
package com.melmemex.all.baselib.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JSONUtils {

    /**
     * A missing key gives a new empty list.
     */
    public static <T> List<T> getList(Map<String, Object> map, String key, Class<T> tClass) {
        if (map.containsKey(key)) {
            String s = JSON.toJSONString(map.get(key));
            List<T> ts = JSON.parseArray(s, tClass);
            return ts;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * A missing key gives null, so callers must check before use.
     */
    public static <T> T getOBject(Map<String, Object> map, String key, Class<T> tClass) {
        if (map.containsKey(key)) {
            String s = JSON.toJSONString(map.get(key));
            T t = JSON.parseObject(s, tClass);
            return t;
        } else {
            return null;
        }
    }
}
