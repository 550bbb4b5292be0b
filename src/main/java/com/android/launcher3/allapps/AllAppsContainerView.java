package com.android.launcher3.allapps;

import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.PictureTopBarHost;
import com.android.launcher3.Workspace;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.SpanLookup;
import com.transsion.xlauncher.picture.PictureTopBar;
import com.transsion.xlauncher.recommend.RecommendItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The all-apps list: the apps in a grid with letters, the search bar and the top bar above them,
 * and the follow-hands motion of the swipe that opens it.
 */
public interface AllAppsContainerView extends PictureTopBarHost {

    View getView();

    View getContentView();

    int getAppsViewType();

    void setAllApps(List<AppInfo> apps);

    void setApps(List<AppInfo> apps, List<ComponentKey> topApps);

    void addApps(List<AppInfo> apps);

    List<AppInfo> getApps();

    void refreshApps();

    void updateAppsList(boolean animate, boolean scrollToTop);

    void setTopApps(List<ComponentKey> apps);

    List<ComponentKey> getTopApps();

    ArrayList<AppInfo> getFreqSectionApps();

    void setRecommendedApps(List<RecommendItem> items);

    void setSearchResults(List<AppInfo> apps);

    void setHighLightApp(ComponentKey key);

    void refreshMatchingItems(Set<?> items);

    /**
     * Redraws the badges of the apps whose notifications changed.
     */
    default void updateIconBadges(Set<?> updatedBadges) {
        refreshMatchingItems(updatedBadges);
    }

    View findMatchingView(Workspace.ItemMatcher... matchers);

    void forEachChild(Consumer<BubbleTextView> consumer);

    SpanLookup.SpanInfo getSpanInfo(int position);

    void notifyAdapterChanged();

    void preloadThemeIcons();

    SearchBarController createSearchController();

    void setSearchBarController(SearchBarController controller);

    boolean isSearchInProgress();

    void updateSearchBar();

    void clearSearchBarInput();

    int getSearchBarContainerViewTopMargin();

    PictureTopBar getPictureTopBar();

    boolean isTopBarVisible();

    void setAzDiscoverClose(boolean close);

    void setEnabledLetterShown(boolean shown);

    View getZeroScrollView();

    boolean isZeroScrollShowing();

    void removeFragment();

    boolean backToAllApps(boolean animate);

    void startAppLocateAnimation();

    void scrollToTop();

    boolean isOverPulled();

    void onFollowHandsUpdate();

    boolean isFollowHandsActive();

    FollowHandsHelper getFollowHandsHelper();

    void resetFollowHands();

    void onReset();

    void releaseHandlers();

    void setScaleX(float scale);

    void setScaleY(float scale);

    int getVisibility();

    /** The minus-one screen's all-apps fragments went away. */
    default void onZeroScrollFragmentDestroyed() {
        removeFragment();
    }

    default void onZeroScrollPageDestroyed() {
        removeFragment();
    }

    default void setAppletList(ArrayList<Object> applets) {
    }

    /**
     * Whether the all-apps list is on screen.
     */
    default boolean isContainerShowing() {
        return getVisibility() == View.VISIBLE;
    }

    default boolean isShowing() {
        return isContainerShowing();
    }

    default void refreshViews() {
        notifyAdapterChanged();
    }
}
