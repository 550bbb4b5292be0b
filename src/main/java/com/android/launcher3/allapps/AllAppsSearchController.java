package com.android.launcher3.allapps;

import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;

/**
 * A search bar controller that knows whether a search is shown, and leaves it.
 */
public abstract class AllAppsSearchController extends SearchBarController {

    /**
     * The apps that match a query.
     */
    public interface SearchResultCallback {
        void onSearchResult(String query, ArrayList<ComponentKey> apps);
    }

    /**
     * Whether a query is typed and its results show.
     */
    public boolean isSearching() {
        String query = getQuery();
        return query != null && !query.trim().isEmpty();
    }

    public boolean isIdle() {
        return !isSearching() && !isSearchFocused();
    }

    /**
     * Leaves the search, clearing the bar; with hideKeyboard the keyboard goes away too.
     */
    public void exitSearch(boolean animate, boolean hideKeyboard) {
        reset();
        if (hideKeyboard) {
            clearSearchFocus();
        }
    }
}
