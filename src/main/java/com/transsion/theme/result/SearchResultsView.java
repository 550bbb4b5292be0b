package com.transsion.theme.result;

import java.util.ArrayList;

/**
 * callback of online search result view
 */
public interface SearchResultsView {

    /**
     * tips receives the parser's page count, not a message id.
     */
    void showResults(ArrayList<SearchResultItem> items, int total, int tips);

    /**
     * Called when the data listener reports onTotal.
     */
    void showError();
}
