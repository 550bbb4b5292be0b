package com.bravotix.zeroscreen.util;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Utility class for asymmetric encryption
 * 
 */
public class RSAUtil {

    public static final String KEY_ALGORITHM = "RSA";

    private static final String PUBLIC_KEY = "RSAPublicKey";

    private static final String PRIVATE_KEY = "RSAPrivateKey";

    private static final int KEY_SIZE = 2048;

    private static final String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIvHvY6NG0dKyorUWoa6UnNeIdxkERiNmkjik/ubm1C6Bzfu8hiI5360kxIEHp9WkP8MGpLiZmUrzCwkgi1nNxkCAwEAAQ==";

    /**
     * Use private key to decrypt the data
     * 
     * @param data
     *            The encrypted data
     * @param key
     *            The private key
     * @return The decrypted data
     * @throws Exception
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] key) throws Exception {
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

        // Data decryption
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    /**
     * Use private key to decrypt the data
     * @param  data
     *            The encrypted data
     * @param  privateKeyStr
     *            The private key
     * @throws Exception
     * @return The decrypted data
     */
    public static String decryptByPrivateKey(String data, String privateKeyStr) throws Exception {
        return new String(decryptByPrivateKey(Base64.decode(data, 2), Base64.decode(privateKeyStr, 2)));
    }

    /**
     * Use public key to encrypt
     * 
     * @param data
     *            The data to be encrypted
     * @param key
     *            Public key
     * @return The encrypted data
     * @throws Exception
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] key) throws Exception {
        // The key through the X509 code key material
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        // Data encryption
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * Use public key to encrypt
     * @param data
     *            The data to be encrypted
     * @param publicKeyStr
     *            The public key
     * @return The encrypted data
     */
    public static byte[] encryptByPublicKey(String data , String publicKeyStr) throws Exception {
        return Base64.encode(encryptByPublicKey(data.getBytes(),Base64.decode(publicKeyStr, 2)),2);
    }

    /**
     * Use public key to encrypt
     * @param data
     *          The data to be encrypted
     * @return The encrypted data
     * @throws Exception
     */
    public static byte[] encryptByPublicKey(String data) throws Exception {
        //The public key
        String publicKeyStr = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIvHvY6NG0dKyorUWoa6UnNeIdxkERiNmkjik/ubm1C6Bzfu8hiI5360kxIEHp9WkP8MGpLiZmUrzCwkgi1nNxkCAwEAAQ==";
        return encryptByPublicKey(data,publicKeyStr);
    }

    /**
     * Take out the private key
     * 
     * @param keyMap
     *            The key pair Key corresponding to the display format
     * @return The private key
     */
    public static byte[] getPrivateKey(Map<String, Object> keyMap) {
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return key.getEncoded();
    }

    /**
     * Take out the public key
     * 
     * @param keyMap
     *            The key pair Key corresponding to the display format
     * @return The public key
     * @throws Exception
     */
    public static byte[] getPublicKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        return key.getEncoded();
    }

    /**
     * Initialization key
     * 
     * @return Map of the key pair Key corresponding to the display format
     * @throws Exception
     */
    public static Map<String, Object> initKey() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        keyPairGen.initialize(KEY_SIZE);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // Public key
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // Private key
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // Key pair stored in Map
        Map<String, Object> keyMap = new HashMap<String, Object>();
        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }

    public static void main(String[] args) throws Exception {
        //The original data
        String inputStr = "1234567890";
        System.out.println("origin text:" + inputStr);

        //Public key encryption
        String publicKeyStr = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIvHvY6NG0dKyorUWoa6UnNeIdxkERiNmkjik/ubm1C6Bzfu8hiI5360kxIEHp9WkP8MGpLiZmUrzCwkgi1nNxkCAwEAAQ==";
        String data = new String(encryptByPublicKey(inputStr,publicKeyStr));
        System.out.println("test data encode :" + data);

        //The private key
        String privateKeyStr = "YOUR_RSA_PRIVATE_KEY";
        //private key  decryption
        data = decryptByPrivateKey(data,privateKeyStr);
        System.out.println("test data decode :" + new String(data));
    }

}
