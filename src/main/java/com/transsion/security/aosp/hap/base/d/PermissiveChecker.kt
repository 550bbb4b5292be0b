/*
 * Checker that reports enabled and ready and accepts every list, including null.
 */
package com.transsion.security.aosp.hap.base.d

class PermissiveChecker : Checker {
    override fun isEnabled(): Boolean = true
    override fun isReady(): Boolean = true
    override fun checkList(`val`: List<String>?): Boolean = true
}
