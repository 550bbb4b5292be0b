/*
 * Suspending key-value storage for strings and raw bytes, with key removal and key listing.
 */
package com.transsion.security.aosp.hap.base.interstore

interface PlainStore {
    suspend fun loadString(key: String): String?

    suspend fun saveString(key: String, value: String)

    suspend fun loadBytes(key: String): ByteArray?

    suspend fun saveBytes(key: String, value: ByteArray)

    suspend fun remove(key: String)

    suspend fun listKeys(): List<String>
}
