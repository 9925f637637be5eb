/*
 * Carries no data; only its class sets it apart from other RefreshEvent subtypes.
 */
package com.evvatec.lrtravel.event;

/**
 * 自由行订单更新事件
 */
public class RefreshTravelEvent extends RefreshEvent {
    public RefreshTravelEvent() {
        super();
    }
}
