package io.branch.search

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
internal object BranchSearchProxy {
    /**
     * The context this process was initialized with.
     */
    @get:JvmStatic
    lateinit var context: Context

    /**
     * Keeps record of the init config used to initialize the current process, if any.
     */
    @get:JvmStatic
    lateinit var initConfig: BranchConfig

    /**
     * The one and only instance of search in this process
     */
    lateinit var singleton: SearchController

    val dependencies: ProxyDependencies = DefaultProxyDependencies()

    /**
     * Icons loaded by this process's images, shared by all of them.
     */
    internal val drawableCache: DrawableLoader = DrawableCache()

    /**
     * The SDK's logger, for this object and the views that load its images.
     */
    internal val logger: BranchLogger
        get() = BranchLogger.instance

    /**
     * Initialize Branch Search.
     */
    @JvmStatic
    fun init(context: Context, initialConfig: BranchConfig?) {
        // initConfig is the once-per-process marker: a second call is logged and ignored, so the
        // first context and config stay in effect.
        if (this::initConfig.isInitialized) {
            logger.error(TraceCategory.Init, "Already called BncProxy.init for this process. Got $context $initialConfig")
            return
        }

        // The context must be stored before the default config is built, because the Builder reads
        // this.context.
        this.context = AppEnvironment.unwrapContext(context)
        initConfig = initialConfig ?: BranchConfig.Builder(this.context).build()
        if (isSearchProcess(this.context)) {
            logger.info(TraceCategory.Init, "Begin BranchSearch.init")

            BranchUncaughtExceptionHandler.install(
                processName = "branch",
                crashHelper = CrashHelper.create(this.context)
            )

            SearchClient.setDebugEnabled(true)
            SearchClient.create(
                this.context,
                BranchConfiguration().apply { applyConfig(initConfig) },
            )

            AppEnvironment(this.context)
            logger.info(TraceCategory.Init, "Finish BranchSearch.init")
        } else {
            // Only the non-search process creates singleton, so isInitialized is false and
            // instance is null in the search process.
            BranchUncaughtExceptionHandler.install(
                processName = "main",
                crashHelper = CrashHelper.create(this.context)
            )
            singleton = SearchController.create(this.context)

            SchedulerHolder.runScheduler()
        }
    }

    /**
     * Whether the given context runs in the Branch search process.
     */
    @JvmStatic
    fun isSearchProcess(context: Context): Boolean {
        val environment = AppEnvironment(context)
        val current = environment.currentProcessName
        logger.discard("Current process: $current")
        // A null process name counts as not being the search process.
        return current?.contains(":BranchSearch") ?: false
    }

    @get:JvmStatic
    val isInitialized: Boolean get() = this::singleton.isInitialized

    /**
     * Returns the instance on this process, or null if [isInitialized] is false.
     */
    @get:JvmStatic
    val instance: Linkable? get() = if (isInitialized) singleton else null
}
