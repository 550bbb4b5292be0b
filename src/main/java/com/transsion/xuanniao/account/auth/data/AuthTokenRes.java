package com.transsion.xuanniao.account.auth.data;

import java.io.Serializable;

/** The token an app gets for the account it was granted. */
public class AuthTokenRes implements Serializable {

    public String accessToken;
    public String refreshToken;
    public long expiresIn;
    public String openId;
}
