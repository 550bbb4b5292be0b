package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** The token that binds a third-party account. */
public class ApplyTokenRes implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }
}
