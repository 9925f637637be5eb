/*
 * Loads province and city lists from two JSON asset files with fastjson and links each city to its
 * province by matching province_id. getJson reads through the application instance in
 * BaseApplication.baseApplication, which must be set before any call. The result is the province
 * list, each holding its matched cities.
 */
package com.melmemex.all.baselib.util;

import com.alibaba.fastjson.JSON;
import com.melmemex.all.baselib.bean.CityBean;
import com.melmemex.all.baselib.bean.ProvinceBean;
import com.melmemex.all.baselib.mvp.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class CityUtils {
    /**
     * Lines are joined with no separator, which keeps JSON valid but drops the newlines; on
     * IOException whatever was read so far, possibly nothing, is returned.
     */
    public static String getJson(String filename) {
        StringBuilder text = new StringBuilder();
        try {
            BaseApplication context = BaseApplication.baseApplication;
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(filename)));

            for (String line; (line = bufferedReader.readLine()) != null; ) {
                text.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * 加载IDMap格式：
     * 省 1：郑州 1，郑州 2，郑州 3....
     * 省 2：太原 1，太原 2，利县 3....
     */
    public static List<ProvinceBean> getProvinceBeans() {
        String city = getJson("lazy_city.json");
        String province = getJson("lazy_province.json");
        List<ProvinceBean> provinceBeans = JSON.parseArray(province, ProvinceBean.class);
        List<CityBean> cityBeens = JSON.parseArray(city, CityBean.class);
        // For each city the provinces are scanned until the first matching id, so the work is
        // cities times provinces; a city with no matching province gets no province and appears in
        // no list.
        for (int i = 0; i < cityBeens.size(); i++) {
            for (int j = 0; j < provinceBeans.size(); j++) {
                CityBean cityBean = cityBeens.get(i);
                ProvinceBean provinceBean = provinceBeans.get(j);
                if (cityBean.getProvince_id() == provinceBean.getProvince_id()) {
                    cityBean.setProvince(provinceBean);
                    provinceBean.addCity(cityBean);
                    break;
                }
            }
        }
        return provinceBeans;
    }


}
