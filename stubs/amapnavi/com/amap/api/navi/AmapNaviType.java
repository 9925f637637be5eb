/*
 * Stand-in for the AMap navigation SDK: the kind of route the navigation page plans.
 */
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
