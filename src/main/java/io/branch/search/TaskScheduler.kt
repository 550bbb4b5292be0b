/*
 * Schedules job specs, with an optional manager filter that accepts everything by default.
 */
package io.branch.search

internal interface TaskScheduler {
    val activationListener: SdkActivationListener?
    val isRunning: Boolean

    fun schedule(spec: JobSpec, filter: BranchJobManager.() -> Boolean = { true })
}
