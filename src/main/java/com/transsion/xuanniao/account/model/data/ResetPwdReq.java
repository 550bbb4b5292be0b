package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** Sets a new password after the account was verified. */
public class ResetPwdReq implements Serializable {

    public String phone;
    public String email;
    public String ticket;
    public String verificationCode;
    public String password;
    public String clientId;
}
