package io.branch.search

/**
 * Marks what the SDK exposes for its own processes only; apps do not use it.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class InternalBranchSearchApi
