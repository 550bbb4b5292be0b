package com.transsion.tudcui.listeners;

public interface ProfileSyncListener {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
