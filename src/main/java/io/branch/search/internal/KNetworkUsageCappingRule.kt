package io.branch.search.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A cap on the bytes a network tag may use over [lookbackDays] days on a network ("wifi",
 * "cellular", ...; "*" matches any).
 */
@Serializable
data class KNetworkUsageCappingRule(
    val tag: String,
    val network: String = "*",
    @SerialName("lookback_days") val lookbackDays: Int = 1,
    val limit: Long
) {
    companion object {
        /**
         * Whether [rule] applies to usage of [tag] on [network].
         */
        @JvmStatic
        fun matches(tag: String, network: String, rule: KNetworkUsageCappingRule): Boolean =
            (rule.tag == "*" || rule.tag == tag) && (rule.network == "*" || rule.network == network)
    }
}
