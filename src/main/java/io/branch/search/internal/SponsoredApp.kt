package io.branch.search.internal

/**
 * Marks a result that a sponsor paid to show.
 */
interface SponsoredApp
