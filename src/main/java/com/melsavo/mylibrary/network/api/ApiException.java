package com.melsavo.mylibrary.network.api;

/**
 * Failure of an HttpManager request: code is the HTTP status, or HttpRequestCode.NET_ERROR when
 * no answer arrived or it could not be read; the message says what went wrong.
 */
public class ApiException extends Exception {

    /**
     * Compare with HttpRequestCode.NET_ERROR to tell a missing answer from an HTTP error status.
     */
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
