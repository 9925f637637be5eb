/*
 * Stand-in for the AMap navigation SDK AmapNaviPage: no navigation page exists here, so
 * showRouteActivity only records the request (readable with getLastParams) and calls nothing back.
 */
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

    private static final AmapNaviPage instance = new AmapNaviPage();

    private AmapNaviParams lastParams;

    public static AmapNaviPage getInstance() {
        return instance;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastParams = params;
    }

    /** The params of the last showRouteActivity call (null before any). */
    public AmapNaviParams getLastParams() {
        return lastParams;
    }
}
