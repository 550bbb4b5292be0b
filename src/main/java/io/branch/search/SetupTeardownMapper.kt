package io.branch.search

import android.database.Cursor

/**
 * Splits rows into setup and teardown lists, each sorted by position in ascending order.
 */
internal class SetupTeardownMapper : QueryAccum<StatementDescriptor, Pair<List<StatementDescriptor>, List<StatementDescriptor>>> {
    override fun mapRow(cur: Cursor): StatementDescriptor {
        return (
            StatementDescriptor(
                phase = QueryPhase.parse(cur.getString("phase")),
                index = cur.getInt("position"),
                query = cur.getString("query"),
                binds = cur.getString("binds"),
                multiple = (cur.getInt("repeat_binds") == 1)
            )
        )
    }

    override fun accumulate(results: List<StatementDescriptor>): Pair<List<StatementDescriptor>, List<StatementDescriptor>> {
        // Rows in any other phase are dropped. sortedWith is stable, so rows with equal positions
        // keep their cursor order.
        return Pair(
            results.filter { it.phase == QueryPhase.SETUP }.sortedWith(SetupComparator()),
            results.filter { it.phase == QueryPhase.TEARDOWN }.sortedWith(TeardownComparator())
        )
    }

    private class SetupComparator : Comparator<StatementDescriptor> {
        override fun compare(o: StatementDescriptor, o2: StatementDescriptor): Int {
            return compareValues(o.index, o2.index)
        }
    }

    /**
     * Same ascending order as SetupComparator.
     */
    private class TeardownComparator : Comparator<StatementDescriptor> {
        override fun compare(o: StatementDescriptor, o2: StatementDescriptor): Int {
            return compareValues(o.index, o2.index)
        }
    }
}
