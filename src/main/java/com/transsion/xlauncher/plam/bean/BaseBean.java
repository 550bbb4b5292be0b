package com.transsion.xlauncher.plam.bean;

/**
 * The common part of the recommend server's answers: a result code and its message.
 */
public class BaseBean {
    public int code;
    public String message;

    @Override
    public String toString() {
        return "code=" + code + " message=" + message;
    }
}
