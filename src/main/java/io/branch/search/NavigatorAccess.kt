@file:JvmName("NavigatorAccess")

package io.branch.search

/**
 * The cast throws ClassCastException if the proxy instance does not implement
 * SearchService.
 */
internal fun getNavigator(): SearchService = BranchSearchProxy.instance as SearchService
