/*
 * Provides the IStoreManager operations by sending every call to one SafeHapManager around
 * TranHapStoreManagerImpl. The impl receives permissive checkers and two TranCipherStore instances
 * built over prefs files with different names: one for the secure calls and one for the persist
 * calls. The byte, file and string calls need USE_SECURE_STORAGE, and the persist string calls
 * need USE_PERSIST_STORAGE. getKeys and remove take a storeMode and accept either permission.
 */
package com.transsion.security.api.hap

import android.content.Context
import androidx.annotation.RequiresPermission
import app.lazy.ParamLazy
import com.transsion.security.aosp.hap.base.ExceptionTranslator
import com.transsion.security.aosp.hap.base.d.PermissiveBundleChecker
import com.transsion.security.aosp.hap.base.d.PermissiveChecker
import com.transsion.security.aosp.hap.base.impl.SafeHapManager
import com.transsion.security.aosp.hap.base.impl.TranHapStoreManagerImpl
import com.transsion.security.aosp.hap.base.interstore.TranCipherStore
import hyperion.hap.IStoreManager
import hyperion.interstore.impl.TranStorePrefs

class TranStoreManagerLite(context: Context, useStub: Boolean) :
    IStoreManager {

    companion object : ParamLazy<IStoreManager, Context>(::TranStoreManagerLite)

    /**
     * One delegate per instance, shared by every method, with throwOnError set to true and useStub
     * passed as option.
     */
    private val delegate = SafeHapManager(
        context, ExceptionTranslator,
        TranHapStoreManagerImpl(
            context,
            authStatus = PermissiveChecker(),
            usageDelegate = PermissiveBundleChecker(),
            secureDelegate = TranCipherStore(TranStorePrefs(context, "SecureStoreLite.hap")),
            persistDelegate = TranCipherStore(TranStorePrefs(context, "PersistStoreLite.hap"))
        ),
        option = useStub, throwOnError = true, mode = 0
    )

    @RequiresPermission(anyOf = ["hyperion.permission.USE_SECURE_STORAGE", "hyperion.permission.USE_PERSIST_STORAGE"])
    override fun getKeys(storeMode: Int): List<String>? = delegate.getKeys(storeMode)

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    override fun loadByteArray(key: String?): ByteArray? = delegate.loadByteArray(key!!)

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    override fun loadFile(key: String?, path: String?) = delegate.loadFile(key!!, path!!)

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    override fun loadString(key: String?): String? = delegate.loadString(key!!)

    @RequiresPermission("hyperion.permission.USE_PERSIST_STORAGE")
    override fun loadStringPersist(key: String?): String? = delegate.loadStringPersist(key!!)

    @RequiresPermission(anyOf = ["hyperion.permission.USE_SECURE_STORAGE", "hyperion.permission.USE_PERSIST_STORAGE"])
    override fun remove(key: String?, storeMode: Int) = delegate.remove(key!!, storeMode)

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    override fun saveByteArray(key: String?, bytes: ByteArray?) =
        delegate.saveByteArray(key!!, bytes!!)

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    override fun saveFile(key: String?, path: String?) = delegate.saveFile(key!!, path!!)

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    override fun saveString(key: String?, data: String?) = delegate.saveString(key!!, data!!)

    @RequiresPermission("hyperion.permission.USE_PERSIST_STORAGE")
    override fun saveStringPersist(key: String?, data: String?) =
        delegate.saveStringPersist(key!!, data!!)
}
