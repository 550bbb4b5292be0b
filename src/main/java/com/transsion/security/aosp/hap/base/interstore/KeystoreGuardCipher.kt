/*
 * Encrypts and decrypts byte arrays with an AES secret key kept in the Android Keystore under a
 * fixed alias, using CBC mode with PKCS7 padding. Each call loads the keystore and looks the entry
 * up again, so the only shared state is the IV, which both directions use. decrypt therefore
 * reverses only what encrypt produced under the same key. A null input yields null from either
 * method without touching the keystore.
 */
package com.transsion.security.aosp.hap.base.interstore

import com.transsion.security.aosp.hap.base.TranConstantsTmp
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

object KeystoreGuardCipher {
    /**
     * Both methods use this one IV, so ciphertext can be decrypted without an IV stored beside it.
     */
    private val iv = IvParameterSpec(byteArrayOf(46, 56, 46, 56, 46, 56, 46, 56, 46, 56, 46, 56, 46, 56, 46, 56))

    fun decrypt(bytes: ByteArray?): ByteArray? {
        if (bytes != null) {
            val constants = TranConstantsTmp
            val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null as KeyStore.LoadStoreParameter?)
            val entry = keyStore.getEntry("!!DefaultGuardKeyMustNotDelete!!", null as KeyStore.ProtectionParameter?)
            // Without the guard key the data is returned unchanged
            var data: ByteArray? = bytes
            if (entry is KeyStore.SecretKeyEntry) {
                val secretKey = (entry as KeyStore.SecretKeyEntry).secretKey
                val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
                // doFinal throws if the input is not a whole number of 16-byte blocks or its
                // padding does not check out. This can happen with bytes that encrypt returned
                // unchanged because the key did not exist yet.
                data = cipher.doFinal(bytes)
            }
            return data
        }
        return null
    }

    fun encrypt(bytes: ByteArray?): ByteArray? {
        if (bytes != null) {
            val constants = TranConstantsTmp
            val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null as KeyStore.LoadStoreParameter?)
            val entry = keyStore.getEntry("!!DefaultGuardKeyMustNotDelete!!", null as KeyStore.ProtectionParameter?)
            // Without the guard key the data is returned unchanged
            var data: ByteArray? = bytes
            if (entry is KeyStore.SecretKeyEntry) {
                val secretKey = (entry as KeyStore.SecretKeyEntry).secretKey
                val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)
                // PKCS7 always adds padding, rounding up to the next 16-byte block: 20 bytes in
                // give 32 out, and 16 bytes in also give 32.
                data = cipher.doFinal(bytes)
            }
            return data
        }
        return null
    }
}
