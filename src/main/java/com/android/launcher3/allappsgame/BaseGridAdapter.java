/*
 * Supplies grid cells for the app drawer from the items of an AlphabeticalAppsGameList and keeps a
 * vertical GridLayoutManager in step with them. The inner span-size lookup reads the adapter's
 * span count and the list's items, so a single-span app takes one column while every other item
 * fills a whole row. Subclasses build their view holders from the listeners, inflater, text color
 * and label setting exposed here. The column count must go through setSpanCount, which updates the
 * field and the layout manager together, and a change of filter state refreshes the whole adapter.
 */
package com.android.launcher3.allappsgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.allapps.AllAppsSearchController;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.allapps.AppListUtils;
import com.android.launcher3.allapps.AppViewHolder;
import com.android.launcher3.allapps.SearchBarController;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.h5center.applet.AppletViewHolder;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.setting.SettingPreferences;

import java.util.List;
import java.util.Optional;

abstract class BaseGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private View.OnClickListener clickListener;
    private boolean filterActive;
    /**
     * Read once in the constructor, so later changes to the drawer setting are not picked up by
     * this adapter.
     */
    private final boolean hideIconLabels;
    private final AlphabeticalAppsGameList appList;
    private final View.OnLongClickListener longClickListener;
    private final BaseGridAdapter<VH>.AppsGridLayoutManager layoutManager;
    private final Launcher launcher;
    private final LayoutInflater inflater;
    private AllAppsSearchController searchController = null;
    /**
     * The section whose header range shouldDrawItem excludes while filtering; null means no range
     * is excluded.
     */
    private AppListUtils.AppListSection section;
    /**
     * Zero until setSpanCount runs; the span-size lookup returns this value for every full-row
     * item.
     */
    private int spanCount;
    private final View.OnClickListener itemClickListener;
    private int textColor;
    private final View.OnTouchListener touchListener;

    public BaseGridAdapter(Launcher launcher, AlphabeticalAppsGameList appList, View.OnTouchListener touchListener, View.OnClickListener itemClickListener, View.OnLongClickListener longClickListener) {
        this.filterActive = false;
        this.appList = appList;
        this.launcher = launcher;
        this.inflater = LayoutInflater.from(launcher);
        this.layoutManager = new AppsGridLayoutManager(launcher);
        // Attached here so that every layout pass sizes items through AppsSpanSizeLookup, which
        // reads this adapter's items and span count.
        getLayoutManager().setSpanSizeLookup(new AppsSpanSizeLookup());
        this.touchListener = touchListener;
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
        // Starts as the raw resource color; updateTextColor later passes the same color through
        // the palette.
        this.textColor = launcher.getResources().getColor(R.color.picture_white_bg_text_color, null);
        this.hideIconLabels = SettingPreferences.getBooleanRes(getLauncher(), "ui_drawer_hide_icon_labels", R.bool.preferences_interface_drawer_hide_icon_labels_default);
    }

    protected void updateTextColor() {
        this.textColor = PaletteControls.getInstance(getLauncher()).resolveTextColor(getLauncher().getResources().getColor(R.color.picture_white_bg_text_color, null));
    }

    /**
     * Returns null instead of throwing for positions outside the item list. For example, with 5
     * items, positions -1 and 5 both give null, so callers must handle that.
     */
    protected AllAppsItems.AppItem getItemAt(int position) {
        List<AllAppsItems.AppItem> items = getAppList().getItems();
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    protected int getTextColor() {
        return this.textColor;
    }

    protected View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    protected int getSpanCount() {
        return this.spanCount;
    }

    protected Optional<AllAppsSearchController> getSearchControllerOptional() {
        return Optional.ofNullable(this.searchController);
    }

    protected View.OnClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    @Override
    public int getItemCount() {
        return getAppList().getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        AllAppsItems.AppItem appListItem = getItemAt(position);
        // Positions with no item map to view type 15; every other position uses the item's own
        // viewType.
        return appListItem == null ? 15 : appListItem.viewType;
    }

    protected View.OnLongClickListener getLongClickListener() {
        return this.longClickListener;
    }

    protected LayoutInflater getInflater() {
        return this.inflater;
    }

    protected View inflateItem(int layoutId, ViewGroup parent) {
        return getInflater().inflate(layoutId, parent, false);
    }

    protected Launcher getLauncher() {
        return this.launcher;
    }

    protected BaseGridAdapter<VH>.AppsGridLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    protected AlphabeticalAppsGameList getAppList() {
        return this.appList;
    }

    protected View.OnTouchListener getTouchListener() {
        return this.touchListener;
    }

    protected boolean shouldHideIconLabels() {
        return this.hideIconLabels;
    }

    protected boolean isFiltering() {
        return this.filterActive;
    }

    protected boolean isNotFiltering() {
        return !isFiltering();
    }

    protected boolean isRtl() {
        return getLauncher().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Sets icon size. A BubbleTextView under R.id.icon gets the current device profile's iconSize;
     * otherwise an AppletViewHolder applies the profile itself, and any other holder is left
     * unchanged. The profile comes from the LauncherAppState singleton, not from getLauncher().
     */
    protected void applyIconColor(AppViewHolder appViewHolder) {
        DeviceProfile deviceProfile = LauncherAppState.getInstance().getDeviceProfile();
        View findViewById = appViewHolder.itemView.findViewById(R.id.icon);
        if (findViewById instanceof BubbleTextView) {
            ((BubbleTextView) findViewById).setIconSize(deviceProfile.iconSize);
        } else if (appViewHolder instanceof AppletViewHolder) {
            ((AppletViewHolder) appViewHolder).applyItemInfo(deviceProfile);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Both copies must change together: the layout manager lays out this many columns, and the
     * span-size lookup gives full-row items this many spans.
     */
    protected void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        getLayoutManager().setSpanCount(spanCount);
    }

    protected void setSection(AppListUtils.AppListSection section) {
        this.section = section;
    }

    protected void setFiltering(boolean filtering) {
        // Setting the current value again does nothing, so the adapter is refreshed only on a real
        // change.
        if (this.filterActive != filtering) {
            this.filterActive = filtering;
            AppListUtils.refreshAdapter(this);
        }
    }

    protected void setSearchController(SearchBarController searchBarController) {
        // Controllers of any other type are ignored, and the previous controller, possibly null,
        // stays in place.
        if (searchBarController instanceof AllAppsSearchController) {
            this.searchController = (AllAppsSearchController) searchBarController;
        }
    }

    /**
     * Always false when not filtering. While filtering it is true unless a section with a header
     * is set and the position lies inside [header.position, header.position + count). For example,
     * a header at 3 with count 4 gives false for 3 to 6 and true for 2 and 7.
     */
    protected boolean shouldDrawItem(int position) {
        AllAppsItems.AppItem appListItem;
        if (this.filterActive) {
            AppListUtils.AppListSection appListSection = this.section;
            return appListSection == null || (appListItem = appListSection.header) == null || position < appListItem.position || position >= appListItem.position + appListSection.count;
        }
        return false;
    }

    /**
     * The grid draws no extra decoration between its items.
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    protected boolean hasSections() {
        return true;
    }

    protected class AppsGridLayoutManager extends GridLayoutManager {
        public AppsGridLayoutManager(Context context) {
            // Span count 1, vertical orientation, not reversed; the real column count arrives
            // later through setSpanCount.
            super(context, 1, 1, false);
        }

        @Override
        public int getRowCountForAccessibility(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An empty app list reports no rows, whatever the superclass would compute.
            return BaseGridAdapter.this.getAppList().isEmpty() ? 0 : super.getRowCountForAccessibility(recycler, state);
        }

        @Override
        protected boolean isLayoutRTL() {
            return BaseGridAdapter.this.isRtl();
        }

        @Override
        public void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
            super.onInitializeAccessibilityEvent(accessibilityEvent);
            // The event's item count comes from the app list's getItemCount, not from the adapter.
            androidx.core.view.accessibility.AccessibilityEventCompat.asRecord(accessibilityEvent).setItemCount(BaseGridAdapter.this.getAppList().getItemCount());
        }
    }

    private class AppsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public AppsSpanSizeLookup() {
            // Lets GridLayoutManager reuse computed span indexes instead of recomputing them from
            // the start of the list.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            // Out-of-range positions and any item AppListUtils does not mark as single-span fill
            // the row. For example, with a span count of 4, a header gets 4 spans and a
            // single-span app gets 1.
            if (position < 0 || position >= BaseGridAdapter.this.getAppList().getItems().size() || !AppListUtils.isSingleSpanItem(BaseGridAdapter.this.getAppList().getItems().get(position))) {
                return BaseGridAdapter.this.getSpanCount();
            }
            return 1;
        }
    }
}
