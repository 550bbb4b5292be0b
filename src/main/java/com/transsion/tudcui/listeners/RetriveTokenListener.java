package com.transsion.tudcui.listeners;

/** The result of exchanging a sign-in ticket for the account's token. */
public interface RetriveTokenListener {
    void onFail(int errorCode, String errMsg);

    void onSuccess(long id, String token);
}
