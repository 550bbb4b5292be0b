/*
 * Looks up fixed algorithm settings by integer identifier in an immutable table.
 */
package com.transsion.security.aosp.hap.base

object AlgoRegistry {
private val ALGORITHMS: Map<Int, AlgoAttribute> = mapOf(
    1020 to AlgoAttribute("AES/CBC/PKCS7Padding", 256),
    1021 to AlgoAttribute("AES/GCM/NoPadding", 256),
    1030 to AlgoAttribute("RSA/ECB/OAEPWithSHA-1AndMGF1Padding", 2048),
    1031 to AlgoAttribute("RSA/ECB/OAEPWithSHA-256AndMGF1Padding", 2048),
    1050 to AlgoAttribute("HmacSHA256", 256),
    1060 to AlgoAttribute("SHA256withRSA", 2048),
    1061 to AlgoAttribute("SHA256withECDSA", 256),
)

fun findAlgoAttribute(i: Int): AlgoAttribute {
    // Never returns null. An unlisted id such as 9999 yields ("unknown", 0), while 1021 yields
    // AES/GCM/NoPadding with 256.
    return ALGORITHMS[i] ?: AlgoAttribute("unknown", 0)
}
}
