/*
 * Base of the order refresh events; it carries no data, only its type.
 */
package com.evvatec.lrtravel.event;

/**
 * 订单更新事件
 */
public class RefreshEvent {
    public RefreshEvent() {
        super();
    }
}
