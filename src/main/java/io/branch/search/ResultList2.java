package io.branch.search;

import io.branch.search.internal.SearchItem;

import java.util.List;

/**
 * A batch result holding a list of search items.
 */
public class ResultList2 extends BatchResult<SearchItem> {

    /**
     * The list given to the constructor, which is also passed to the superclass and returned by
     * getResults.
     */
    public final List<SearchItem> items;

   public ResultList2(final List<SearchItem> items, final String requestType) {
       super(requestType, items);
       this.items = items;
   }

   @Override
   public List<SearchItem> getResults() {
       return items;
   }
}
