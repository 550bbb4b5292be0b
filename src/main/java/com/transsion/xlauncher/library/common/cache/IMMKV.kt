/*
 * Wraps one MMKV store, opened lazily under device-protected storage in a per-package directory
 * with single-process access. The companion builds the store id from an id and a process name, and
 * a shared flag keeps the global MMKV initialization from repeating when later stores open.
 */
package com.transsion.xlauncher.library.common.cache

import com.tencent.mmkv.MMKV
import app.systembar.AppContextHolder

class IMMKV(id: String) {

    private val mmkv: MMKV by lazy {
        var context = AppContextHolder.getAppContext()
        context = context.createDeviceProtectedStorageContext()
        if (!initialized) {
            CacheUtils.log("init mmkv")
            MMKV.initialize(context)
            initialized = true
        }
        val dir = context.filesDir.absolutePath + "/files/mmkv/" + context.packageName
        CacheUtils.log("create immkv:id=$id dir=$dir")
        // An empty id falls back to a fixed id.
        if (id.isNotEmpty()) {
            MMKV.mmkvWithID(id, MMKV.SINGLE_PROCESS_MODE, null, dir)
        } else {
            MMKV.mmkvWithID("com.transsion.xlauncher.library.itel", MMKV.SINGLE_PROCESS_MODE, null, dir)
        }
    }

    fun contains(key: String): Boolean {
        return mmkv.containsKey(key)
    }

    fun remove(key: String): Boolean {
        return mmkv.decodeBool(key)
    }

    fun getInt(key: String): Int {
        return mmkv.decodeInt(key)
    }

    fun getString(key: String): String? {
        return mmkv.decodeString(key)
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return mmkv.encode(key, def)
    }

    companion object {
        private var initialized = false

        /**
         * Joins id and process name and strips every colon, so create("cache", "app:remote")
         * yields id cacheappremote.
         */
        fun create(id: String, processName: String): IMMKV {
            var mmkvId = id + processName
            val index = mmkvId.indexOf(":")
            if (index >= 0) {
                mmkvId = mmkvId.replace(":", "")
            }
            return IMMKV(mmkvId)
        }
    }
}
