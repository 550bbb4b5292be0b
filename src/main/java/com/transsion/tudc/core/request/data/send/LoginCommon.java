/*
 * Login request payload with public fields. The constructor overwrites each default; only pwds
 * keeps "" when the password is null or empty, and otherwise holds the HashUtils encoding.
 */
package com.transsion.tudc.core.request.data.send;

import android.text.TextUtils;

import lib.account.sdk.core.crypto.util.HashUtils;

public class LoginCommon extends BaseData {

    public int accountType = 3;
    public String cc;
    public String account = "";
    public String pwds = "";
    public String google_gaid = "";

    public LoginCommon(int accountType, String cc, String account, String pwd, String google_gaid) {
        this.accountType = accountType;
        this.cc = cc;
        this.account = account;
        if(!TextUtils.isEmpty(pwd)){
            this.pwds = HashUtils.encode(pwd);
        }
        this.google_gaid = google_gaid;
    }
}
