/*
 * Contract for a yes/no check over file paths, library entries and optional digests.
 */
package com.transsion.security.aosp.hap.base.d

interface BundleChecker {
    fun verify(
        assetOrExtracted: Array<out String>?,
        libdir: Array<out String>? = null,
        libfiles: Array<out String>? = null,
        digestsNullable: Array<ByteArray>? = null,
    ): Boolean
}
