/*
 * Container for the horizontally paged all-apps mode; it implements the launcher's apps-view calls
 * mostly by passing them to the inner AppsCustomizePagedView. onFinishInflate must run first,
 * because it finds the paged view, title label, page indicator and content container that the
 * other methods use. Show and hide calls track an open flag, reload pages around the current one,
 * and set the visibility of siblings placed below this view in its parent. showContent refreshes
 * the device profile when the icon size has changed and, if a highlight app was set, snaps to the
 * page holding its icon and starts a zoom prompt on it.
 */
package com.android.launcher3.allappspane;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.launcher.util.FoldableScreenUtils;
import app.util.CommonUtils;

import com.android.launcher3.AllAppsView;
import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.Insettable;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PagedViewHost;
import com.android.launcher3.Workspace;
import com.android.launcher3.allapps.SearchBarController;
import com.android.launcher3.util.AppItem;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.palette.PaletteUtils;
import com.transsion.xlauncher.pageIndicator.PageIndicatorWrapper;
import com.transsion.xlauncher.popup.PackageUserKey;

import java.util.List;
import java.util.Set;

/**
 * [OS]:Page All Apps(横向同翻页式模式)-主体容器
 */
public class AppsCustomizePaneView extends FrameLayout implements PagedViewHost, Insettable,
        AllAppsView,
        LightnessProvider {

    /**
     * This fixed key is what getWorkObserverType returns.
     */
    private static final String WORK_OBSERVER_TYPE = "HorizontalAZ";
    /**
     * showAllApps sets this flag, hideAllApps clears it, and isOpen reads it.
     */
    private boolean open = false;
    /**
     * Holds the last insets passed to setInsets, which are also applied as margins on the content
     * container.
     */
    private final Rect insets = new Rect();
    /**
     * Icon size in pixels last read from the device profile. It stays 0 until updateIconSize or
     * showContent records a value, and showContent compares against it to detect a change.
     */
    private int iconSize = 0;

    public AppsCustomizePaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 点击All App时查找定位
     */
    private AppItem highlightApp;

    @NonNull
    private PageIndicatorWrapper pageIndicator;

    @NonNull private AppsCustomizePagedView pagedView;
    @NonNull private TextView labelView;
    @NonNull
    private View contentContainer;

    View allAppsReveal;

    @Override
    public int getAppsViewType() {
        return 2;
    }

    @Override
    public String getWorkObserverType() {
        return WORK_OBSERVER_TYPE;
    }

    @NonNull
    @Override
    public List<AppInfo> getApps() {
        return pagedView.getApps();
    }

    @NonNull
    @Override
    public List<AppInfo> getFreqSectionApps() {
        return pagedView.getFreqSectionApps();
    }

    @Override
    public void addApps(@NonNull final List<AppInfo> apps) {
        pagedView.addApps(apps);
    }

    @NonNull
    @Override
    public List<AppItem> getTopApps() {
        return pagedView.getTopApps();
    }

    @Override
    public void setTopApps(@NonNull final List<AppItem> apps) {
        pagedView.setTopApps(apps);
    }

    @Override
    public void updateApps(@NonNull List<AppInfo> apps) {
        pagedView.updateApps(apps);
    }

    @Override
    public void removeApps(@NonNull List<AppInfo> apps) {
        pagedView.removeApps(apps);
    }

    @Override
    public void updatePalette() {
        PaletteUtils.logDebug("AppsCustomizePaneView updatePalette ");
        pagedView.updatePalette();
    }

    @Override
    public void updateIconSize() {
        iconSize = getIconSize();
        pagedView.updateDeviceProfile();
    }

    @Override
    public void setApps(@NonNull List<AppInfo> freqApps, @NonNull List<AppItem> topApps) {
        pagedView.setApps(freqApps, topApps);
    }

    @Override
    public void setSelectedApps(@NonNull Set packageUserKeys) {
        // A single key instance is handed to the updater for the whole walk over the paged view's
        // items.
        PackageUserKey packageUserKey = new PackageUserKey(null, null, null);
        pagedView.forEachItem(new PackageUserKeyUpdater(pagedView, packageUserKey, packageUserKeys));
    }

    @Override
    public void updateAppIconTheme() {
        Logger.logDebug("AppsCustomizePagedView updateAppIconTheme...");
        pagedView.forEachItem(new IconThemeUpdater(pagedView));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setInsets(Rect insets) {
        this.insets.set(insets);
        // The insets become margins on the content container, so the pages stay inside the inset
        // area while this view keeps its own bounds.
        FrameLayout.LayoutParams lp = (LayoutParams) contentContainer.getLayoutParams();
        lp.topMargin = insets.top;
        lp.bottomMargin = insets.bottom;
        lp.leftMargin = insets.left;
        lp.rightMargin = insets.right;
        contentContainer.setLayoutParams(lp);
    }

    @Nullable
    @Override
    public SearchBarController getSearchBarController() {
        // This mode has no search bar: the getters return null and the setters ignore their
        // argument.
        return null;
    }

    @Override
    public void setSearchBarController(@Nullable SearchBarController sbc) {
    }

    public void setSearchBarBounds(@NonNull Rect bounds) {
    }

    @Override
    public int getDescendantFocusability() {
        // While the pane is not visible its children cannot take focus, so key navigation cannot
        // land on hidden icons.
        if (getVisibility() != VISIBLE) {
            return FOCUS_BLOCK_DESCENDANTS;
        }

        return super.getDescendantFocusability();
    }

    @Override
    public void onAnimate(final Launcher launcher, final float translation) {

    }

    @Override
    public void onBeforeShow(final Launcher launcher, final boolean fromRecents, final boolean animate) {

    }

    @Override
    public void onVisibilityChanged(final boolean visible) {

    }

    @Nullable
    public View getSearchBarView() {
        return null;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public @NonNull View getContentView() {
        // The content view is the paged view itself, not this wrapper.
        return pagedView;
    }

    @Override
    public void onAppsUpdated(@NonNull final List<AppInfo> items) {
    }

    @Override
    public void updateAppStatus(ComponentName componentName, int i, int oVer) {
    }

    @Override
    public void clearSearch() {
        // Clearing search here only refreshes the pages of the paged view.
        pagedView.refreshPages();
    }

    @Override
    public void showAllApps(Launcher launcher, boolean fromRecents, boolean tranImmediate) {
        open = true;
        if (tranImmediate) {
            // On an immediate transition only the lower siblings are made visible, and the content
            // container and pages are left as they are.
            setVisibilityOfSiblingsWithLowerZOrder(VISIBLE);
        } else {
            // On an animated open, the content container is shown and the pages around the current
            // one are loaded.
            contentContainer.setVisibility(VISIBLE);
            pagedView.loadPagesAround(pagedView.getCurrentPage(), false);
        }
    }

    @Override
    public void hideAllApps(final Launcher launcher, final boolean fromRecents, final boolean tranImmediate) {
        // The paged view is notified before the open flag flips to false.
        pagedView.onHideAllApps(launcher, fromRecents, tranImmediate);
        open = false;
        if (!tranImmediate) {
            // An animated hide reloads the pages around the current page. When accessibility is
            // on, the announcement uses the current page's description.
            pagedView.loadPagesAround(pagedView.getCurrentPage(), false);
            AccessibilityManager am = (AccessibilityManager)
                    getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am.isEnabled()) {
                // Notify that we are hiding the apps
                announceForAccessibility(pagedView.getCurrentPageDescription());
            }
            // Views under this pane are made visible again as it goes away. An immediate hide
            // leaves them untouched.
            setVisibilityOfSiblingsWithLowerZOrder(VISIBLE);
        }
    }

    /**
     * Walks the parent's children in index order up to this view and sets the visibility of each
     * one that is not GONE. It does nothing when the view is detached.
     */
    private void setVisibilityOfSiblingsWithLowerZOrder(int visibility) {
        ViewGroup parentWrapper = (ViewGroup) getParent();
        if (parentWrapper == null) {
            return;
        }

        // The drag layer is skipped, so this walk never changes its visibility.
        ViewGroup parent = ((Launcher)getContext()).getDragLayer();
        int count = parentWrapper.getChildCount();
        if (isChildrenDrawingOrderEnabled()) {
            // Disallow recursively changing the order.
            throw new RuntimeException("Failed; can't get z-order of views");
        }
        for (int i = 0; i < count; i++) {
            View child = parentWrapper.getChildAt(i);
            if (child == this) {
                // Children after this one come later in index order and are left alone.
                break;
            } else if (child.getVisibility() != View.GONE && child != parent) {
                child.setVisibility(visibility);
            }
        }
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void showContent() {
        // Re-reads the icon size from the device profile. If it differs from the stored size, for
        // example 96 stored against 120 now, the paged view rebuilds its profile before any icon
        // is located.
        final int iconSizeCurrent = getIconSize();
        if (iconSize != iconSizeCurrent) {
            Logger.logDebug(CommonUtils.newBuilderWithString("AppsCustomizePaneView startAnimForAppLocate mIconSize=").append(iconSize).append(" iconSize=")
                    .append(iconSizeCurrent).toString());
            iconSize = iconSizeCurrent;
            pagedView.updateDeviceProfile();
        }
        // Scans every page's shortcut container for a BubbleTextView whose item has the same user
        // and target component as the highlight app.
        if (highlightApp != null) {
            View iconViewLocate = null;

            int pageCount = pagedView.getPageCount();
            int pageIndex = 0;
            for (int i = 0; i < pageCount; i++) {
                final CellLayout cl = (CellLayout) pagedView.getChildAt(i);
                final ViewGroup swc = cl.getShortcutsAndWidgets();
                int childCount = swc.getChildCount();

                for (int index = 0; index < childCount; index++) {
                    View targetView = swc.getChildAt(index);
                    Object tag = targetView.getTag();
                    if (targetView instanceof BubbleTextView && tag instanceof ItemInfo) {
                        ItemInfo itemInfo = (ItemInfo)tag;
                        if (itemInfo.user.equals(highlightApp.user)
                                && itemInfo.getTargetComponent().equals(
                                highlightApp.componentName)) {
                            iconViewLocate = targetView;
                            pageIndex = i;
                            // This break only leaves the inner loop, so later pages are still
                            // scanned and a match on a later page replaces an earlier one.
                            break;
                        }
                    }
                }
            }

            // If no icon matches, pageIndex stays 0 and the view snaps to the first page unless it
            // is already there.
            if (pageIndex != pagedView.getCurrentPage()) {
                pagedView.snapToPage(pageIndex);
            }

            if (iconViewLocate != null) {
                // The zoom prompt only starts when an icon was found.
                pagedView.getLauncher().delayStartIconZoomPrompt(iconViewLocate);
            }
            // Clearing the field makes the locate run once per setHighLightApp call.
            highlightApp = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        labelView = (TextView) findViewById(R.id.all_apps_label);
        pagedView = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        pageIndicator = (PageIndicatorWrapper) findViewById(R.id.apps_customize_page_indicator);
        contentContainer = findViewById(com.bumptech.glide.R.id.content);
        allAppsReveal = findViewById(R.id.all_apps_reveal);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On foldable screens, the pane's left and right margins are reset from the start/end
        // margin dimension on each configuration change.
        if (FoldableScreenUtils.isFoldableScreen) {
                int padding = getResources().getDimensionPixelSize(R.dimen.launcher_content_margin_start_end);
                // 设置左右外边距
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                layoutParams.leftMargin = padding;
                layoutParams.rightMargin = padding;
                setLayoutParams(layoutParams);
        }

        if (FoldableScreenUtils.isFoldableScreen) {
            int padding = getResources().getDimensionPixelSize(R.dimen.launcher_content_margin_start_end);
            // 设置左右外边距
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            setLayoutParams(layoutParams);

        }

        // The title and page indicator heights are re-read for the new configuration. They serve
        // as the paged view's top and bottom padding and as the label's and indicator's heights,
        // so pages start below the title and end above the indicator.
        int apps_custom_panel_title_height = (int)getResources().getDimension(R.dimen.apps_custom_panel_title_height);
        int apps_custom_panel_page_indicator_height = (int)getResources().getDimension(R.dimen.apps_custom_panel_page_indicator_height);
        // These views are null until onFinishInflate has run.
        if (pagedView != null) {
            // The horizontal padding is kept, and only the top and bottom change.
            int left = pagedView.getPaddingLeft();
            int right = pagedView.getPaddingRight();
            pagedView.setPadding(left,apps_custom_panel_title_height,right,apps_custom_panel_page_indicator_height);
            pagedView.invalidate();
        }
        if (labelView != null) {
            ViewGroup.LayoutParams layoutParams = labelView.getLayoutParams();
            layoutParams.height = apps_custom_panel_title_height;
            labelView.setLayoutParams(layoutParams);
            labelView.invalidate();
        }
        if (pageIndicator != null) {
            ViewGroup.LayoutParams layoutParams = pageIndicator.getLayoutParams();
            layoutParams.height = apps_custom_panel_page_indicator_height;
            pageIndicator.setLayoutParams(layoutParams);
            pageIndicator.invalidate();
        }
    }

    /**
     * Scroll reset, the zero-scroll view and layout invalidation have nothing to do in this paged
     * mode, so these methods do nothing or return null.
     */
    @Override
    public void resetScroll() {
    }

    @Override
    public View getZeroScrollView() {
        return null;
    }

    @Override
    public void invalidateLayout() {

    }

    @Override
    public void setHighLightApp(final AppItem appItem) {
        // The app is only stored here; the search for its icon happens in the next showContent.
        highlightApp = appItem;
    }

    /**
     * Searches only the current page. The specs are tried in the given order, and the first one
     * that matches any icon wins. A null spec array or any exception gives null.
     */
    @Override
    public View findMatchView(final Workspace.CellSpec... viewSpecs) {
            View mappedView = null;
            if (viewSpecs != null) {
                try {
                    // Each child of the paged view is cast to CellLayout, and a failing cast ends
                    // up in the catch below.
                    final CellLayout currentCellLayout = (CellLayout)pagedView.getChildAt(pagedView.getCurrentPage());

                    final ViewGroup shortcutsAndWidgets = currentCellLayout.getShortcutsAndWidgets();

                    for (int i = 0; i < viewSpecs.length; i++) {
                        final Workspace.CellSpec spec = viewSpecs[i];
                        mappedView = findMatchChild(shortcutsAndWidgets, spec);
                        if (mappedView != null) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logErrorException("AppsCustomizePaneView" + "getAllAppsMatchView error:", e);
                }
            }
        return mappedView;
    }

    private View findMatchChild(final ViewGroup shortcutsAndWidgets, final Workspace.CellSpec spec) {
        View theMatchView = null;
        try {
            if (shortcutsAndWidgets != null && spec != null) {
                final int count = shortcutsAndWidgets.getChildCount();

                for (int i = 0; i < count; i++) {
                    final View child = shortcutsAndWidgets.getChildAt(i);
                    final Object tag = child.getTag();

                    if (child instanceof BubbleTextView && tag instanceof ItemInfo) {
                        // Only BubbleTextViews tagged with an ItemInfo are tested, and the first
                        // child in index order that the spec matches is returned.
                        boolean match = spec.matches((ItemInfo) tag, child , null);
                        if (match) {
                            theMatchView = child;
                            break;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            Logger.logError("AppsCustomizePaneView" + "getMatchView error:" + exception);
        }
        return theMatchView;
    }

    /**
     * Uses the device profile's icon size when a launcher and profile exist. Otherwise it returns
     * the stored value, so showContent sees no change.
     */
    private int getIconSize() {
        return
                ((pagedView.getLauncher() != null
                        && pagedView.getLauncher().getDeviceProfile() != null )
                        ? pagedView.getLauncher().getDeviceProfile().iconSizePx : iconSize);
    }

}
