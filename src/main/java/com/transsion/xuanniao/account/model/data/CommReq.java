/*
 * Builds an encrypted request envelope. The params are turned into JSON with a signTime field
 * added, encrypted with AES-CBC using the key and IV from RequestKeys, and Base64-encoded into
 * data. The key and IV are then encrypted with an embedded RSA public key into requestKey. keyId
 * comes from AccountManager. requestSign holds a signature over the encrypted bytes when a crypto
 * provider is set, and stays empty otherwise.
 */
package com.transsion.xuanniao.account.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.transsion.security.api.hap.TranCryptoManagerLite;

import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.key.CryptoProvider;
import account.sdk.lib.core.common.key.RequestKeys;

import java.io.Serializable;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CommReq implements Serializable {

    /**
     * Device time plus the stored offset "key_time_diff", in milliseconds; the offset is 0 when
     * none is stored.
     */
    public long signTime;

    public String keyId;
    public String data;
    public String requestKey;
    public String requestSign;

    /**
     * Declared to return Object, but every successful path returns a CommReq.
     */
    public static Object generateReq(Context context, RequestKeys requestParams, Object params) throws Exception{

        AccountManager accountManager = AccountManager.Holder.INSTANCE;

        Gson gson = new Gson();

        CommReq commReq = new CommReq();

        commReq.signTime = System.currentTimeMillis();

        SharedPreferences accountPrefs = context.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        long timeDiff = accountPrefs.getLong("key_time_diff", 0);
        commReq.signTime += timeDiff;

        // The round trip through Gson turns any params object into a map of its JSON fields; a
        // field already named signTime is overwritten on the next line.
        HashMap<String, String> map = gson.fromJson(gson.toJson(params), HashMap.class);
        map.put("signTime", String.valueOf(commReq.signTime));

        String data = gson.toJson(map);

        byte[] encryptData;
        try {
            // The key must be a valid AES length and the IV must be 16 bytes for CBC. Any failure
            // is rethrown as a RuntimeException that carries only the message.
            SecretKeySpec keySpec = new SecretKeySpec(requestParams.key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(requestParams.iv);
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aesCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encryptData = aesCipher.doFinal(data.getBytes());
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        // Base64.DEFAULT inserts line breaks into data, while requestKey and requestSign use
        // NO_WRAP and contain none.
        commReq.data = encryptData != null ? Base64.encodeToString(encryptData, Base64.DEFAULT) : null;

        // AES key followed by IV, encrypted with the server's RSA public key
        byte[] ivKey = new byte[requestParams.key.length + requestParams.iv.length];
        // The key bytes come first and the IV follows, so a 16-byte key and a 16-byte IV form one
        // 32-byte block.
        System.arraycopy(requestParams.key, 0, ivKey, 0, requestParams.key.length);
        System.arraycopy(requestParams.iv, 0, ivKey, requestParams.key.length, requestParams.iv.length);

        String pKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC591VlH9xM+TZYuWM4WZnxKYryc6xrGWco+jDFRfMNyLmET3bcEPnaCkZNcuVxjFvofiXfN4yNXFFY7iSysLzZ5GdnvAwYne8ONRxJuX2ixvMYduBhaPj2AAfEHZ6H3yo2kV6q8CX3CGzmLkz8pDPia9wmafjXSxObaPFgOEF0GwIDAQAB";
        RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(pKey, Base64.DEFAULT)));

        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] rsaData = rsaCipher.doFinal(ivKey);
        commReq.requestKey = Base64.encodeToString(rsaData, Base64.NO_WRAP);

        commReq.keyId = accountManager.getKeyId(context);

        String sign = "";
        CryptoProvider cryptoProvider = accountManager.cryptoProvider;
        // Only the presence of the provider is checked; the signature itself comes from
        // TranCryptoManagerLite under the alias "signatureAlias". It covers the raw AES output,
        // not the Base64 text.
        if (cryptoProvider != null) {

            Context application = context.getApplicationContext();
            TranCryptoManagerLite tranCryptoManagerLite = (TranCryptoManagerLite) TranCryptoManagerLite.Companion.get(application);
            String key = "signatureAlias";
            byte[] signData = tranCryptoManagerLite.sign(key, encryptData);
            // A null signature leaves requestSign as "".
            if (signData != null) {
                sign = Base64.encodeToString(signData, Base64.NO_WRAP);
            }
        }
        commReq.requestSign = sign;

        return commReq;
    }
}
