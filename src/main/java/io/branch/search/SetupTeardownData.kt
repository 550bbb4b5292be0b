package io.branch.search

/**
 * [StatementDescriptor] based setup and teardown lists
 */
internal data class SetupTeardownData(
    val setup: MutableList<StatementDescriptor>,
    val teardown: MutableList<StatementDescriptor>
)
