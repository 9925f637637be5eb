/*
 * Carries no data; only its class sets it apart from other RefreshEvent subtypes.
 */
package com.evvatec.lrtravel.event;

/**
 * 包车订单更新事件
 */
public class RefreshCharterEvent extends RefreshEvent {
    public RefreshCharterEvent() {
        super();
    }
}
