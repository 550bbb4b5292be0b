/*
 * Request payload for verifying the current password. The constructor runs encodePassword only for
 * a non-empty password.
 */
package com.transsion.tudc.core.request.data.send;

import android.text.TextUtils;

import com.transsion.core.utils.SharedPreferencesUtil;

import lib.account.sdk.core.crypto.util.CipherUtils;
import lib.account.sdk.core.crypto.util.HashUtils;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * Request body carrying the salted and encrypted password for verification.
 */
public class PasswordVerify extends BaseData {

    /**
     * password cipher
     */
    public String pwds = "";

    public PasswordVerify(String pwd) {
        // A null or empty password leaves pwds as "".
        if(!TextUtils.isEmpty(pwd)){
            this.pwds = encodePassword(pwd);
        }
    }
    /**
     * Computes the digest of the password's double digest joined with the salt stored under "SALT"
     * in the "TUDC" preferences, then encrypts it. Returns null if NoSuchAlgorithmException or
     * InvalidKeySpecException is thrown, and in that case pwds becomes null. Other exceptions pass
     * up to the caller.
     */
    public String encodePassword(String oldPassword) {
        String pwdSecret = HashUtils.digest(HashUtils.digest(oldPassword)
                + SharedPreferencesUtil.getInstance("TUDC").getString("SALT"));
        try{
            pwdSecret = CipherUtils.encrypt(pwdSecret, "APP_KEY_PLACEHOLDER");
            return pwdSecret;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }
}
