/*
 * Carries no data; only its class sets it apart from other RefreshEvent subtypes.
 */
package com.evvatec.lrtravel.event;

/**
 * 拼车订单更新事件
 */
public class RefreshCarpoolEvent extends RefreshEvent {
    public RefreshCarpoolEvent() {
        super();
    }
}
