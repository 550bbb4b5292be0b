package io.branch.search

/**
 * Converts each [StatementDescriptor] in this list to an executable [SetupTeardownStatement].
 * @param dbName The name passed on to each descriptor's binding
 * @param binder The query binding to create the [SetupTeardownStatement] with
 * @return A list of [SetupTeardownStatement]s with one-to-one mapping to the descriptors in this list
 */
internal fun List<StatementDescriptor>.convertToStatement(
    dbName: String?,
    binder: QueryBinder
): List<SetupTeardownStatement> {
    // Descriptor order is kept, so statements run as listed. An empty list gives an empty result.
    val prepared = mutableListOf<SetupTeardownStatement>()
    for(descriptor in this) {
        prepared.add(descriptor.toBinding(dbName, binder))
    }
    return prepared
}
