/*
 * Enumerates three update kinds: SQL_SEARCH, AD_SEARCH and SUM.
 */
package io.branch.search;

public enum EntityUpdateType {
    
    SQL_SEARCH,
    AD_SEARCH,
    SUM
}
