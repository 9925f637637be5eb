/*
 * Extends BaseEvent rather than RefreshEvent, so it is not a RefreshEvent.
 */
package com.evvatec.lrtravel.event;

/**
 * 行程规划更新事件
 */
public class RefreshTripPlanEvent extends BaseEvent {
    public RefreshTripPlanEvent() {
        super();
    }
}
