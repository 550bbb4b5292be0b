/*
 * Fits the grid container to the AllAppsContainerView interface. Most methods hand straight to the
 * superclass, while the list-changing ones write into the AlphabeticalAppsGameList from getList()
 * and then call updateLetters so the letter index matches the new contents. Getters such as
 * getApps, getTopApps and getFreqSectionApps read back from that same list. refreshApps adds a
 * background preload of theme icons, and window visibility changes start and stop the games show
 * trace in HotGameModel.
 */
package com.android.launcher3.allappsgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Workspace;
import com.android.launcher3.allapps.DefaultAppSearchController;
import com.android.launcher3.allapps.AppListUtils;
import com.android.launcher3.allapps.FollowHandsHelper;
import com.android.launcher3.allapps.SearchBarController;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.SpanLookup;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.xlauncher.picture.PictureTopBar;
import com.transsion.xlauncher.recommend.RecommendItem;

import com.android.launcher3.util.Executors;
import com.transsion.xlauncher.h5center.bean.ThemeIconHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

abstract class BaseGridAllAppsContainerView extends BaseGridScrollContainerView implements AllAppsContainerView {

    /**
     * The one-argument form passes null attributes; the two- and three-argument forms below pass
     * their values to the superclass, with 0 as the default style.
     */
    public BaseGridAllAppsContainerView(Context context) {
        super(context, null);
    }

    @Override
    public void preloadThemeIcons() {
        if (getLauncher().getAppsView() != null) {
            getLauncher().getAppsView().isOverPulled();
        }
        // Without a theme manager, no icons are preloaded.
        if (getLauncher().getThemeManager() == null) {
            return;
        }
        List<ThemeIconHolder> themeIcons = getLauncher().getThemeManager().getThemeIcons();
        if (themeIcons != null && !themeIcons.isEmpty()) {
            // Iterates over a copy, so the loop, which also runs on a pool thread from
            // refreshApps, does not walk the manager's own list.
            ArrayList arrayList = new ArrayList(themeIcons);
            // Each holder preloads its icon with the application context rather than the launcher.
            for (int i = 0; i < arrayList.size(); i++) {
                ((ThemeIconHolder) arrayList.get(i)).preloadThemeIcon(getLauncher().getApplicationContext());
            }
        }
    }

    @Override
    public void setRecommendedApps(List<RecommendItem> list) {
        // Recommendations are stored as push recommendations; like every other list setter here,
        // this is followed by updateLetters.
        getList().setPushRecommendations(list);
        updateLetters();
    }

    @Override
    public boolean isOverPulled() {
        return super.isOverPulled();
    }

    @Override
    public void setAllApps(List<AppInfo> list) {
        getList().setAllApps(list);
        updateLetters();
    }

    @Override
    public void onFollowHandsUpdate() {
        super.updateFollowHandsHelper();
    }

    @Override
    public View findMatchingView(Workspace.ItemMatcher... itemMatcherArr) {
        return super.findMatchingView(itemMatcherArr);
    }

    @Override
    public SearchBarController createSearchController() {
        // Each call builds a new DefaultAppSearchController bound to this container and its
        // recycler view.
        return new DefaultAppSearchController(getContext(), this, getRecyclerView());
    }

    @Override
    public void setTopApps(List<ComponentKey> list) {
        // Top apps are stored as the list's filter items, while getTopApps returns the list's
        // section components.
        getList().setFilterItems(list);
        updateLetters();
    }

    @Override
    public boolean isFollowHandsActive() {
        return super.isFollowHandsActive();
    }

    @Override
    public void removeFragment() {
        super.removeFragment();
    }

    @Override
    public void addApps(List<AppInfo> list) {
        getList().addApps(list);
        updateLetters();
    }

    @Override
    public void refreshApps() {
        super.refreshApps();
        // Theme icon preloading is queued on the shared thread pool after super.refreshApps
        // returns and is not awaited, so this method returns before the icons are loaded.
        Executors.THREAD_POOL_EXECUTOR.execute(this::preloadThemeIcons);
    }

    @Override
    public boolean isTopBarVisible() {
        return super.isTopBarVisible();
    }

    @Override
    public void refreshMatchingItems(Set<?> set) {
        super.refreshMatchingItems(set);
    }

    @Override
    public List<AppInfo> getApps() {
        return getList().getApps();
    }

