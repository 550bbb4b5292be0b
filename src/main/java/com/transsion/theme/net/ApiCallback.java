package com.transsion.theme.net;

/**
 * Result of a theme server request. T is the parsed reply (a String or a response bean, per
 * request); failures carry an error code (-1, -3 or a parsed server status) and a message.
 */
public interface ApiCallback {
    <T> void onSuccess(T result, int code);

    void onFailure(int errorCode, String message);
}
