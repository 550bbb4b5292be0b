package io.branch.search

import androidx.core.os.CancellationSignal
import io.requery.android.database.sqlite.statement.StatementAction
import io.requery.android.database.sqlite.statement.StatementData

internal class QueryStatementCache(
    val cacheQueries: Set<RawSQLiteManager.QueryType>,
    val queryToDbName: (RawSQLiteManager.QueryType) -> String?,
    val dbNameToFullName: (String) -> String,
    val setupTeardownTypeToDB: (RawSQLiteManager.QueryType) -> String?,
    val getDb: (String) -> RawSQLiteDB,
) {
    /**
     * Non-cached query types are stored here too, until rebuildAll drops them.
     */
    val preparedQueries = mutableMapOf<RawSQLiteManager.QueryType, DbStatement>()

    /**
     * Returns the stored [DbStatement] for [queryType], creating one if none is stored.
     * @param queryType The query type to search for
     * @param cancellationSignal A signal that can cancel a statement if interrupted
     */
    fun getPreparedQuery(queryType: RawSQLiteManager.QueryType, cancellationSignal: CancellationSignal): DbStatement =
        preparedQueries[queryType] ?: getOrCreate(queryType, cancellationSignal)

    /**
     * Creates a new [DbStatement] for the given statementType.
     * @param queryType The type of prepared query to create
     * @param cache Whether this prepared statement is cacheable
     */
    fun createPreparedQuery(
        queryType: RawSQLiteManager.QueryType,
        cache: Boolean,
        cancellationSignal: CancellationSignal
    ): DbStatement {
        // error() throws IllegalStateException when no db is mapped to this query type.
        val dbName = queryToDbName(queryType)
            ?: error("Can't find query in shared prefs, db may have been deleted")
        val db = getDb(dbName)

        // The SQL and its comma-separated bind list live in the db itself, keyed by the query
        // type's string form.
        val (query, binds) = db.query(StatementData(
            "setup_internal_uuid",
            "SELECT query, binds FROM internal_queries WHERE id = ?",
            true,
            StatementAction.EXECUTE
        ), arrayOf(queryType.toString()), QueryAccum.DEFAULT, cancellationSignal)

        if (query == null) error("DB $dbName doesn't have the query")

        // Setup and teardown may come from a different db than the query. The result is null when
        // no db is mapped for them.
        val bindingInfo = setupTeardownTypeToDB(queryType)?.let { setupTeardownDb ->
            val (setup, teardown) = getDb(setupTeardownDb).query(StatementData(
                "setup_teardown_uuid",
                "SELECT * FROM internal_setup_teardown WHERE id = ?",
                true,
                StatementAction.EXECUTE
            ), arrayOf(queryType.toString()), SetupTeardownMapper(), cancellationSignal)
            SetupTeardownData(setup.toMutableList(), teardown.toMutableList())
        }

        return DbStatement(
            db,
            name = if(cache) queryType.name else null,
            query = query,
            bindingParams = binds!!,
            bindingInfo = bindingInfo
        )
    }

    /**
     * Prepares the statements of the known dbs and returns the names of those that succeeded,
     * followed by the names of the unknown dbs.
     */
    fun initializeDbs(dbNames: List<String>): List<String> {
        // map DB names to query types:
        val dbNameToQueryType: Map<String?, RawSQLiteManager.QueryType> = cacheQueries.associateBy { qt ->
            qt.let(queryToDbName)?.let(dbNameToFullName)
        }

        // If two query types map to the same db name, associateBy keeps the last one. Unknown dbs
        // are returned without any preparation.
        val unknownDbs = dbNames.filterNot(dbNameToQueryType::containsKey)

        // A db whose prepare throws is logged and left out of the result rather than rethrown.
        val knownComplete = dbNames.mapNotNull { name ->
            dbNameToQueryType[name]?.let { name to it }
        }.mapNotNull { (db, query) ->
            try {
                getOrCreate(query, CancellationSignal()).runAction()
                db
            } catch (e: Exception) {
                BranchLogger.instance.warn(TraceCategory.Init, "Unable to initialize statements for $db - ${query.name}")
                null
            }
        }

        // Known dbs that succeeded come first in input order, followed by the unknown ones.
        return knownComplete + unknownDbs
    }

    /**
     * Evicts every query in [cacheQueries].
     */
    fun initAll() {
        // The statements are only evicted here. The next getPreparedQuery recreates them.
        cacheQueries.forEach(::evict)
    }

    /**
     * Removes a cached query for [queryType].
     */
    fun evict(queryType: RawSQLiteManager.QueryType) {
        // Clear the precomputed statements scheduled on the db
        preparedQueries[queryType]?.db?.schedulePrecompute(emptyList())

        // Removal comes after clearing the schedule, because the db is reached through the stored
        // statement.
        preparedQueries.remove(queryType)
    }

    /**
     * Creates a new statement for [queryType] and stores it. Whether it is named for caching depends on [cacheQueries]
     * @param queryType the type of QueryStatement to be created
     * @param cancellationSignal A signal that can cancel a statement if interrupted
     */
    fun getOrCreate(queryType: RawSQLiteManager.QueryType, cancellationSignal: CancellationSignal): DbStatement {
        // A new statement is always created and overwrites any stored one, even when one exists.
        val p = createPreparedQuery(queryType, cacheQueries.contains(queryType), cancellationSignal)
        preparedQueries[queryType] = p
        return p
    }

    /**
     * Rebuilds the statements of [cacheQueries] and drops every other stored statement.
     */
    fun rebuildAll() {
        // Cached types are recreated and rebuilt first. Every other stored statement is then
        // dropped.
        cacheQueries.forEach { getOrCreate(it, CancellationSignal()).runAction(StatementAction.REBUILD) }
        // Keys are collected before removal so the map is not changed while it is being iterated.
        val statementsToEvict = preparedQueries.mapNotNull { (key, value) ->
            if (key in cacheQueries) null else (key to value)
        }
        statementsToEvict.forEach { preparedQueries.remove(it.first) }
    }
}
