package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** Checks a verification code. */
public class VerifyCodeReq implements Serializable {

    private String phone;
    private String email;
    private String code;
    private String sceneCode;
    private String verifyId;
    /** The app that asks, as the server knows it. */
    private String clientId;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
