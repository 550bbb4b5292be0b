package com.transsion.xuanniao.account.model.data;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import account.sdk.lib.core.common.key.RequestKeys;

/**
 * The envelope of an encrypted reply: data is AES-encrypted with the request's key and IV, and
 * sign is the server's SHA256withRSA signature over data, checked with the server's public key
 * (the key CommReq encrypts requests for).
 */
public class EncryptRes implements Serializable {

    private static final String SERVER_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC591VlH9xM+TZYuWM4WZnxKYryc6xrGWco+jDFRfMNyLmET3bcEPnaCkZNcuVxjFvofiXfN4yNXFFY7iSysLzZ5GdnvAwYne8ONRxJuX2ixvMYduBhaPj2AAfEHZ6H3yo2kV6q8CX3CGzmLkz8pDPia9wmafjXSxObaPFgOEF0GwIDAQAB";

    public String data;
    public String sign;

    public boolean checkSign() {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(sign)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(SERVER_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** The decrypted reply, or null when it can't be decrypted. */
    public String dataJson(RequestKeys keyStore) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyStore.key, "AES"), new IvParameterSpec(keyStore.iv));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the decrypted reply answers this request: it carries the request's nonce. */
    public boolean isSafe(String body, String nonce) {
        if (body == null || nonce == null) {
            return false;
        }
        try {
            return nonce.equals(new JSONObject(body).optString("nonce"));
        } catch (Exception e) {
            return false;
        }
    }
}
