/*
 * Contract for enabled and ready status and a pass/fail check on string lists.
 */
package com.transsion.security.aosp.hap.base.d

interface Checker {
    fun isEnabled(): Boolean
    fun isReady(): Boolean
    fun checkList(`val`: List<String>?): Boolean
}
