/*
 * Provides the ICryptoManager operations by sending every call to one SafeHapManager. That manager
 * is built around TranHapCryptoManagerImpl with ExceptionTranslator and throwOnError set to true.
 * The impl is given permissive checkers for auth status and usage, a prefs store named
 * CryptoStoreLite.hap, a TranKeyInfoPersistWorkerLite and the shared HapSecurityDefaults instance.
 * The useStub flag reaches the wrapper as option, and mode is always 0. Each method declares the
 * USE_SECURE_CRYPTO permission.
 */
package com.transsion.security.api.hap

import android.content.Context
import androidx.annotation.RequiresPermission
import app.lazy.ParamLazy
import app.security.HapSecurityDefaults
import com.transsion.security.aosp.hap.base.ExceptionTranslator
import com.transsion.security.aosp.hap.base.d.PermissiveBundleChecker
import com.transsion.security.aosp.hap.base.d.PermissiveChecker
import com.transsion.security.aosp.hap.base.impl.SafeHapManager
import com.transsion.security.aosp.hap.base.impl.TranHapCryptoManagerImpl
import hyperion.auth.impl.TranKeyInfoPersistWorkerLite
import hyperion.hap.ICryptoManager
import hyperion.interstore.impl.TranStorePrefs

class TranCryptoManagerLite(context: Context, useStub: Boolean) :
    ICryptoManager {

    companion object : ParamLazy<ICryptoManager, Context>(::TranCryptoManagerLite)

    /**
     * Built once per instance. Every override below shares this delegate, so all of them see the
     * same prefs file and persist worker.
     */
    private val delegate = SafeHapManager(
        context, ExceptionTranslator,
        TranHapCryptoManagerImpl(
            context,
            authStatus = PermissiveChecker(),
            usageDelegate = PermissiveBundleChecker(),
            TranStorePrefs(context, "CryptoStoreLite.hap"),
            TranKeyInfoPersistWorkerLite(),
            HapSecurityDefaults.instance
        ),
        option = useStub, throwOnError = true, mode = 0
    )

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun aliases(): List<String>? = delegate.aliases()

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun decrypt(alias: String?, data: ByteArray?): ByteArray? =
        delegate.decrypt(alias, data)

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun encrypt(alias: String?, data: ByteArray?): ByteArray? =
        delegate.encrypt(alias, data)

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun exportKey(alias: String?): ByteArray? = delegate.exportKey(alias)

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun generateKey(alias: String?, bitLength: Int) =
        delegate.generateKey(alias!!, bitLength)

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun getImportKeyAAD(bitLength: Int): ByteArray? = delegate.getImportKeyAAD(bitLength)

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun importKey(
        alias: String?,
        bitLength: Int,
        kekAlias: String?,
        importVerifier: ByteArray?,
        blob: ByteArray?,
        wrappedKey: ByteArray?,
        iv: ByteArray?,
        allowlist: ByteArray?,
    ) =
        delegate.importKey(
            alias!!,
            bitLength,
            kekAlias!!,
            importVerifier!!,
            blob!!,
            wrappedKey!!,
            iv!!,
            allowlist!!
        )

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun removeKey(alias: String?) = delegate.removeKey(alias!!)

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun sign(alias: String?, data: ByteArray?): ByteArray? = delegate.sign(alias, data)

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun updateKey(alias: String?, bitLength: Int) =
        delegate.updateKey(alias!!, bitLength)

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    override fun verify(alias: String?, data: ByteArray?, signature: ByteArray?): Boolean =
        delegate.verify(alias, data, signature)
}
