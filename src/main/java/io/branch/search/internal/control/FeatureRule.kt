package io.branch.search.internal.control

import io.branch.search.BranchConfiguration
import io.branch.search.SdkInstance
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A condition the remote configuration puts on a feature of the SDK, checked against the running
 * instance.
 */
@Serializable
sealed class FeatureRule {
    abstract fun isSatisfied(sdk: SdkInstance): Boolean

    @Serializable
    @SerialName("always")
    object Always : FeatureRule() {
        override fun isSatisfied(sdk: SdkInstance) = true
    }

    @Serializable
    @SerialName("never")
    object Never : FeatureRule() {
        override fun isSatisfied(sdk: SdkInstance) = false
    }

    /**
     * Satisfied while the user's tracking state is [optState].
     */
    @Serializable
    @SerialName("tracking_status")
    data class TrackingStatus(val optState: BranchConfiguration.OptState) : FeatureRule() {
        override fun isSatisfied(sdk: SdkInstance) = sdk.config?.optState?.get() == optState
    }
}
