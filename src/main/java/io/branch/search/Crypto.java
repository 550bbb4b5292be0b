package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for AES/CBC with PKCS5 padding, and for random strings.
 */
public class Crypto {

    /**
     * Generates an alphanumeric string of a given length.
     *
     * @param length the desired length
     * @return the random string
     */
    public static String randomAlphanumeric(int length) {
        final String characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        // Each of the 62 characters is equally likely. A length of 0 gives an empty string, and a
        // negative length makes the StringBuilder constructor throw.
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(characters.charAt(random.nextInt(characters.length())));
        }
        return builder.toString();
    }

    /**
     * Creates the AES cipher.
     *
     * @param mode match one of {@link Cipher} constants
     * @param iv   the initialization vector
     * @param key  the key
     * @return the cipher, initialized
     * @throws GeneralSecurityException when something went wrong
     */
    @NonNull
    public static Cipher createCipher(int mode, @NonNull String iv, @NonNull String key)
            throws GeneralSecurityException, UnsupportedEncodingException {
        // AES/CBC needs a 16-byte IV, and the key must be 16, 24 or 32 bytes, both counted after
        // UTF-8 encoding. Non-ASCII characters take more than one byte each. Other sizes make init
        // throw.
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("utf-8"));
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A new cipher is built on every call, so no cipher state is shared between calls.
        c.init(mode, keySpec, ivSpec);
        return c;
    }

    /**
     * Decrypts the given byte array.
     *
     * @param encrypted a byte array (encrypted data)
     * @param iv        the initialization vector
     * @param key       the key
     * @return the decrypted data
     * @throws GeneralSecurityException when something went wrong
     */
    public static byte[] decrypt(
            @NonNull byte[] encrypted,
            @NonNull String iv,
            @NonNull String key) throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher c = createCipher(Cipher.DECRYPT_MODE, iv, key);
        // A wrong key or IV usually fails here with BadPaddingException, which is a
        // GeneralSecurityException.
        return c.doFinal(encrypted);
    }

    /**
     * Encrypts the given byte array.
     *
     * @param decrypted a byte array (plain text)
     * @param iv        the initialization vector
     * @param key       the key
     * @return the encrypted text
     * @throws GeneralSecurityException when something went wrong
     */
    public static byte[] encrypt(
            @NonNull byte[] decrypted,
            @NonNull String iv,
            @NonNull String key) throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher c = createCipher(Cipher.ENCRYPT_MODE, iv, key);
        // Output is padded to a multiple of 16 bytes, so 20 bytes of plain text become 32.
        return c.doFinal(decrypted);
    }

    /**
     * An IOException that carries its own message.
     */
    public static class MessageException extends IOException {

        public final String message;

        /**
         * Creates a message exception.
         *
         * @param message the message
         */
        public MessageException(String message) {
            // super is not given the message, so getMessage is overridden to return this field.
            this.message = message;
        }

        @Nullable
        @Override
        public String getMessage() {
            return message;
        }
    }
}
