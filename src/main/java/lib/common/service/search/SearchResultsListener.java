package lib.common.service.search;

import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;

/**
 * Hears the results of an app search: the matching apps in order, or the end of the search.
 */
public interface SearchResultsListener {

    void onSearchResultsUpdated(String query, ArrayList<ComponentKey> result);

    void clearSearchResult();

    /** Drops the views the list holds for the old results. */
    void clearAdapter();

    /** Whether the search is being left by clearing it (the results then go at once). */
    boolean getIfClearSearchResultValue();
}
