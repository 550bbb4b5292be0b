package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** Sign in with an SMS or e-mail code. */
public class LoginByCodeReq implements Serializable {

    private String phone;
    private String email;
    private String verificationCode;
    private String clientId;
    private int extraInfo;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setExtraInfo(int extraInfo) {
        this.extraInfo = extraInfo;
    }
}
