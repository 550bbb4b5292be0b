package io.branch.search

import android.content.Context
import android.content.pm.PackageManager

/**
 * The class that provides access to the [Linkable] instance
 */
object BranchNavigatorClient {

    private var isInitialized = false

    /**
     * Retrieve the [Linkable] implementation that will perform all of the actual work.
     * @return the [Linkable] implementation.
     */
    @JvmStatic
    val sdkInstance: Linkable?
        get() = BranchSearchProxy.instance

    /**
     * Initialize an instance of [Linkable] with the given options
     * @param config the config containing branch application context
     * @throws IllegalStateException if called from a process other than the main process.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun init(
        config: ContextHolder
    ) {
        val environment = AppEnvironment(config.context)
        // Throws when the process is outside the main process and not in test mode; in test
        // mode a non-main process goes on to initialize.
        if (!environment.isMainProcess() && !environment.isTestMode())
            throw IllegalStateException("Called BranchNavigatorClient.init from a process other main process. Got ${config.context} $config")

        // Unlocked fast path: a repeat call logs and returns. The re-check under the lock makes
        // concurrent first calls run initSdk only once.
        if (isInitialized) {
            BranchLogger.instance.error(TraceCategory.Init, "Already called BranchNavigatorClient.init for this process. Got ${config.context} $config")
            return
        }

        synchronized(this) {
            if (!isInitialized) {
                initSdk(AppEnvironment.unwrapContext(config.context))
            }
        }
    }

    private fun initSdk (context: Context) {
        // Set before the config is built, so if the build or the proxy init throws, later init
        // calls still see the client as initialized.
        isInitialized = true
        val builder = BranchConfig.Builder(context)
        builder.setBranchKey("foobar")
        builder.optIntoTracking()
        BranchSearchProxy.init(context, builder.build())
    }

    /**
     * @param context either the application or an activity within the current process
     * @return true if the process is the main process; false otherwise.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun isMainProcess(context: Context): Boolean =
        AppEnvironment(context).isMainProcess()
}
