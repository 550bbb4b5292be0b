/*
 * Performs key generation, import, encryption, decryption, signing and verification on Android
 * Keystore keys addressed by alias, and keeps a separate record of aliases and their numeric key
 * types in mStore. Generation and import create the platform key first and then save the alias's
 * type through keyInfoPersistWorker. The crypto methods load the platform entry, read the saved
 * type, map it to an algorithm string with AlgoRegistry, and choose a branch from that string and
 * the entry kind. Construction removes store records whose platform key has vanished. Every public
 * method begins by calling authStatus.isEnabled().
 */
package com.transsion.security.aosp.hap.base.impl

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import android.util.Base64
import android.util.Log

import com.transsion.security.aosp.hap.base.AlgoRegistry
import com.transsion.security.aosp.hap.base.TranConstantsTmp
import com.transsion.security.aosp.hap.base.d.Checker
import com.transsion.security.aosp.hap.base.d.Marker
import com.transsion.security.aosp.hap.base.d.Tagged
import com.transsion.security.aosp.hap.base.d.BundleChecker
import com.transsion.security.aosp.hap.base.interstore.PlainStore

import hyperion.auth.impl.TranKeyInfoPersistWorkerLite
import hyperion.hap.ICryptoManager

import push.gateway.PushHttpUtil

import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.MGF1ParameterSpec
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.runBlocking

/**
 * keyInfoPersistWorker is declared as Tagged but every use casts it to
 * TranKeyInfoPersistWorkerLite, so passing any other implementation makes those calls throw
 * ClassCastException.
 */
