/*
 * Decorates another PlainStore so that string and byte values reach it only after
 * KeystoreGuardCipher has transformed them. On reads the raw bytes are passed back through that
 * cipher. Before every save, the class makes sure a fixed-alias AES key exists in the Android
 * keystore. Strings are stored as UTF-8 bytes through the inner saveBytes, so strings and byte
 * arrays share one key space in the inner store. Keys are not transformed.
 */
package com.transsion.security.aosp.hap.base.interstore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import java.security.KeyStore
import javax.crypto.KeyGenerator

class TranCipherStore(private val plainStore: PlainStore) : PlainStore {
    /**
     * Volatile so the unsynchronized first check in ensureGuardKey sees a value set by another
     * thread.
     */
    @Volatile
    private var keyReady = false

    /**
     * Keystore failures here are only logged, so construction still succeeds. A later save calls
     * ensureGuardKey again, and any exception it throws then propagates to the caller.
     */
    init {
        try {
            ensureGuardKey()
        } catch (e: Exception) {
            Log.e("TranCipherStore", "Keystore not worked rarely: ${e.message}")
        }
    }

    private fun ensureGuardKey() {
        if (keyReady) {
            return
        }
        synchronized(this) {
            if (keyReady) {
                return
            }
            // The AndroidKeyStore must be loaded before use and takes a null parameter.
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            // If the alias already exists, it is reused rather than regenerated, so values saved
            // earlier stay readable across instances.
            if (keyStore.containsAlias("!!DefaultGuardKeyMustNotDelete!!")) {
                keyReady = true
                return
            }
            val kg = KeyGenerator.getInstance("AES", "AndroidKeyStore")
            // AES-256 in CBC mode with PKCS7 padding. Turning off randomized encryption lets the
            // keystore accept an IV supplied by the caller instead of requiring one it generates.
            kg.init(
                KeyGenParameterSpec.Builder(
                    "!!DefaultGuardKeyMustNotDelete!!",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(
                    KeyProperties.ENCRYPTION_PADDING_PKCS7
                ).setRandomizedEncryptionRequired(false)
                    .setKeySize(256)
                    .build()
            )
            // The flag is not set after generation. The next call loads the keystore again, finds
            // the alias, and sets the flag then.
            kg.generateKey()
        }
    }

    override suspend fun loadString(key: String): String? {
        // Loads do not call ensureGuardKey; they read bytes from the inner store and hand them to
        // the cipher as they are.
        val encValue: ByteArray? = plainStore.loadBytes(key)
        val raw: ByteArray? = KeystoreGuardCipher.decrypt(encValue)
        return raw?.let { String(it, Charsets.UTF_8) }
    }

    override suspend fun saveString(key: String, value: String) {
        ensureGuardKey()
        val raw: ByteArray = value.toByteArray(Charsets.UTF_8)
        val encValue: ByteArray? = KeystoreGuardCipher.encrypt(raw)
        // If encryption yields null, nothing is written and no error is raised. For example,
        // saveString("a", "hi") writes the cipher output of the bytes 68 69 under "a".
        encValue?.let { plainStore.saveBytes(key, it) }
    }

    override suspend fun loadBytes(key: String): ByteArray? {
        val encValue: ByteArray? = plainStore.loadBytes(key)
        val raw: ByteArray? = KeystoreGuardCipher.decrypt(encValue)
        return raw
    }

    override suspend fun saveBytes(key: String, value: ByteArray) {
        ensureGuardKey()
        val encValue: ByteArray? = KeystoreGuardCipher.encrypt(value)
        encValue?.let { plainStore.saveBytes(key, it) }
    }

    override suspend fun remove(key: String) {
        // Removal and key listing pass straight to the inner store, because keys are stored
        // unencrypted.
        plainStore.remove(key)
    }

    override suspend fun listKeys(): List<String> {
        return plainStore.listKeys()
    }
}
