package com.transsion.athena.task;

/**
 * Pairs a status code with a value of any type.
 */
public class ConfigResult<T> {

    public int code;
    public T value;

    public ConfigResult(int code, T value) {
        this.code = code;
        this.value = value;
    }
}
