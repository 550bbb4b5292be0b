package com.bravotix.zeroscreen.callback;

/**
 * Result of a feeds request: the parsed data, or the failing code or response.
 */
public interface CallBack {

    <T> void success(T t);

    void fail(String code);
}
