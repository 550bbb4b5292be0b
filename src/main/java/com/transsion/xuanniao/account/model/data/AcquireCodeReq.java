package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** Asks the server to send a verification code by SMS or e-mail. */
public class AcquireCodeReq implements Serializable {

    private String phone;
    private String email;
    private String sceneCode;
    private String captchaCode;
    private String captchaV2;
    private String captchaTicket;
    private String googleHashCode;
    /** The app that asks, as the server knows it. */
    private String clientId;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public void setCaptchaV2(String captchaV2) {
        this.captchaV2 = captchaV2;
    }

    public void setCaptchaTicket(String captchaTicket) {
        this.captchaTicket = captchaTicket;
    }

    public void setGoogleHashCode(String googleHashCode) {
        this.googleHashCode = googleHashCode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
