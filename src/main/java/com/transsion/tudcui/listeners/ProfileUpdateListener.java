package com.transsion.tudcui.listeners;

public interface ProfileUpdateListener {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
