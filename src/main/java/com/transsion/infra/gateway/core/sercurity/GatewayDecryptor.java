package com.transsion.infra.gateway.core.sercurity;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads an encrypted gateway answer: Base64 of a 12-byte nonce followed by AES-GCM cipher text,
 * keyed by the SHA-256 of the shared secret.
 */
public class GatewayDecryptor {

    public static String decrypt(String encrypted, String secret) throws Exception {
        byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }
}
