/*
 * Plain holder pairing a numeric code with its message text.
 */
package com.melsavo.mylibrary;

public class ExceptionCode {

    public int code;
    public String msg;

}
