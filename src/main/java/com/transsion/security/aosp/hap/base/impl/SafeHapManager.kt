/*
 * Wraps a delegate object that provides both the key-value storage and the key/crypto operations,
 * and forwards every call to it with uniform error handling. Each method casts the delegate to the
 * interface that owns the method, calls it, and on any Exception passes the failure through the
 * translator. The fixed throwOnError flag then decides the outcome: throw the translated
 * exception, or log it and return a neutral value (null, nothing, or false). No state is shared
 * between calls beyond the constructor values, so methods can be called in any order.
 */
package com.transsion.security.aosp.hap.base.impl

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.transsion.security.aosp.hap.base.ExceptionTranslator
import hyperion.hap.ICryptoManager
import hyperion.hap.IStoreManager

/**
 * The delegate is typed Any and cast anew in every method, so one object must implement both
 * interfaces for all methods to work. A delegate that lacks one interface fails only when a method
 * of that interface is called.
 */
@SuppressLint("MissingPermission")
internal class SafeHapManager(
    context: Context,
    private val translator: ExceptionTranslator,
    private val delegate: Any,
    option: Boolean,
    private val throwOnError: Boolean,
    mode: Int
) :
    IStoreManager,
    ICryptoManager {
    /**
     * Tag for every error logged when throwOnError is false.
     */
    private val logTag: String = "HapInstr"

    /**
     * The location value is forwarded unchanged. In logging mode a null result can mean that the
     * delegate returned null or that the call failed.
     */
    override fun getKeys(location: Int): List<String>? {
        try {
            // The cast sits inside the try, so a failed ClassCastException is translated and
            // handled like any other delegate failure.
            return (delegate as IStoreManager).getKeys(location)
        } catch (e: Exception) {
            // Translation happens before the flag check, so the thrown exception and the logged
            // text both come from the translated form. Only Exception is caught; Errors propagate
            // untranslated.
            val inEx = translator.translate(e)
            // Chosen once at construction and applied the same way by every method below.
            if (throwOnError) {
                throw inEx
            } else {
                // Only toString() is logged, so the stack trace is lost in this mode.
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    /**
     * Unit methods return silently in logging mode, so the caller cannot tell a failed save from a
     * successful one.
     */
    override fun saveString(key: String, value: String) {
        try {
            (delegate as IStoreManager).saveString(key, value)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    /**
     * Same pattern: returns null either when the key is absent at the delegate or when the load
     * failed and was logged.
     */
    override fun loadString(key: String): String? {
        try {
            return (delegate as IStoreManager).loadString(key)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    override fun saveByteArray(key: String, value: ByteArray) {
        try {
            (delegate as IStoreManager).saveByteArray(key, value)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    override fun loadByteArray(key: String): ByteArray? {
        try {
            return (delegate as IStoreManager).loadByteArray(key)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    /**
     * Forwarded as-is. Any difference from saveString lies in the delegate, not in this wrapper.
     */
    override fun saveStringPersist(key: String, value: String) {
        try {
            (delegate as IStoreManager).saveStringPersist(key, value)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    override fun loadStringPersist(key: String): String? {
        try {
            return (delegate as IStoreManager).loadStringPersist(key)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    override fun saveFile(key: String, path: String) {
        try {
            (delegate as IStoreManager).saveFile(key, path)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    /**
     * The path is passed straight through. In logging mode a failure leaves the caller with no
     * result and no signal.
     */
    override fun loadFile(key: String, path: String) {
        try {
            (delegate as IStoreManager).loadFile(key, path)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    /**
     * The location argument is forwarded together with the key, exactly as it is in getKeys.
     */
    override fun remove(key: String, location: Int) {
        try {
            (delegate as IStoreManager).remove(key, location)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    /**
     * The cast switches to ICryptoManager here. From this method on, the delegate must implement
     * the crypto interface.
     */
    override fun aliases(): List<String>? {
        try {
            return (delegate as ICryptoManager).aliases()
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    override fun generateKey(alias: String, keyType: Int) {
        try {
            (delegate as ICryptoManager).generateKey(alias, keyType)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    override fun removeKey(alias: String) {
        try {
            (delegate as ICryptoManager).removeKey(alias)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    /**
     * All eight arguments are forwarded in the same order. No check is made on the IV, AAD or tag
     * lengths before the call.
     */
    override fun importKey(
        alias: String, keyType: Int, decryptKeyAlias: String, encryptedTempKey: ByteArray,
        encryptedKey: ByteArray, iv: ByteArray, aad: ByteArray,
        tag: ByteArray
    ) {
        try {
            (delegate as ICryptoManager).importKey(
                alias, keyType, decryptKeyAlias, encryptedTempKey,
                encryptedKey, iv, aad, tag
            )
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    /**
     * The nullable alias reaches the delegate unchanged. Handling of null is left entirely to it.
     */
    override fun exportKey(alias: String?): ByteArray? {
        try {
           return (delegate as ICryptoManager).exportKey(alias)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    override fun updateKey(alias: String, countOfUpdatesAllowed: Int) {
        try {
            (delegate as ICryptoManager).updateKey(alias, countOfUpdatesAllowed)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return
            }
        }
    }

    /**
     * Null plain or alias values are passed on. A null result means either that the delegate
     * returned null or that a failure was logged.
     */
    override fun encrypt(alias: String?, plain: ByteArray?): ByteArray? {
        try {
            return (delegate as ICryptoManager).encrypt(alias, plain)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    override fun decrypt(alias: String?, encrypted: ByteArray?): ByteArray? {
        try {
            return (delegate as ICryptoManager).decrypt(alias, encrypted)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    /**
     * The keyType value is forwarded unchanged, and null comes back on a logged failure.
     */
    override fun getImportKeyAAD(keyType: Int): ByteArray? {
        try {
            return (delegate as ICryptoManager).getImportKeyAAD(keyType)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    override fun sign(alias: String?, input: ByteArray?): ByteArray? {
        try {
            return (delegate as ICryptoManager).sign(alias, input)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return null
            }
        }
    }

    /**
     * In logging mode a failed call returns false, the same value as a signature that does not
     * verify.
     */
    override fun verify(alias: String?, input: ByteArray?, signature: ByteArray?): Boolean {
        try {
            return (delegate as ICryptoManager).verify(alias, input, signature)
        } catch (e: Exception) {
            val inEx = translator.translate(e)
            if (throwOnError) {
                throw inEx
            } else {
                Log.e(logTag, inEx.toString())
                return false
            }
        }
    }
}
