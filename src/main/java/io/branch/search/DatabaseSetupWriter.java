/*
 * Applies one schema update to an SQLite database in four stages, in a fixed order: each
 * parameterized statement runs once per row of values, then version ids are upserted into
 * internal_versions, named queries into internal_queries, and each phase's rows in
 * internal_setup_teardown are replaced. An unsupported bind type or an insert that returns -1
 * throws and stops every later stage. This method opens no transaction of its own, so writes made
 * before a throw stay in place.
 */
package io.branch.search;

import android.content.ContentValues;
import android.database.SQLException;
import android.text.TextUtils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;
import java.util.Map;

/**
 * Writes an update's statements, versions, queries and setup/teardown entries
 * into the database.
 */
public class DatabaseSetupWriter implements DatabaseAction {

    public final DbAction.UpdateAction schema;

    public DatabaseSetupWriter(DbAction.UpdateAction schema) {
        this.schema = schema;
    }

    /**
     * Write the update to the given database.
     * @param db the database
     */
    @Override
    public void execute(SQLiteDatabase db) {
        // run update statements
        for (DbAction.SqlStatement statement : schema.statements) {
            // A null or empty statement text skips the whole statement, value rows included.
            if (TextUtils.isEmpty(statement.statement)) continue;
            // The statement is compiled once and reused for every row. Bindings are cleared before
            // each row so that a short row cannot inherit parameters left over from a longer row
            // before it.
            final SQLiteStatement ps = db.compileStatement(statement.statement);
            for (List<Object> values : statement.values) {
                ps.clearBindings();
                // SQLite parameter indices start at 1, so i runs from 1 to size and reads
                // values.get(i-1). For example, the row [5, "a"] binds ?1 to 5 and ?2 to "a".
                for (int i = 1; i < values.size() + 1; i++) {
                    Object val = values.get(i-1);
                    if (val == null) {
                        ps.bindNull(i);
                    } else if (val instanceof Double) {
                        ps.bindDouble(i, (double) val);
                    } else if (val instanceof Long) {
                        ps.bindLong(i, (long) val);
                    } else if (val instanceof Integer) {
                        // An Integer is widened to long, because the statement binds integers only
                        // as long.
                        ps.bindLong(i, Long.valueOf((Integer) val));
                    } else if (val instanceof String) {
                        ps.bindString(i, (String) val);
                    } else {
                        // Any other type, such as Boolean or Float, aborts the entire execute call
                        // with this exception.
                        throw new SQLException("Unknown type for param");
                    }
                }
                // A statement whose values list is empty is compiled but never executed.
                ps.execute();
            }
            ps.clearBindings();
            ps.close();
        }

        // update versions
        for (Map.Entry<String, String> entry : schema.setVersions.entrySet()) {
            final ContentValues versionValues = new ContentValues();
            versionValues.put("id", entry.getKey());
            versionValues.put("version", entry.getValue());
            // CONFLICT_REPLACE lets a row that conflicts with an existing one replace it instead
            // of failing. A return of -1 means the insert itself failed.
            if (db.insertWithOnConflict("internal_versions", null, versionValues, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new RuntimeException("Failed to insert version " + entry);
            }
        }

        // update queries
        for (DbAction.ImageQuery q : schema.setQueries) {
            final ContentValues queryValues = new ContentValues();
            queryValues.put("id", q.name);
            queryValues.put("query", q.query);
            queryValues.put("binds", q.binds);
            if (db.insertWithOnConflict("internal_queries", null, queryValues, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new RuntimeException("Failed to insert query " + q);
            }
        }

        // update setup_teardown
        for (DbAction.PhaseStatements statements : schema.setupTeardownQueries) {
            // All rows for this phase id are deleted first, so the phase's list is replaced
            // wholesale and statements dropped from the update do not linger. Each row's id column
            // holds the group's phase, while its phase column holds the statement's own phase.
            db.execSQL("DELETE FROM internal_setup_teardown WHERE id = ?", new String[]{statements.phase});
            for (DbAction.StatementQuery statement : statements.statements) {
                final ContentValues stValues = new ContentValues();
                stValues.put("id", statements.phase);
                stValues.put("phase", statement.phase);
                stValues.put("position", statement.order);
                stValues.put("query", statement.query);
                stValues.put("binds", statement.binds);
                // The boolean is stored as the integer 1 or 0.
                stValues.put("repeat_binds", statement.repeatBinds ? 1 : 0);
                if (db.insertWithOnConflict("internal_setup_teardown", null, stValues, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    throw new RuntimeException("Failed to insert query " + statements);
                }
            }
        }
    }
}
