package com.transsion.tudcui.listeners;

public interface LoginListener {
    void onSuccess(long openId, String token);

    void onFail(int errorCode, String errorMsg);
}
