package com.android.launcher3.allapps;

import com.android.launcher3.AppInfo;

import java.util.List;

/**
 * The apps that the all-apps list shows, with the results of the current search.
 */
public interface AppsListProvider {

    int getItemCount();

    List<AllAppsItems.AppItem> getItems();

    List<AppInfo> getApps();

    boolean isSearchActive();

    boolean isSearchResultEmpty();

    /** The number of sections the list shows. */
    int getSectionCount();

    default boolean hasSearchResults() {
        return isSearchActive() && !isSearchResultEmpty();
    }

    default boolean isSearchEnabled() {
        return true;
    }
}
