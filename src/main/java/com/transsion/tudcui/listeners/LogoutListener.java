package com.transsion.tudcui.listeners;

public interface LogoutListener {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
