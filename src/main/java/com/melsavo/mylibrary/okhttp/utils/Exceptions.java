/*
 * Formats a message with String.format and throws it as an IllegalArgumentException.
 */
package com.melsavo.mylibrary.okhttp.utils;

public class Exceptions {

    public static void illegalArgument(String message, Object... args) {
        throw new IllegalArgumentException(String.format(message, args));
    }
}
