/*
 * BundleChecker whose verify always returns true, ignoring every argument, including nulls.
 */
package com.transsion.security.aosp.hap.base.d

class PermissiveBundleChecker : BundleChecker {
    override fun verify(
        assetOrExtracted: Array<out String>?,
        libdir: Array<out String>?,
        libfiles: Array<out String>?,
        digestsNullable: Array<ByteArray>?
    ): Boolean = true
}
