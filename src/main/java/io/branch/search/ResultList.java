/*
 * Batch result of search items for one query id. The same list is passed to the superclass and
 * kept in items, which getResults returns.
 */
package io.branch.search;

import io.branch.search.internal.SearchItem;

import java.util.List;

public class ResultList extends BatchResult<SearchItem> {

    /**
     * The list of results for a given query.
     */
    public final List<SearchItem> items;

    public ResultList(List<SearchItem> items, String queryId) {
        super(queryId, items);
        this.items = items;
    }

    @Override
    public List<SearchItem> getResults() { return items; }
}
