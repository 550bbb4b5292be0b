/*
 * Runs scheduled SQL stored in each open database and records every execution in an execution
 * history table. Queries come in groups that share one transaction, and a group runs only when its
 * first query's gating query returns true. Cursor queries have their mapped rows scheduled as ping
 * jobs, while the other queries run as plain statements. Failures from the gate, the group
 * transaction or the history insert are collected as error pings. After all databases are
 * processed, one of these pings is picked at random to be logged and scheduled. scheduleQueries
 * registers the hourly job that triggers this work.
 */
package io.branch.search

import android.app.AlarmManager
import android.content.ContentValues
import android.util.Log

import io.branch.search.JobSpec.ErrorPingJob
import io.branch.search.JobSpec.PingJob
import io.branch.search.JobSpec.ScheduledQueryJob
import android.database.sqlite.SQLiteDatabase

import kotlin.random.Random

/**
 * Uses the SDK instance for its job scheduler and remote configuration, and the sqlite state for
 * open databases and per-package transactions.
 */
internal class ScheduledQueryManager(
    private val branch: SdkInstance,
    private val state: RawSqliteState
) {

    // Marks every record of the group with the error and appends one for the failing query
    fun appendHistory(
        list: List<ScheduledQueryRecord>,
        queryId: Int,
        error: String
    ) = list.map { ScheduledQueryRecord(it.queryId, it.timestamp, error) } +
            ScheduledQueryRecord(queryId, System.currentTimeMillis(), error)

    fun executeScheduledQueries() {
        // Shared across all databases and groups, so a run sends at most one error ping however
        // many failures occur.
        val errorScheduledQueries: MutableList<ErrorPingJob> = mutableListOf()
        state
            .getOpenDbs()
            .forEach { db ->
                db.openHelper.readableDatabase.accumulate(
                    ScheduledQueries.query,
                    null,
                    QueryBinder.DeviceBindings(),
                    ScheduledQueryMapper()
                ).forEach { group ->
                    val records: MutableList<ScheduledQueryRecord> = mutableListOf()
                    // Tracks the query in progress so that a failure is attributed to it; it stays
                    // -1 only if the failure comes before the first query is reached.
                    var currentQueryId: Int = -1

                    // The gate is read through the readable handle, outside the transaction; a
                    // failing gate adds an error ping and skips the group.
                    if (group.shouldExecuteEntry(db.openHelper.readableDatabase, errorScheduledQueries)) {
                        // The result is treated as the failure, with null meaning that every query
                        // in the group ran.
                        val exception = state.runInTransaction(db.packageName) { database ->
                            group.scheduledQueries.forEach { query ->
                                currentQueryId = query.queryId
                                // Non-cursor queries run as statements, with their binding string
                                // split and resolved against device values.
                                if (!query.usesCursor) {
                                    database.execSQL(
                                        query.query,
                                        QueryBinder.DeviceBindings().splitAndResolve(query.bindings)
                                    )
                                } else {
                                    // Cursor queries map each row with the query id, and each
                                    // mapped result is scheduled as its own PingJob under a fresh
                                    // unique code.
                                    database.accumulate(
                                        query.query,
                                        query.bindings,
                                        QueryBinder.DeviceBindings(),
                                        PingCursorMapper(
                                            query.queryId
                                        )
                                    ).forEach {
                                        branch.localInterface.jobScheduler
                                            .schedule(
                                                PingJob(
                                                    JobType.nextUniqueCode(),
                                                    it
                                                )
                                            )
                                    }
                                }
                                // A success record is added only after the query completes; if a
                                // later query fails, these records are relabelled with the error.
                                records.add(
                                    ScheduledQueryRecord(
                                        query.queryId,
                                        System.currentTimeMillis(),
                                        null
                                    )
                                )
                            }
                        }
                        // The transaction did not complete, so every query already recorded is
                        // marked with the error, and the failing query gets a record of its own.
                        if (exception != null) {
                            // Exception text reaches logcat only in debug mode.
                            var message: String? = if (InstanceHolder.getInstance().isDebugEnabled()) {
                                exception.message
                            } else {
                                null
                            }

                            if (!message.isNullOrEmpty()) {
                                // A 10000-character message logs as chunks of 4096, 4096 and 1808
                                // characters.
                                for (chunk in message.chunked(4096)) {
                                    Log.d(
                                        TAG,
                                        chunk
                                    )
                                }
                            }

                            errorScheduledQueries.add(
                                ErrorPingJob(
                                    branch.remoteConfiguration,
                                    currentQueryId,
                                    System.currentTimeMillis(),
                                    exception
                                )
                            )
                            // The stored error is the exception's simple class name, such as
                            // SQLiteException, not its message.
                            val history = appendHistory(
                                records,
                                currentQueryId,
                                exception.javaClass.simpleName
                            )
                            // records is a val, so its contents are replaced rather than the
                            // reference.
                            records.clear()
                            records.addAll(history)
                        }
                        // History is written in a separate transaction, so it is kept even when
                        // the group's transaction failed; insert failures can still add error
                        // pings before the pick below.
                        state.runInTransaction(db.packageName) { database ->
                            records.forEach {
                                recordExecution(database, it, errorScheduledQueries)
                            }
                        }
                    }
                }
            }

        if (errorScheduledQueries.isNotEmpty()) {
            // Picks one failure uniformly with a clock seed; with three failures, index 0, 1 or 2
            // is chosen, and only that ping is logged and scheduled.
            val errorPing =
                errorScheduledQueries[Random(System.currentTimeMillis()).nextInt(errorScheduledQueries.size)]
            BranchLog.logErrorWithData(
                "$TAG.executeScheduledQueries",
                null,
                errorPing.exception,
                mapOf("query_id" to errorPing.errorId.toString())
            )

            branch.localInterface.jobScheduler.schedule(errorPing)
        }
    }

    /**
     * Writes one history row, with a null error for successes. Anything thrown is logged and
     * turned into an error ping instead of escaping, so the remaining records are still attempted.
     */
    private fun recordExecution(
        database: SQLiteDatabase,
        record: ScheduledQueryRecord,
        errorScheduledQueries: MutableList<ErrorPingJob>
    ) {
        try {
            database.insert(
                "scheduled_query_execution_history",
                null,
                ContentValues().apply {
                    put("query_id", record.queryId)
                    put("timestamp", record.timestamp)
                    put("error", record.error)
                }
            )
        } catch (e: Exception) {
            BranchLog.logErrorWithData(
                "$TAG.recordScheduledQueryExecution",
                null,
                e,
                mapOf("query_id" to record.queryId.toString())
            )
            errorScheduledQueries.add(
                ErrorPingJob(
                    branch.remoteConfiguration,
                    record.queryId,
                    System.currentTimeMillis(),
                    e
                )
            )
        }
    }

    /**
     * Runs the query's own gating query with its bindings and reads one boolean; any exception is
     * logged, recorded as an error ping and counts as false.
     */
    private fun ScheduledQuery.shouldExecute(
        database: SQLiteDatabase,
        errorScheduledQueries: MutableList<ErrorPingJob>
    ) = try {
        database.accumulate(
            shouldExecuteNowQuery,
            shouldExecuteNowQueryBindings,
            QueryBinder.DeviceBindings(),
            BooleanMappers.getBooleanMapper()
        )
    } catch (e: Exception) {
        BranchLog.logErrorWithData(
            "$TAG.shouldExecute",
            null,
            e,
            mapOf("query_id" to queryId.toString())
        )
        errorScheduledQueries.add(
            ErrorPingJob(
                branch.remoteConfiguration,
                queryId,
                System.currentTimeMillis(),
                e
            )
        )
        false
    }

    private fun ScheduledQueryTransactionGroup.shouldExecuteEntry(
        database: SQLiteDatabase,
        errorScheduledQueries: MutableList<ErrorPingJob>
    ): Boolean {
        // Only the first query gates the whole group, and an empty group never runs.
        return scheduledQueries.getOrNull(0)
            ?.shouldExecute(database, errorScheduledQueries) ?: false
    }

    fun scheduleQueries() {
        ScheduledQueryJob(AlarmManager.INTERVAL_HOUR).apply {
            // The predicate skips scheduling while a pending job with this job's id exists, so
            // repeated calls don't stack hourly jobs.
            branch.localInterface.jobScheduler.schedule(this) { getPendingJob(jobId) == null }
        }
    }

    companion object {
        private const val TAG = "ScheduledQueryManager"
    }
}
