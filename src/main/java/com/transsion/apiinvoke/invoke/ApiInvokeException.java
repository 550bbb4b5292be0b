package com.transsion.apiinvoke.invoke;

/**
 * A failed invoke with the result code that ApiResponse.onException passes on.
 */
public class ApiInvokeException extends RuntimeException {

    private final int code;

    public ApiInvokeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
