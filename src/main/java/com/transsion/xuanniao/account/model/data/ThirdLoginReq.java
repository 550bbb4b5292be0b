package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** Sign in with a third-party account's token. */
public class ThirdLoginReq implements Serializable {

    private String token;
    private int thirdType;

    public void setToken(String token) {
        this.token = token;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }
}
