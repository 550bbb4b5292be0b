package com.bravotix.zeroscreen.util;

import static org.junit.Assert.assertEquals;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import org.junit.Test;

public class RSAUtilTest {

    /** A pair made by initKey has a 2048-bit modulus. */
    @Test
    public void initKeyMakesA2048BitPair() throws Exception {
        Map<String, Object> keyMap = RSAUtil.initKey();
        RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(RSAUtil.KEY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(RSAUtil.getPublicKey(keyMap)));
        assertEquals(2048, publicKey.getModulus().bitLength());
    }
}