    @Override
    public View getContentView() {
        return getContent();
    }

    @Override
    public FollowHandsHelper getFollowHandsHelper() {
        return super.getFollowHandsHelper();
    }

    @Override
    public FollowHandsHelper.FollowHandsMovingData getFollowHandsMovingData() {
        return super.getFollowHandsMovingData();
    }

    @Override
    public PictureTopBar getPictureTopBar() {
        return super.getPictureTopBar();
    }

    @Override
    public int getSearchBarContainerViewTopMargin() {
        return super.getSearchBarContainerViewTopMargin();
    }

    @Override
    public List<ComponentKey> getTopApps() {
        return getList().getSectionComponents();
    }

    @Override
    public View getZeroScrollView() {
        return super.getZeroScrollView();
    }

    @Override
    public void notifyAdapterChanged() {
        // Goes through AppListUtils.refreshAdapter, like the other refresh paths.
        AppListUtils.refreshAdapter(getAdapter());
    }

    @Override
    public void onReset() {
    }

    @Override
    public void releaseHandlers() {
        super.releaseHandlers();
    }

    @Override
    public void resetFollowHands() {
        super.resetFollowHands();
    }

    @Override
    public void scrollToTop() {
        // Scrolls the recycler view directly rather than through the superclass.
        getRecyclerView().scrollToTop();
    }

    @Override
    public void clearSearchBarInput() {
        super.clearSearchBarInput();
    }

    @Override
    public boolean isZeroScrollShowing() {
        return super.isZeroScrollShowing();
    }

    @Override
    public ArrayList<AppInfo> getFreqSectionApps() {
        // Frequent-section apps are the list's recent apps.
        return getList().getRecentApps();
    }

    @Override
    public SpanLookup.SpanInfo getSpanInfo(int position) {
        return super.getSpanInfo(position);
    }

    @Override
    public void forEachChild(Consumer<BubbleTextView> consumer) {
        super.forEachChild(consumer);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Logs every visibility change. Only VISIBLE (0) and GONE (8) are reported to
        // the games show trace (HotGameModel); INVISIBLE reports neither. Nothing is reported while all apps is
        // disabled.
        super.onWindowVisibilityChanged(visibility);
        LauncherLog.info("BaseGridAllAppsContainerView, onWindowVisibilityChanged visibility:" + visibility);
        if (getLauncher().isAllAppsEnabled()) {
            if (visibility == View.VISIBLE) {
                HotGameModel.resumeAzGameShowTag();
            } else if (visibility == View.GONE) {
                HotGameModel.pauseAzGameShowTag();
            }
        }
    }

    @Override
    public int getAppsViewType() {
        return 1;
    }

    @Override
    public View getView() {
        // The container itself is the view handed out.
        return this;
    }

    @Override
    public void updateSearchBar() {
        super.updateSearchBar();
    }

    @Override
    public void setApps(List<AppInfo> apps, List<ComponentKey> sections) {
        // Apps and section filters go in with one call, so the letter index is rebuilt once.
        getList().setAppsAndFilters(apps, sections);
        updateLetters();
    }

    @Override
    public void setAzDiscoverClose(boolean close) {
        super.setAzDiscoverClose(close);
    }

    @Override
    public void setEnabledLetterShown(boolean lettersShown) {
        super.setEnabledLetterShown(lettersShown);
    }

    @Override
    public void setHighLightApp(ComponentKey componentKey) {
        super.setHighLightApp(componentKey);
    }

    @Override
    public void setSearchBarController(SearchBarController searchBarController) {
        super.setSearchBarController(searchBarController);
    }

    @Override
    public boolean isSearchInProgress() {
        return super.isSearchInProgress();
    }

    @Override
    public void setSearchResults(List<AppInfo> list) {
        getList().setSearchResults(list);
        updateLetters();
    }

    @Override
    public void startAppLocateAnimation() {
        super.startAppLocateAnimation();
    }

    public BaseGridAllAppsContainerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public void updateAppsList(boolean clear, boolean animate) {
        // Only a clearing update empties the list and its letters; icon labels are updated in both
        // cases, animated or not according to the flag.
        if (clear) {
            getList().clear();
            updateLetters();
        }
        getAdapter().updateIconLabels(animate);
    }

    @Override
    public boolean backToAllApps(boolean immediately) {
        return super.backToAllApps(immediately);
    }

    public BaseGridAllAppsContainerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
