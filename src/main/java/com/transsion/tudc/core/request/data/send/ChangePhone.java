/*
 * Request payload for changing the account phone number, holding country code, phone, captcha and
 * the password in hashed form.
 */
package com.transsion.tudc.core.request.data.send;

import android.text.TextUtils;

import lib.account.sdk.core.crypto.util.HashUtils;

public class ChangePhone extends BaseData {

    private String cc;

    private String phone;

    private String captcha;

    // password cipher
    private String pwds;

    public ChangePhone(String cc, String phone, String code, String password) {
        this.cc = cc;
        this.phone = phone;
        captcha = code;
        // A null or empty password leaves pwds null. setPwds stores its argument as given, without
        // hashing.
        if (!TextUtils.isEmpty(password)) {
            pwds = HashUtils.encode(password);
        }
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getCc() {
        return cc;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwds() {
        return pwds;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwds(String pwds) {
        this.pwds = pwds;
    }


}
