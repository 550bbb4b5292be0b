/*
 * Request payload for resetting a password with a verification code. No stored salt is used: the
 * new password is digested twice, then encrypted into npwds and signed into npwda with the same
 * key string. Account type, country code, account name and captcha are stored as given. The
 * setters store their arguments directly without encoding.
 */
package com.transsion.tudc.core.request.data.send;

import lib.account.sdk.core.crypto.util.CipherUtils;
import lib.account.sdk.core.crypto.util.HashUtils;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class PasswordReset extends BaseData {

    /**
     * account type
     */
    private int accountType;
    /**
     * phone country code
     */
    private String cc;
    /**
     * account
     */
    private String account;
    /**
     * password cipher
     */
    private String npwds;
    /**
     * password check code
     */
    private String npwda;

    /**
     * verification code
     */
    private String captcha;

    public PasswordReset(int accountType, String cc, String loginName, String loginPasswordNew
            , String captcha) {
        this.accountType = accountType;
        this.cc = cc;
        this.account = loginName;
        try {
            // The double digest is computed twice, once for encryption and once for signing, and
            // both runs get the same input.
            this.npwds = CipherUtils.encrypt(HashUtils.digest(HashUtils.digest(loginPasswordNew)), "APP_KEY_PLACEHOLDER");
            this.npwda = CipherUtils.sign(HashUtils.digest(HashUtils.digest(loginPasswordNew)).getBytes(),
                    "APP_KEY_PLACEHOLDER".getBytes());
        } catch (NoSuchAlgorithmException e) {
            // If encryption or signing throws, the trace is printed and npwds, npwda or both stay
            // null.
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try block, so captcha is stored even when encryption fails.
        this.captcha = captcha;
    }

    public String getAccount() {
        return account;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getCc() {
        return cc;
    }

    public String getNpwda() {
        return npwda;
    }

    public String getNpwds() {
        return npwds;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setNpwda(String npwda) {
        this.npwda = npwda;
    }

    public void setNpwds(String npwds) {
        this.npwds = npwds;
    }


}
