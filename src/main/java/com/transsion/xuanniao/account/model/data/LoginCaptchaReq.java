package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** Sign in with a password, with the captcha when the server asked for one. */
public class LoginCaptchaReq implements Serializable {

    public String phone;
    public String email;
    public String username;
    public String password;
    public String captchaCode;
    public String captchaV2;
    public String captchaTicket;
    public int extraInfo;
    public String clientId;
}
