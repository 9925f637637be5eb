/*
 * Stand-in for the AMap navigation SDK: a location update during navigation (never sent here).
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
