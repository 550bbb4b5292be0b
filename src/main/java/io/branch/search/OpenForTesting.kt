package io.branch.search

/**
 * Marks a class that tests may subclass. It has no effect on its own at run time.
 */
@Target(AnnotationTarget.CLASS)
annotation class OpenForTesting
