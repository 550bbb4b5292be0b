package io.branch.search

/**
 * The cast throws ClassCastException if the proxy instance does not implement
 * IBranchNavigatorMethods.
 */
internal fun getNavigator(): IBranchNavigatorMethods = BranchSearchProxy.getInstance() as IBranchNavigatorMethods
