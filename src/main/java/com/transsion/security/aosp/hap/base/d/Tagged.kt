package com.transsion.security.aosp.hap.base.d

import com.transsion.security.aosp.hap.base.interstore.PlainStore

/**
 * Keeps the type of each key in a store, under the key's alias.
 */
interface Tagged {
    fun getKeyType(delegate: PlainStore, alias: String): Int?

    fun saveKeyType(delegate: PlainStore, alias: String, type: Int)
}
