package com.transsion.xlauncher.library.common.cache

import com.tencent.mmkv.MMKV
import launcher.common.app.di.module.AppModule

/**
 * The store is opened lazily from device-protected storage, so the first property access does the
 * initialization and directory work.
 */
class IMMKV(id: String) {

    private val mmkv: MMKV by lazy {
        var context = AppModule.provideAppContext()
        context = context.createDeviceProtectedStorageContext()
        // MMKV is initialized once per process through the companion flag, before any instance is
        // opened.
        if (!initialized) {
            log("init mmkv")
            MMKV.initialize(context)
            initialized = true
        }
        val dir = context.filesDir.absolutePath + "/files/mmkv/" + context.packageName
        log("create immkv:id=$id dir=$dir")
        // An empty id falls back to one fixed id, so every instance created with an empty id
        // shares a single store.
        if (id.isNotEmpty()) {
            MMKV.m(id, 1, null, dir)
        } else {
            MMKV.m("com.transsion.xlauncher.library.itel", 1, null, dir)
        }
    }

    fun contains(key: String): Boolean {
        return mmkv.c(key)
    }

    fun remove(key: String): Boolean {
        return mmkv.d(key)
    }

    fun getInt(key: String): Int {
        return mmkv.e(key)
    }

    fun getString(key: String): String? {
        return mmkv.decodeString(key)
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return mmkv.h(key, def)
    }

    companion object {
        private var initialized = false

        fun create(id: String, processName: String): IMMKV {
            // Every colon is removed, e.g. id "prefs" with process "app:remote" gives
            // "prefsappremote".
            var mmkvId = id + processName
            val index = mmkvId.indexOf(":")
            if (index >= 0) {
                mmkvId = mmkvId.replace(":", "")
            }
            return IMMKV(mmkvId)
        }
    }
}
