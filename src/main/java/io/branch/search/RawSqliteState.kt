package io.branch.search

import android.content.Context
import android.content.SharedPreferences
import androidx.core.os.CancellationSignal
import android.database.sqlite.SQLiteDatabase
import io.requery.android.database.sqlite.statement.StatementData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the list of currently known databases and takes care of tracking their existence/usage.
 *
 * [RawSqliteState] is responsible for also persisting the list of known databases and choosing
 * which database should be used for every raw query.
 */
internal class RawSqliteState(
    provider: RawSQLiteManager.CategoryProvider,
    private val context: Context,
    blueGreenVersion: Int,
    private val sharedPrefs: SharedPreferences,
    cacheQueries: Set<RawSQLiteManager.QueryType> = emptySet(),
    statementCache: QueryStatementCache? = null,
) {

    /**
     * Each map is concurrent on its own. The lock keeps multi-step changes and persist()
     * consistent across all of them.
     */
    private val lock = ReentrantLock()

    /**
     * Map of query name to the database name that is selected as the primary source for that data.
     */
    private val dbByQuery: ConcurrentHashMap<RawSQLiteManager.QueryType, String> = ConcurrentHashMap()

    /**
     * Map of database name to database object
     */
    private val openDbs: ConcurrentHashMap<String, RawSQLiteDB> = ConcurrentHashMap()

    /**
     * Map of query category to database name storing information about that category.
     */
    private val dbByCategory: ConcurrentHashMap<RawSQLiteManager.QueryType, String> = ConcurrentHashMap()

    /**
     * Keep a cache of query name to array of statements.
     */
    private val statementCache: QueryStatementCache

    init {
        // The lambdas read dbByQuery and dbByCategory on each call, so they see the entries
        // restored below and any later updates. Database names are resolved through getDb, which
        // maps each name to its blue raw name.
        this.statementCache = statementCache ?: QueryStatementCache(
            cacheQueries,
            { name -> dbByQuery[name] },
            { name -> BlueGreen.BLUE.toRawName(name) },
            { name -> dbByCategory[name] },
            ::getDb
        )

        // Entries whose file is no longer on disk are skipped. Because persist() at the end
        // rewrites the set, those names are dropped from the preferences.
        local@ for (dbEntry in BlueGreen.parseDatabaseNames(
            sharedPrefs.getStringSet(
                "branch_internal_databases_raw",
                HashSet()
            )
        )) {
            val builder = context.getDatabasePath(dbEntry.fileName)
            if (!builder.exists()) {
                continue@local
            }

            // The map key is the blue raw name of the package, the same key that getDb and delete
            // look up.
            val fileName = BlueGreen.BLUE.toRawName(dbEntry.packageName)
            val vsd = provider.getCategories(dbEntry.packageName)
            openDbs[fileName] = RawSQLiteDB(fileName, dbEntry.packageName, blueGreenVersion, context, vsd)
        }

        // Query and category mappings are restored only when their database was found above.
        for (query in RawSQLiteManager.QueryType.values()) {
            sharedPrefs.getString(query.toString(), null)?.takeIf {
                openDbs.containsKey(BlueGreen.BLUE.toRawName(it))
            }?.let {
                dbByQuery[query] = it
            }
            sharedPrefs.getString(query.setupTeardownTag, null)?.takeIf {
                openDbs.containsKey(BlueGreen.BLUE.toRawName(it))
            }?.let {
                dbByCategory[query] = it
            }
        }

        // Writes the filtered database set back, along with the restored mappings.
        persist()
    }

    /**
     * Constructs the [RawSqliteState], initializes all known databases in the given [context]
     * that have information in the raw_db shared preferences file.
     *
     * @param context the context this database belongs to
     */
    constructor(
        provider: RawSQLiteManager.CategoryProvider,
        context: Context,
        blueGreenVersion: Int,
        cacheQueries: Set<RawSQLiteManager.QueryType>
    ) : this(
        provider,
        context,
        blueGreenVersion,
        BranchSharedPrefs.getPrefs(context, BranchSharedPrefs.SharedPrefsName.raw_db),
        cacheQueries
    )

    /**
     * Applies a set of actions on a database.
     */
    fun applyUpdate(action: DbAction.UpdateAction): RawSQLiteDB {
        val fileName = BlueGreen.BLUE.toRawName(action.db)
        val db = openDbs[fileName] ?: throw IllegalStateException(
            "Attempting to update unknown DB: ${action.db}"
        )

        // Errors come back as a value rather than being thrown. Rethrowing here, before the maps
        // change, keeps queries from being routed to a database whose update failed.
        val error = db.updateInTransaction(DatabaseSetupWriter(action))
        if (error != null) {
            throw error
        }

        action.setQueries.forEach {
            // valueOf throws on an unknown id. Any ids applied before it stay in memory, and
            // persist() is not reached.
            dbByQuery[RawSQLiteManager.QueryType.valueOf(it.name)] = db.packageName
        }
        action.setupTeardownQueries.forEach {
            dbByCategory[RawSQLiteManager.QueryType.valueOf(it.phase)] = db.packageName
        }

        persist()
        return db
    }

    /**
     * Runs a function in a transaction on the database.
     * Catches any exceptions in the function and in the commit step.
     */
    fun runInTransaction(db: String, func: (SQLiteDatabase) -> Unit): Exception? {
        // If the database is unknown, getDb throws MessageException here, outside the try, so it
        // is thrown rather than returned.
        val database = getDb(db).openHelper.writableDatabase
        try {
            database.beginTransaction()
            func(database)
            database.setTransactionSuccessful()
        } catch (ex: Exception) {
            // setTransactionSuccessful was skipped, so endTransaction in the finally block rolls
            // the transaction back.
            return ex
        } finally {
            database.endTransaction()
        }
        return null
    }

    /**
     * Runs a given query as defined in [RawSQLiteManager.QueryType]
     * against the appropriate database (defined by [dbByQuery]).
     *
     * @param T the data type that's being extracted from the query.
     */
    fun <T, R> query(
        queryType: RawSQLiteManager.QueryType,
        binding: QueryBinder,
        accum: QueryAccum<T, R>,
        cancellationSignal: CancellationSignal
    ): R {
        val cachedStatements = statementCache.getOrCreate(
            queryType,
            cancellationSignal
        )

        val bindingInfo = cachedStatements.bindingInfo
        return if (bindingInfo != null) {
            cachedStatements.executeForBindings(
                binding,
                accum,
                cancellationSignal
            )
        } else {
            cachedStatements.executeWith(
                binding,
                accum,
                cancellationSignal
            )
        }
    }

    /**
     * Runs a query against a specific database.
     *
     * @param query the sql string itself
     * @param params the bindings, resolved by the [binder]
     * @param binder resolves the [params] into bindings.
     * @param accum collects the results of the query.
     */
    fun <T, R> queryDb(
        targetDb: String,
        query: String,
        params: String,
        binder: QueryBinder,
        accum: QueryAccum<T, R>,
        cancellationSignal: CancellationSignal
    ): R {
        return getDb(targetDb).query(
            StatementData(query),
            binder.splitAndResolve(params),
            accum,
            cancellationSignal
        )
    }

    /**
     * Removes all the [RawSQLiteDB]s from the given list that are not open and intact.
     *
     * @returns the list of opened and intact databases.
     */
    fun filterOpen(list: List<RawSQLiteDB>): List<RawSQLiteDB> {
        // Only names that initializeDbs reports as opened are kept, in the order of the input
        // list.
        val opened = statementCache.initializeDbs(list.map { it.databaseName })
        return list.filter { it.databaseName in opened }
    }

    /**
     * Clears the precomputed statements, logging any failure.
     */
    fun clearPrecompute() {
        try {
            statementCache.rebuildAll()
        } catch (e: Throwable) {
            BranchLog.logError("RawSqliteState.clearPrecompute", "Unable to clear precompute", e)
        }
    }

    /** Passes the given [frescoCacheSize] to every open database. */
    fun updateAllVersions(frescoCacheSize: Int) {
        openDbs.values.forEach { db ->
            db.setCacheSize(frescoCacheSize)
        }
    }

    /**
     * Adds the given [db] to the list of opened dbs.
     */
    fun register(db: RawSQLiteDB) {
        try {
            lock.lock()
            // Keyed by databaseName, while lookups use the blue raw name of a package. The two
            // must match for getDb to find this database.
            openDbs[db.databaseName] = db
            persist()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Adds the versions of every open [RawSQLiteDB] to the given [payload].
     */
    fun putDatabaseVersions(payload: JSONObject) {
        // queryDb goes through getDb, which takes the same lock again. ReentrantLock allows this
        // on the same thread.
        try {
            lock.lock()
            val dbs = JSONArray()
            openDbs.values.forEach { db ->
                dbs.put(
                    JSONObject()
                        .put(
                            "db",
                            db.packageName
                        )
                        .put(
                            "versions",
                            queryDb(
                                db.packageName,
                                "SELECT * FROM internal_versions",
                                "",
                                QueryBinder.DeviceBindings(),
                                QueryAccum.TO_JSON_OBJECT,
                                CancellationSignal()
                            )
                        )
                )
            }

            payload.put("database_versions", dbs)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Removes the given [dbName] from the map of opened databases.
     */
    fun delete(dbName: String): Boolean {
        try {
            lock.lock()

            // only the blue file of the database is targeted
            val fileName = BlueGreen.BLUE.toRawName(dbName)

            // With no registered database, the blue file is still deleted from disk, but the
            // result is false.
            val db = openDbs[fileName] ?: let {
                context.deleteDatabase(fileName)
                return false
            }

            try {
                db.close()
            } catch (e: IllegalStateException) {
                BranchLog.logError(
                    "RawSqliteState.delete",
                    "failed to close db prior to deletion.",
                    e
                )
                // If close fails, the database stays registered and its mappings are kept.
                return false
            }

            openDbs.remove(db.databaseName)
            // filterValues builds a separate map, so removing keys here does not alter the map
            // being iterated. Both maps store package names as values.
            dbByQuery.filterValues { it == db.packageName }.keys.forEach {
                dbByQuery.remove(it)
            }
            dbByCategory.filterValues { it == db.packageName }.keys.forEach {
                dbByCategory.remove(it)
            }

            persist()
            return true
        } finally {
            lock.unlock()
        }
    }

    /**
     * Gets the open database with the given [name].
     * @throws MessageException when the database with the given name could not be found.
     */
    fun getDb(name: String): RawSQLiteDB {
        return try {
            lock.lock()
            openDbs[BlueGreen.BLUE.toRawName(name)] ?: throw LocalSearchException.MessageException("$name does not exist")
        } finally {
            lock.unlock()
        }
    }

    /**
     * Persists the state of this class.
     */
    fun persist() {
        try {
            lock.lock()
            val edit = sharedPrefs.edit()
            // The persisted set holds raw file names, and the next construction reads this set
            // back through parseDatabaseNames.
            edit.putStringSet("branch_internal_databases_raw", openDbs.keys().asSequence().toSet())

            RawSQLiteManager.QueryType.values().forEach {
                // Keys with no current mapping are removed, so cleared entries do not come back on
                // the next load.
                dbByQuery[it]?.let { value ->
                    edit.putString(it.toString(), value)
                } ?: edit.remove(it.toString())

                dbByCategory[it]?.let { value ->
                    edit.putString(it.setupTeardownTag, value)
                } ?: edit.remove(it.setupTeardownTag)
            }
            // apply() writes asynchronously, and the in-memory maps stay the source of truth.
            edit.apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Returns the list of known open databases.
     */
    fun getOpenDbs(): ArrayList<RawSQLiteDB> {
        try {
            lock.lock()
            // Returns a copy, so callers can iterate without holding the lock.
            return ArrayList(openDbs.values)
        } finally {
            lock.unlock()
        }
    }

    /** Builds the list of statements to be cached. */
    fun precompute() {
        statementCache.initAll()
    }

    /**
     * Returns a json representation of the current state, primarily used for status events.
     */
    fun toJson(): JSONObject {
        try {
            lock.lock()
            val dbs = HashMap<String, JSONObject>()
            dbByQuery.forEach { (query, dbName) ->
                if (!dbs.containsKey(dbName)) {
                    // Versions are queried once per database, not once per query. If a mapped
                    // database is not open, getDb throws.
                    dbs[dbName] = JSONObject().put("serving_queries_for", JSONArray()).put("versions", queryDb(dbName, "SELECT * FROM internal_versions", "", QueryBinder.DeviceBindings(), QueryAccum.TO_JSON_OBJECT, CancellationSignal())).put("db", dbName)
                }

                // The key already holds a JSONArray, so accumulate appends the query to it.
                dbs[dbName]?.accumulate("serving_queries_for", query)
            }

            return JSONObject().put("dbs", JSONArray(dbs.values))
        } finally {
            lock.unlock()
        }
    }

    /**
     * Checks the integrity of every open database and initializes their statements.
     * Databases that fail either step are deleted.
     *
     * @return true if any database was deleted.
     */
    fun initStatements(): Boolean {
        // Integrity is checked first, and only intact databases go on to statement initialization.
        val available = openDbs.values.map { it to it.isDatabaseIntegrityOk() }
        val malformed = ArrayList<RawSQLiteDB>()

        try {
            val intact = available.filter {
                it.second
            }.map {
                it.first
            }
            val opened = filterOpen(intact).toSet()
            malformed.addAll(
                    intact.filter {
                        it !in opened
                    }
            )
        } catch (e: Throwable) {
            // If initialization fails, every intact database is treated as malformed. With the
            // failed ones added at the end, every open database gets deleted.
            clearPrecompute()
            malformed.addAll(
                available.filter {
                    it.second
                }.map { it.first }
            )
            BranchLog.logError(
                "RawSqliteState.wasCompromised",
                "Unable to initialize statements",
                e
            )
        }

        // For example, with A failing the integrity check and B failing to open, notOk is [A, B].
        val notOk = available.filterNot { it.second }.map { it.first } + malformed

        notOk.forEach { delete(it.packageName) }
        // The result is true whenever any deletion was attempted, even if delete itself returned
        // false.
        return notOk.isNotEmpty()
    }

    companion object
}