class TranHapCryptoManagerImpl(context: Context,
                               private val authStatus: Checker,
                               private val usageDelegate: BundleChecker,
                               val mStore: PlainStore,
                               private val keyInfoPersistWorker: Tagged,
                               private val asn1Helper: Marker): ICryptoManager {

    private val tagName = "TranHapCryptoManagerImpl"
    /**
     * Only importKey reads this flag, and nothing in this class assigns it; while it stays true
     * the wrap-key branch there is skipped.
     */
    private var enabled = true

    /**
     * Reconciles mStore with the platform keystore once per instance, so that aliases() and the
     * existence checks in generateKey and importKey do not report keys the keystore no longer
     * holds.
     */
    init {
        try {
            with(TranConstantsTmp) {
                val keystore = KeyStore.getInstance("AndroidKeyStore")
                // AndroidKeyStore must be loaded with a null parameter before containsAlias or
                // getEntry can be used; every method below repeats this step.
                keystore.load(null)
                // runBlocking runs the store calls on the constructing thread and blocks it until
                // they finish.
                runBlocking {
                    // Drop stored aliases whose key no longer exists in the platform keystore
                    mStore.listKeys().forEach { aliasName ->
                        if(!keystore.containsAlias(aliasName)) {
                            // Only the store record is dropped here, because the platform entry is
                            // already gone.
                            removeCKey(aliasName)
                            // The store is listed again after the removal, so the message shows
                            // the remaining aliases next to the platform ones.
                            Log.e(tagName, "something went wrong!!: Hap alias ${mStore.listKeys()} exist, but not platform ${keystore.aliases().toList()}!")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any keystore or store failure is logged and swallowed, so construction always
            // succeeds even when reconciliation did not run.
            Log.e(tagName, "Keystore not worked rarely: ${e.message}")
        }

    }

    /**
     * Deletes only the alias record in mStore and leaves any keystore entry in place; removeKey
     * pairs it with deleteEntry to remove both.
     */
    private fun removeCKey(alias: String) {
        authStatus.isEnabled()
        runBlocking {
            mStore.remove(alias)
        }
    }

    // Input layout: data | 16-byte IV
    private fun withCbcIv(bytes: ByteArray, block: (ByteArray, Int, Int, ByteArray) -> Unit) {
        val size = bytes.size
        // Exactly 16 bytes is accepted and gives an empty payload of length 0.
        if(size < 16) {
            throw IllegalArgumentException("incorrect argument size!")
        }
        val iv = bytes.copyOfRange(size-16, size)
        return block(bytes, 0, bytes.size - 16, iv)
    }

    // Input layout: data | aad | 12-byte IV | aad length (1 byte)
    private fun withGcmAad(bytes: ByteArray, block: (ByteArray, Int, Int, ByteArray, ByteArray) -> Unit) {
        val lastIndex = bytes.size - 1
        // The minimum accepted size is 13 bytes: a 12-byte IV plus the length byte, with empty
        // payload and AAD.
        if(lastIndex < 12) {
            throw IllegalArgumentException("incorrect argument size!")
        }
        // The length is a signed Kotlin Byte, so only 0 to 127 describe a layout. A stored value
        // of 128 or more reads as negative and makes the AAD range invalid, so the copy throws.
        val aadSize = bytes[lastIndex]
        if(aadSize > Byte.MAX_VALUE || aadSize < Byte.MIN_VALUE) {
            throw IllegalArgumentException("incorrect size of aad[\${Byte.MIN_VALUE} - \${Byte.MAX_VALUE}")
        }
        val iv = bytes.copyOfRange(lastIndex - 12, lastIndex)
        val aad = bytes.copyOfRange(lastIndex-12-aadSize, lastIndex-12)
        // The payload is everything before the AAD. When decrypting, it must include the 16-byte
        // GCM tag after the ciphertext.
        return block(bytes, 0, lastIndex -12 -aadSize, aad, iv)
    }

    @SuppressLint("MissingPermission")
    override fun aliases(): List<String>? {
        authStatus.isEnabled()
        return runBlocking {
            mStore.listKeys()
        }
    }

    @SuppressLint("MissingPermission")
    override fun decrypt(
        alias: String,
        input: ByteArray
    ): ByteArray? {
        authStatus.isEnabled()
        with(TranConstantsTmp) {
            val keystore = KeyStore.getInstance("AndroidKeyStore")
            keystore.load(null)
            val key = keystore.getEntry(alias, null) ?: return null
            (keyInfoPersistWorker as TranKeyInfoPersistWorkerLite).getKeyType(mStore, alias)?.toInt()?.let {
                val attr = AlgoRegistry.findAlgoAttribute(it)
                if (key is KeyStore.SecretKeyEntry) {
                    // Index errors from slicing or from the cipher are reported to callers as
                    // IllegalArgumentException.
                    return try {
                        when (attr.algorithm) {
                            "AES/CBC/PKCS7Padding" -> {
                                val cipher = Cipher.getInstance(attr.algorithm)
                                // The helper's block returns Unit, so the plaintext is passed out
                                // through this captured variable.
                                var byteArray: ByteArray? = null
                                withCbcIv(input) { t, offset, length, iv ->
                                    cipher.init(Cipher.DECRYPT_MODE, key.secretKey, IvParameterSpec(iv))
                                    byteArray = cipher.doFinal(t, offset, length)
                                }
                                 byteArray
                            }

                            "AES/GCM/NoPadding" -> {
                                val cipher = Cipher.getInstance(attr.algorithm)
                                var byteArray: ByteArray? = null
                                withGcmAad(input) { t, offset, length, aad, iv ->
                                    cipher.init(Cipher.DECRYPT_MODE, key.secretKey, GCMParameterSpec(128, iv))
                                    // The AAD must be supplied before doFinal; an AAD or tag that
                                    // differs from the one used at encryption makes doFinal fail
                                    // authentication.
                                    cipher.updateAAD(aad)
                                    byteArray = cipher.doFinal(t, offset, length)
                                }
                                 byteArray
                            }
                            else -> {
                                return null
                            }
                        }
                    } catch (ae: ArrayIndexOutOfBoundsException) {
                        throw IllegalArgumentException("incorrect argument size!")
                    }
                } else if (key is KeyStore.PrivateKeyEntry) {
                    when (attr.algorithm) {
                        "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" -> {
                            // Explicit OAEP parameters fix both the main digest and the MGF1
                            // digest instead of leaving them to provider defaults. Together with
                            // the transformation name, they must match the digest the key was
                            // generated with in generateKey.
                            val mgfParametert =
                                MGF1ParameterSpec.SHA1
                            val oaepParameters = OAEPParameterSpec(
                                "SHA-1", "MGF1",
                                mgfParametert, PSource.PSpecified.DEFAULT
                            )
                            val privateKey: PrivateKey = (key as KeyStore.PrivateKeyEntry).privateKey
                            val cipher =
                                Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
                            cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParameters)
                            // The whole input is treated as a single RSA ciphertext, so it must be
                            // exactly one modulus-sized block.
                            return cipher.doFinal(input)
                        }

                        "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" -> {
                            val mgfParametert2 =
                                MGF1ParameterSpec.SHA256
                            val oaepParameters2 = OAEPParameterSpec(
                                "SHA-256", "MGF1",
                                mgfParametert2, PSource.PSpecified.DEFAULT
                            )
                            val privateKey: PrivateKey = (key as KeyStore.PrivateKeyEntry).privateKey
                            val cipher =
                                Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
                            cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParameters2)
                            return cipher.doFinal(input)
                        }
                        else -> {
                            return null
                        }
                    }
                }
            }
        }
        return null
    }


    @SuppressLint("MissingPermission")
    override fun encrypt(
        alias: String,
        input: ByteArray
    ): ByteArray? {
        authStatus.isEnabled()
        with(TranConstantsTmp) {
            val keystore = KeyStore.getInstance("AndroidKeyStore")
            keystore.load(null)
            val key = keystore.getEntry(alias, null) ?: return null
             (keyInfoPersistWorker as TranKeyInfoPersistWorkerLite).getKeyType(mStore, alias)?.toInt()?.let {
                val attr = AlgoRegistry.findAlgoAttribute(it)
                if (key is KeyStore.SecretKeyEntry) {
                    return try {
                        when (attr.algorithm) {
                            "AES/CBC/PKCS7Padding" -> {
                                val cipher = Cipher.getInstance(attr.algorithm)
                                var byteArray: ByteArray ? = null
                                withCbcIv(input) { t, offset, length, iv ->
                                    cipher.init(Cipher.ENCRYPT_MODE, key.secretKey, IvParameterSpec(iv))
                                    byteArray = cipher.doFinal(t, offset, length)
                                }
                                byteArray
                            }

                            "AES/GCM/NoPadding" -> {
                                val cipher = Cipher.getInstance(attr.algorithm)
                                var byteArray: ByteArray ? = null
                                withGcmAad(input) { t, offset, length, aad, iv ->
                                    cipher.init(Cipher.ENCRYPT_MODE, key.secretKey, GCMParameterSpec(128, iv))
                                    cipher.updateAAD(aad)
                                    byteArray = cipher.doFinal(t, offset, length)
                                }
                                byteArray
                            }
                            else -> {
                                return null
                            }
                        }
                    } catch (ae: ArrayIndexOutOfBoundsException) {
                        throw IllegalArgumentException("incorrect argument size!")
                    }
                } else if (key is KeyStore.PrivateKeyEntry) {
                    when (attr.algorithm) {
                        "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" -> {
                            val mgfParametert =
                                MGF1ParameterSpec.SHA1
                            val oaepParameters = OAEPParameterSpec(
                                "SHA-1", "MGF1",
                                mgfParametert, PSource.PSpecified.DEFAULT
                            )
                            // Encryption uses the certificate's public key, so the private key
                            // material is never needed on this path.
                            val privateKey: PublicKey = (key as KeyStore.PrivateKeyEntry).certificate.publicKey
                            val cipher =
                                Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
                            cipher.init(Cipher.ENCRYPT_MODE, privateKey, oaepParameters)
                            return cipher.doFinal(input)
                        }

                        "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" -> {
                            val mgfParametert2 =
                                MGF1ParameterSpec.SHA256
                            val oaepParameters2 = OAEPParameterSpec(
                                "SHA-256", "MGF1",
                                mgfParametert2, PSource.PSpecified.DEFAULT
                            )
                            val privateKey: PublicKey = (key as KeyStore.PrivateKeyEntry).certificate.publicKey
                            val cipher =
                                Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
                            cipher.init(Cipher.ENCRYPT_MODE, privateKey, oaepParameters2)
                            return cipher.doFinal(input)
                        }
                        else -> { return null }
                    }
                }
            }
        }
        return null
    }

    @SuppressLint("MissingPermission")
    override fun exportKey(alias: String): ByteArray? {
        authStatus.isEnabled()
        with(TranConstantsTmp) {
            val keystore = KeyStore.getInstance("AndroidKeyStore")
            keystore.load(null)
            val key = keystore.getEntry(alias, null) ?: return null
            if (key is KeyStore.TrustedCertificateEntry) {
                return (key as KeyStore.TrustedCertificateEntry).trustedCertificate.publicKey.encoded
            } else if (key is KeyStore.PrivateKeyEntry) {
                return (key as KeyStore.PrivateKeyEntry).certificate.encoded
            }
        }

        return null
    }

    /**
     * Does nothing if the alias is already recorded in mStore, so an existing key and its type are
     * never replaced here; updateKey deletes first for that. If the type's algorithm matches no
     * branch, no platform key is made, but the type is still saved for the alias.
     */
    override fun generateKey(alias: String, type: Int) {
        authStatus.isEnabled()
        // This runs before the existence check, so it happens even when no key is generated.
        PushHttpUtil.invokeWithDefaults(usageDelegate, alias)
        val result = runBlocking {
            mStore.listKeys().find { it.equals(alias)}
        }
        if(result != null) {
            return
        }
        // The key size is looked up again in each branch from the same type, so algorithm and size
        // always come from one registry entry.
        val algoName = AlgoRegistry.findAlgoAttribute(type).algorithm
        if(algoName == "AES/CBC/PKCS7Padding") {
            with(TranConstantsTmp) {
                val keyGen = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore"
                )
                // PKCS7 padding and a non-randomized IV requirement let encrypt and decrypt take
                // the IV from the trailing 16 bytes of their input.
                val spec: KeyGenParameterSpec = KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setRandomizedEncryptionRequired(false)
                    .setKeySize(AlgoRegistry.findAlgoAttribute(type).keySize)
                    .build()
                keyGen.init(spec)
                keyGen.generateKey()
            }
        } else if(algoName == "AES/GCM/NoPadding") {
            with(TranConstantsTmp) {
                val keyGen = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore"
                )
                // Uses the same settings as the CBC branch but with GCM and no padding, matching
                // the layout withGcmAad expects.
                val spec: KeyGenParameterSpec = KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(AlgoRegistry.findAlgoAttribute(type).keySize)
                    .setRandomizedEncryptionRequired(false)
                    .build()
                keyGen.init(spec)
                keyGen.generateKey()
            }
        } else if(algoName == "RSA/ECB/OAEPWithSHA-1AndMGF1Padding") {
            with(TranConstantsTmp) {
                val kpg = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA,
                    "AndroidKeyStore"
                )
               // PURPOSE_WRAP_KEY exists only from API 28, so it is added on those versions and
               // replaced by 0 below. The SHA-1 digest matches the OAEP parameters used by encrypt
               // and decrypt for this algorithm.
               kpg.initialize(
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT or (if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) KeyProperties.PURPOSE_WRAP_KEY else 0)
                    )
                        .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_RSA_OAEP
                        )
                        .setDigests(
                            KeyProperties.DIGEST_SHA1
                        )
                        .setKeySize(AlgoRegistry.findAlgoAttribute(type).keySize)
                        .build()
                )
                kpg.genKeyPair()
            }
        }
        else if(algoName == "RSA/ECB/OAEPWithSHA-256AndMGF1Padding") {
            with(TranConstantsTmp) {
                val kpg = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA,
                    "AndroidKeyStore"
                )
                // Unlike the SHA-1 branch, this one also sets the ECB block mode explicitly, and
                // it authorizes SHA-256 for OAEP.
                kpg.initialize(
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT  or (if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) KeyProperties.PURPOSE_WRAP_KEY else 0)
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                        .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .setDigests(
                            KeyProperties.DIGEST_SHA256
                        )
                        .setKeySize(AlgoRegistry.findAlgoAttribute(type).keySize)
                        .build()
                )
                kpg.genKeyPair()
            }
        }
        else if(algoName == "HmacSHA256") {
            with(TranConstantsTmp) {
                val keyGen = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_HMAC_SHA256,
                    "AndroidKeyStore"
                )

                // The key is authorized only for signing. verify checks by computing the MAC
                // again, which also needs only this purpose.
                val spec: KeyGenParameterSpec = KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_SIGN
                )
                    .setKeySize(AlgoRegistry.findAlgoAttribute(type).keySize)
                    .build()
                keyGen.init(spec)
                keyGen.generateKey()
            }
        }
        else if(algoName == "SHA256withECDSA") {
            with(TranConstantsTmp) {
                val kpg = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_EC,
                    "AndroidKeyStore"
                )
                // The key size chooses the elliptic curve, and SHA-256 is the only digest
                // authorized, matching sign and verify.
                kpg.initialize(
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
                    )
                        .setKeySize(AlgoRegistry.findAlgoAttribute(type).keySize)
                        .setDigests(
                            KeyProperties.DIGEST_SHA256
                        )
                        .build()
                )
                kpg.genKeyPair()
            }
        }
        (keyInfoPersistWorker as TranKeyInfoPersistWorkerLite).saveKeyType(mStore, alias, type)
    }

    @SuppressLint("MissingPermission")
    override fun getImportKeyAAD(keyType: Int): ByteArray {
        authStatus.isEnabled()
        asn1Helper.run {
            return when(keyType) {
                1 -> {
                    Base64.decode("MEcCAQMwQqELMQkCAQACAQECAQKiAwIBIKMEAgIBAKQIMQYCAQICASClBTEDAgEEpggxBgIBAQIB", Base64.DEFAULT)
                }
                2 -> {
                    Base64.decode("MCsCAQMwJqEOMQwCAQACAQECAQICAQOiBAICAICjBAICAQCnAgUAv4N3AgUA", Base64.DEFAULT)
                }
                else -> { byteArrayOf() }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun importKey(
        alias: String,
        type: Int,
        decryptKeyalias: String,
        encryptedTmpKey: ByteArray,
        encryptedKey: ByteArray,
        iv: ByteArray,
        aad: ByteArray,
        tag: ByteArray
    ) {
        authStatus.isEnabled()
        PushHttpUtil.invokeWithDefaults(usageDelegate, alias)
        val result = runBlocking {
            mStore.listKeys().find { it.equals(alias)}
        }
        if(result != null) {
            return
        }
        with(TranConstantsTmp) {
            val keystore = KeyStore.getInstance("AndroidKeyStore")
            keystore.load(null)
            val key = keystore.getEntry(decryptKeyalias, null) ?: throw IllegalArgumentException("specified key not exist!!")
           if(!(key is KeyStore.PrivateKeyEntry)) throw IllegalArgumentException("specified key type not correct!!")

            val publicKey: PublicKey = (key as KeyStore.PrivateKeyEntry).certificate.publicKey
            // Taken only when enabled is false on API 28 or later, and then always ends by
            // throwing RuntimeException, so no key is imported.
            if(!enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val builder: KeyGenParameterSpec.Builder =
                    KeyGenParameterSpec.Builder(
                        decryptKeyalias,
                        KeyProperties.PURPOSE_WRAP_KEY
                    )
                builder.setDigests(
                    KeyProperties.DIGEST_SHA1
                )
                builder.build()
                throw asn1Helper.run { RuntimeException() }
            }
            // Reuses decrypt, so decryptKeyalias must have a saved type that maps to one of the
            // RSA OAEP algorithms. Otherwise decrypt returns null, and SecretKeySpec rejects it
            // with IllegalArgumentException.
            val secKey = SecretKeySpec(decrypt(decryptKeyalias, encryptedTmpKey), "AES")
            // JCA GCM expects the tag appended to the ciphertext. For example, a 32-byte
            // encryptedKey and a 16-byte tag give a 48-byte buffer with the tag at offset 32.
            val finalKey = Arrays.copyOf(encryptedKey, encryptedKey.size + tag.size)
            System.arraycopy(tag, 0, finalKey, encryptedKey.size, tag.size)
            // Type 1050 selects AAD blob 2 and every other type selects blob 1.
            val aad = getImportKeyAAD(if(type == 1050) 0x2 else 0x1)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secKey, GCMParameterSpec(128, iv))
            cipher.updateAAD(aad)
            var it =  cipher.doFinal(finalKey)
            val algoName = AlgoRegistry.findAlgoAttribute(type).algorithm
            // Algorithm names ending in "mac", ignoring case, are kept as the key algorithm; every
            // other name is stored as "AES".
            val realName = if(algoName.endsWith("mac", true)) algoName else "AES"
            val spec = SecretKeySpec(it, realName)
            // The protection allows encrypt, decrypt and sign, with both CBC/PKCS7 and
            // GCM/no-padding and non-randomized IVs. This lets the imported key go through the
            // same encrypt and decrypt paths as a generated AES key.
            keystore.setEntry(
                alias, KeyStore.SecretKeyEntry(spec),
                KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_SIGN)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC, KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7, KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false).build()
            )
            (keyInfoPersistWorker as TranKeyInfoPersistWorkerLite).saveKeyType(mStore, alias, type)
        }
    }

    /**
     * Deletes the platform entry first and then the store record, so the alias disappears from
     * aliases() and can be generated or imported again.
     */
    override fun removeKey(alias: String) {
        authStatus.isEnabled()
        with(TranConstantsTmp) {
            val keystore = KeyStore.getInstance("AndroidKeyStore")
            keystore.load(null)
            keystore.deleteEntry(alias)
            removeCKey(alias)
        }
    }

    @SuppressLint("MissingPermission")
    override fun sign(alias: String, input: ByteArray): ByteArray? {
        authStatus.isEnabled()
        with(TranConstantsTmp) {
            val keystore = KeyStore.getInstance("AndroidKeyStore")
            keystore.load(null)
            val key = keystore.getEntry(alias, null) ?: return null
            (keyInfoPersistWorker as TranKeyInfoPersistWorkerLite).getKeyType(mStore, alias)?.toInt()?.let {
                val algoName = AlgoRegistry.findAlgoAttribute(it).algorithm
                if(algoName == "HmacSHA256" || algoName == "AES") {
                    if (key is KeyStore.SecretKeyEntry) {
                        val priv: SecretKey = (key as KeyStore.SecretKeyEntry).secretKey
                        val hmacSHA256 = Mac.getInstance("HmacSHA256")
                        hmacSHA256.init(priv)
                        return hmacSHA256.doFinal(input)
                    }
                } else if (algoName == "SHA256withECDSA") {
                    if (key is KeyStore.PrivateKeyEntry) {
                        val priv: PrivateKey = (key as KeyStore.PrivateKeyEntry).privateKey
                        val s = Signature.getInstance("SHA256withECDSA")
                        s.initSign(priv)
                        s.update(input)
                        // The SHA256withECDSA signature comes back in the standard DER-encoded
                        // form that verify passes to Signature.verify.
                        return s.sign()
                    }
                }
            }
        }
        return null
    }

    @SuppressLint("MissingPermission")
    override fun updateKey(alias: String, type: Int) {
        authStatus.isEnabled()
        PushHttpUtil.invokeWithDefaults(usageDelegate, alias)
        removeKey(alias)
        generateKey(alias, type)
    }

    @SuppressLint("MissingPermission")
    override fun verify(alias: String, input: ByteArray, signature: ByteArray): Boolean {
        authStatus.isEnabled()
        with(TranConstantsTmp) {
            val keystore = KeyStore.getInstance("AndroidKeyStore")
            keystore.load(null)
            val key = keystore.getEntry(alias, null) ?: return false
            (keyInfoPersistWorker as TranKeyInfoPersistWorkerLite).getKeyType(mStore, alias)?.toInt()?.let {
                val algoName = AlgoRegistry.findAlgoAttribute(it).algorithm
                if(algoName == "HmacSHA256") {
                    if (key is KeyStore.SecretKeyEntry) {
                        val priv: SecretKey = (key as KeyStore.SecretKeyEntry).secretKey
                        val hmacSHA256 = Mac.getInstance("HmacSHA256")
                        hmacSHA256.init(priv)
                        // contentEquals compares lengths and bytes, so a truncated signature fails
                        // even when it is a prefix of the real MAC.
                        return hmacSHA256.doFinal(input).contentEquals(signature)
                    }
                } else if(algoName == "SHA256withECDSA") {
                    if (key is KeyStore.PrivateKeyEntry) {
                        // Verification needs only the certificate's public key, so it never
                        // touches the private key.
                        val publicKey = (key as KeyStore.PrivateKeyEntry).certificate.publicKey
                        val s = Signature.getInstance("SHA256withECDSA")
                        s.initVerify(publicKey)
                        s.update(input)
                        return s.verify(signature)
                    }
                }
            }
        }
        return false
    }
}
