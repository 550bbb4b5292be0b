package io.branch.search

/**
 * What the proxy of this process is built with; it holds no more than the defaults.
 */
internal interface ProxyDependencies

internal class DefaultProxyDependencies : ProxyDependencies
