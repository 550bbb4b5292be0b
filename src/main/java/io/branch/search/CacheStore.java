/*
 * Contract for a cache that exposes its entries as string keys mapped to string collections and
 * can be cleared.
 */
package io.branch.search;

import java.util.Collection;
import java.util.Map;

public interface CacheStore {

    Map<String, Collection<String>> getEntries();

    void clear();
}
