/*
 * Empty base type for events; it carries no data, only its type.
 */
package com.evvatec.lrtravel.event;

/**
 * 事件基类
 */
public class BaseEvent {
    public BaseEvent() {
        super();
    }
}
