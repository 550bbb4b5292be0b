/*
 * The constructor builds every field. The old password is digested twice, joined with the salt
 * stored under "salt" in the "TUDC" preferences, digested again and encrypted. The new password's
 * double digest is encrypted into npwds and also signed into npwda with the same key string.
 */
package com.transsion.tudc.core.request.data.send;

import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.json.annotation.JsonField;

import lib.account.sdk.core.crypto.util.CipherUtils;
import lib.account.sdk.core.crypto.util.HashUtils;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * Request body for changing the password: the old password is sent salted and encrypted,
 * the new one encrypted together with a signature.
 */
public class PasswordModify {
    @JsonField(name = "npwda")
    public String npwda;
    @JsonField(name = "pwds")
    public String pwds;
    /**
     * Has no JsonField annotation, unlike npwda and pwds.
     */
    public String npwds;

    @JsonField(include = false)
    public String testVar = "test";

    public PasswordModify(String oldPassword, String newPassword) {
        try {
            String pwdSecret = HashUtils.digest(HashUtils.digest(oldPassword)
                    + SharedPreferencesUtil.getInstance("TUDC").getString("salt"));
            pwds = CipherUtils.encrypt(pwdSecret, "APP_KEY_PLACEHOLDER");

            String pwdSecretNew = HashUtils.digest(HashUtils.digest(newPassword));
            npwds = CipherUtils.encrypt(pwdSecretNew, "APP_KEY_PLACEHOLDER");
            // Signs the platform-default bytes of the same double digest used for npwds.
            npwda = CipherUtils.sign(HashUtils.digest(HashUtils.digest(newPassword)).getBytes(),
                    "APP_KEY_PLACEHOLDER".getBytes());
        } catch (NoSuchAlgorithmException e) {
            // A failure here leaves the fields assigned before it set and the later ones null, and
            // the object is still created.
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
