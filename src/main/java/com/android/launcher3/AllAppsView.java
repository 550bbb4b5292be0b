/*
 * Declares what a view showing the launcher's app list must provide. Callers hand it app lists for
 * a frequent section, the main list, top apps and work apps, and read those lists back. They also
 * drive search clearing, scrolling, layout and per-app status through it. Work-profile callbacks
 * arrive through the listener it extends.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.allapps.SearchBarController;
import com.android.launcher3.allapps.WorkProfileFilter;
import com.android.launcher3.util.AppItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Set;

public interface AllAppsView extends WorkProfileFilter.AppsViewListener {
    @Retention(RetentionPolicy.SOURCE)
    @interface AppsViewType {}

    /**
     * Returns null unless an implementation overrides it, so callers must handle having no
     * zero-scroll view.
     */
    default View getZeroScrollView() {
        return null;
    }

    @NonNull
    View getContentView();

    void clearSearch();

    int getVisibility();

    void setFreqSectionApps(@NonNull List<AppInfo> apps);

    /**
     * Takes the main list and the top-app items in one call, and neither may be null.
     */
    void setApps(@NonNull List<AppInfo> apps, @NonNull List<AppItem> topApps);

    void setAppsList(@NonNull List<AppInfo> apps);

    void setTopApps(@NonNull List<AppItem> apps);

    void setWorkApps(@NonNull List<AppInfo> apps);

    void onAppsUpdated();

    void updateAppStatus(ComponentName component, int type, int state);

    void setHighLightApp(AppItem app);

    @NonNull
    List<AppInfo> getFreqSectionApps();

    @NonNull
    List<AppInfo> getApps();

    @NonNull
    List<AppItem> getTopApps();

    int getAppsViewType();

    void resetScroll();

    void showContent();

    @NonNull
    View getView();

    void invalidateLayout();

    View getCellView(Workspace.CellSpec... spanXspanY);

    @Nullable
    SearchBarController getSearchBarController();

    void setSearchBarController(@Nullable SearchBarController searchBarController);

    void setSelectedApps(@NonNull Set selectedApps);

    void onAppsCleared();
}
