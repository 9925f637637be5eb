/*
 * Serializable event that carries one push message string in a public field.
 */
package com.melsavo.mylibrary.entity;

import java.io.Serializable;

/**
 * 类描述：   推送事件
 */
public class MessageRespEvent implements Serializable {

    public String message;

    public MessageRespEvent(String message) {
        this.message = message;
    }
}
