package com.android.launcher3.allapps;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;

/**
 * The search bar of the all-apps list: it makes the bar's view, keeps its focus and hands the
 * results of the typed query to the list.
 */
public abstract class SearchBarController {

    /**
     * Hears the search results and the bar's state.
     */
    public interface SearchStateListener {
        void onSearchResultsUpdated(String query, ArrayList<ComponentKey> result);

        default void clearSearchResult() {
        }

        /** Whether the search is being left by clearing it, so the results went already. */
        default boolean getIfClearSearchResultValue() {
            return false;
        }
    }

    protected AppsListProvider appsProvider;
    protected SearchStateListener stateListener;

    /**
     * Gives the search result of a query to the listener.
     */
    protected final AllAppsSearchController.SearchResultCallback searchResultHandler =
            (query, result) -> {
                if (stateListener != null) {
                    stateListener.onSearchResultsUpdated(query, result);
                }
            };

    public void initialize(AppsListProvider appsProvider, SearchStateListener listener) {
        this.appsProvider = appsProvider;
        this.stateListener = listener;
        initAlgorithm();
    }

    protected abstract void initAlgorithm();

    public abstract View createView(ViewGroup container);

    public abstract void requestSearchFocus();

    public abstract void clearSearchFocus();

    public abstract boolean isSearchFocused();

    public abstract String getQuery();

    public abstract void onContainerShown();

    public abstract void onContainerHidden();

    /**
     * Leaves the bar and drops the shown results.
     */
    public void reset() {
        clearSearchFocus();
        if (stateListener != null) {
            stateListener.clearSearchResult();
        }
    }

    public View getView(ViewGroup container) {
        return createView(container);
    }

    public void focusSearchField() {
        requestSearchFocus();
    }

    public boolean isSearchFieldFocused() {
        return isSearchFocused();
    }

    public String getSearchText() {
        return getQuery();
    }

    public void resetSearchBar() {
        reset();
    }

    public void clearSearchBar() {
        reset();
        clearSearchFocus();
    }
}
