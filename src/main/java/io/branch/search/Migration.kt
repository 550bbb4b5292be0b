/*
 * Pairs a schema version number with the SQL statements run for it.
 */
package io.branch.search

internal data class Migration(val version: Int, val statements: List<String>)
