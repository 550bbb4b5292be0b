/*
 * Supplies the raw SQLite database clients that SQLiteManager copies table data into.
 */
package io.branch.search;

import java.util.List;

public interface ClientProvider {
    List<RawSQLiteDB> getClients();
}
