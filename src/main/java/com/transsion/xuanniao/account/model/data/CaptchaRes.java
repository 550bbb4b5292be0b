package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** A captcha image, and the ticket and code it was sent with. */
public class CaptchaRes implements Serializable {

    private String captchaTicket;
    private String captchaCode;
    private String captchaBase64;

    public String getCaptchaTicket() {
        return captchaTicket;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public String getCaptchaBase64() {
        return captchaBase64;
    }
}
