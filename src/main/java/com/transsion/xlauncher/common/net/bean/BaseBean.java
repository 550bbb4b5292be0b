package com.transsion.xlauncher.common.net.bean;

/**
 * The news services' answer around its data: a status (200 when it succeeded), a message and the
 * data itself.
 */
public class BaseBean<T> {
    public static final int STATUS_OK = 200;

    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
