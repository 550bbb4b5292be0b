/*
 * Wraps a ResultList so that every returned item carries a fixed prefix, while keeping the
 * original label.
 */
package io.branch.search;

import io.branch.search.internal.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class PrefixedRecords extends ResultList {
    public final String prefix;
    public PrefixedRecords(ResultList results, String prefix) {
        super(results.getResults(), results.label);
        this.prefix = prefix;
    }

    @Override
    public List<SearchItem> getResults() {
        // A new list of fresh TaggedSearchResult wrappers is built on every call, so changing the
        // returned list does not touch the underlying results.
        List<SearchItem> items = new ArrayList<>();
        
        for (SearchItem item : super.getResults()) {
            items.add(new TaggedSearchResult(item, prefix));
        }
        
        return items;
    }
}
