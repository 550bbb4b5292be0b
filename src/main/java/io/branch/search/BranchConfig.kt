/*
 * Holds the SDK settings, built only through the nested Builder because the constructor is
 * private. The Builder keeps mutable fields that start with defaults; its setters change them and
 * return the same builder so calls can be chained. build() then resolves the key, either the one
 * set or the one read from the manifest through AppEnvironment. It also requires a tracking choice
 * and stamps it with the current time. If no package names were set, it uses the context's own
 * package.
 */
package io.branch.search

import android.content.Context
import io.branch.search.BranchConfiguration.OptState

@Suppress("unused")
class BranchConfig private constructor(
    // c'tor is private -- can only be created by builder
    internal val context: Context,
    internal val branchKey: String,
    internal val trackingStatus: HistoricalTrackingStatus,
    internal val jobPolicy: BranchJobPolicy,
    internal val appId: String?,
    internal val deviceId: String?,
    internal val sdkVersion: String?,
    internal val linkDomain: String?,
    internal val metadata: Map<String, String>?,
    internal val shortcutHandler: ShortcutHandler,
    internal val deepViewHandler: DeepViewDisplayer,
    internal val linkResolver: AppResolver,
    internal val sessionHandler: ActivityTarget,
    internal val packageNames: List<String>
) {

    /**
     * Builder object to construct a [BranchConfig] object.
     */
    class Builder constructor(private val context: Context) {
        /**
         * Null here means build() falls back to the manifest key, and throws if that is also
         * missing.
         */
        private var branchKey: String? = null
        /**
         * Stays null until one of the opt methods is called; build() rejects a null value, so the
         * caller must pick one.
         */
        private var trackingStatus: OptState? = null
        private var jobPolicy = BranchJobPolicy.DEFAULT
        private var appId: String? = null
        private var deviceId: String? = null
        private var sdkVersion: String? = null

        private var linkDomain: String? = null
        private var metadata: Map<String, String>? = null
        private var shortcutHandler: ShortcutHandler = ShortcutHandler.DEFAULT
        private var deepViewHandler: DeepViewDisplayer = DeepViewDisplayer.defaultPresenter
        private var linkResolver: AppResolver = NullPackageResolver()
        private var sessionHandler: ActivityTarget = ActivityHandler()
        /**
         * Null is resolved in build() to a single-item list holding the context's package name.
         */
        private var packageNames: List<String>? = null

        /**
         * Set the Branch key. If it is not set, the key is read from the manifest.
         */
        fun setBranchKey(key: String): Builder {
            this.branchKey = key
            return this
        }

        /**
         * Mark that the user is opted into tracking.
         */
        fun optIntoTracking(): Builder {
            // The opt methods overwrite each other, so if both are called, the last call decides
            // the state.
            this.trackingStatus = OptState.OPTED_IN
            return this
        }

        /**
         * Mark that the user is opted out of tracking.
         */
        fun optOutOfTracking(): Builder {
            this.trackingStatus = OptState.OPTED_OUT
            return this
        }

        /**
         * Throws IllegalStateException when no key is found or no tracking choice was made. Each
         * call reads the clock again, so two builds from one builder carry different timestamps.
         */
        fun build(): BranchConfig {
            // getting keys
            val appConfig = AppEnvironment(context)

            // check for using it from the manifest
            val checkedBranchKey = this.branchKey ?: appConfig.getBranchKey()
                ?: throw IllegalStateException("You must call setBranchKey or provide it in the manifest")

            val checkedTrackingState = this.trackingStatus
                ?: throw IllegalStateException("You must call either optIntoTracking() or optOutOfTracking()")

            // The timestamp is the time of build(), not the time the opt method was called.
            // StatusTracker compares it with the queued status to decide which one is newer.
            val current = HistoricalTrackingStatus(
                checkedTrackingState.status,
                System.currentTimeMillis()
            )

            // A list that was set explicitly is passed as is, even if it is empty.
            val getDefaultPackageName = packageNames ?: listOf(context.packageName)
            return BranchConfig(
                context = context,
                branchKey = checkedBranchKey,
                trackingStatus = current,
                jobPolicy = jobPolicy,
                appId = appId,
                deviceId = deviceId,
                sdkVersion = sdkVersion,
                linkDomain = linkDomain,
                metadata = metadata,
                shortcutHandler = this.shortcutHandler,
                deepViewHandler = this.deepViewHandler,
                linkResolver = this.linkResolver,
                sessionHandler = this.sessionHandler,
                packageNames = getDefaultPackageName
            )
        }
    }
}
