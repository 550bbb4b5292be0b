package com.transsion.security.aosp.hap.base.d

/**
 * Every argument is nullable, so implementations decide how null inputs verify.
 */
interface BundleChecker {
    fun verify(
        assetOrExtracted: Array<out String>?,
        libdir: Array<out String>?,
        libfiles: Array<out String>?,
        digestsNullable: Array<ByteArray>?,
    ): Boolean
}
