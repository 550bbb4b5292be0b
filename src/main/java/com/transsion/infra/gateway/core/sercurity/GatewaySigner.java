package com.transsion.infra.gateway.core.sercurity;

import android.util.Base64;

import com.transsion.infra.gateway.core.bean.RequestBean;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a gateway request: HMAC-SHA256 of its text with its secret, in Base64.
 */
public class GatewaySigner {

    public static String sign(RequestBean request) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(request.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal(request.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign", e);
        }
    }
}
