/*
 * Starts the search SDK once per process. init checks the calling process, logs and returns on
 * repeat calls, and runs BranchSearchProxy.init on a GlobalScope coroutine. The initialized flag
 * is checked both before and inside the lock, so repeat calls return without locking, while two
 * racing first calls still start only one init.
 */
package io.branch.search

import android.annotation.SuppressLint
import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object NavigatorCore {
    private var initialized = false
    @JvmStatic
    fun init(config: BranchConfig) {
        // Outside the search process, the call throws only in test mode; otherwise init goes on.
        if (!BranchSearchProxy.isSearchProcess(config.context)) {
            if (AppEnvironment(config.context).isTestMode()) {
                throw IllegalStateException(
                    "Called BranchNavigatorCore.init from a process other Acme process. Got ${config.context} $config"
                )
            }
        }
        if (initialized) {
            BranchLogger.instance.error(
                TraceCategory.Init,
                "Already called BranchNavigatorCore.init for this process. Got ${config.context} $config")
            return
        }
        synchronized(this) {
            if (!initialized) {
                initInner(AppEnvironment.unwrapContext(config.context), config)
            }
        }
    }
    private fun initInner(context: Context, config: BranchConfig) {
        // Set before the async launch, so init returns while BranchSearchProxy.init may still be
        // running.
        initialized = true
        GlobalScope.launch {
            BranchSearchProxy.init(context, config)
        }
    }
    @JvmStatic
    fun isSearchProcess(context: Context) = BranchSearchProxy.isSearchProcess(context)
}
