/*
 * Recycler adapter that shows the work-profile apps as a grid of icon views. The constructor
 * builds a vertical grid layout manager in which every item takes one span, and the host installs
 * that manager on its recycler view. setSpanCount sets the number of columns, and updateWorkApps
 * replaces the list with a name-sorted copy; each of them triggers a full rebind. Each cell is a
 * BubbleTextView created with the caller's touch, click and long-click listeners and filled from
 * its AppInfo on bind.
 */
package com.android.launcher3.allapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DeviceProfileProvider;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

public class WorkGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private GridLayoutManager layoutManager;
    private SingleSpanSizeLookup spanSizeLookup;
    private LayoutInflater inflater;
    private Launcher launcher;

    private final List<AppInfo> workApps = new ArrayList<>();

    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * WorkGridLayoutManager.isLayoutRTL reads this flag, so grid direction follows it rather than
     * the view's own layout direction. The default false puts the first column on the left.
     */
    boolean layoutRtl;
    private int textColor;
    /**
     * Holds the last column count passed to setSpanCount. The layout manager itself starts at 1.
     */
    int spanCount;

    public WorkGridAdapter(Launcher launcher, View.OnTouchListener touchListener,
                           View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        Resources res = launcher.getResources();

        this.launcher = launcher;
        // The grid starts with a single column, and setSpanCount is needed to get more.
        layoutManager = new WorkGridLayoutManager(launcher);
        // Every item takes one span, so with a span count of 4 the apps fill rows of four.
        spanSizeLookup = new SingleSpanSizeLookup();
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        this.inflater = LayoutInflater.from(launcher);

        this.touchListener = touchListener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        textColor = res.getColor(R.color.quantum_panel_text_color);
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public class WorkGridLayoutManager extends GridLayoutManager {
        public WorkGridLayoutManager(Context context) {
            // One span, vertical orientation, not reversed. The column count is changed later
            // through setSpanCount.
            super(context, 1, RecyclerView.VERTICAL, false);
        }

        @Override
        protected boolean isLayoutRTL() {
            return layoutRtl;
        }
    }

    public class SingleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public SingleSpanSizeLookup() {
            // Span indices are cached because every item's span size is the constant 1.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        layoutManager.setSpanCount(spanCount);
        // Rows laid out for the old column count are all rebound under the new one.
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateWorkApps(List<AppInfo> workApps) {
        // A null list leaves the current items unchanged, while an empty list clears them.
        if (workApps!=null) {
            Logger.logDebug(CommonUtils.newBuilderWithString("WorkGridAdapter# updateWorkApps  workApps\uff1a").append(workApps.size()).toString());
            this.workApps.clear();
            // The apps are copied into this adapter's own list, so later edits to the caller's
            // list are not shown until the next call.
            this.workApps.addAll(workApps);
            // The copy is sorted with LauncherAppState's app name comparator before the rebind.
            this.workApps.sort(LauncherAppState.getInstance().getAppNameComparator());
            notifyDataSetChanged();

        } else {
            Logger.logDebug("WorkGridAdapter# updateWorkApps  do nothing cause of  workApps is null");
        }
    }

    @Override
    public int getItemCount() {
        return workApps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        AppInfo app = workApps.get(position);

        // Every holder comes from onCreateViewHolder, which always wraps a BubbleTextView, so both
        // casts match the created views.
        WorkAppViewHolder holder = (WorkAppViewHolder)vHolder;
        BubbleTextView icon = (BubbleTextView) holder.iconView;
        icon.setContClickListener(clickListener);
        icon.setTextColor(textColor);
        icon.applyFromAppInfo(app);
        icon.refreshIconState();

        //Update icon view's size.
        int iconSize = LauncherAppState.sIconSize;
        // The icon size is taken from the current device profile's all-apps size on every bind, so
        // recycled views pick up profile changes.
        DeviceProfile grid = DeviceProfileProvider.getInstance().deviceProfile;
        View iconView = holder.iconView;
        if (iconView instanceof BubbleTextView) {
            ((BubbleTextView) iconView).setIconSize(grid.allAppsIconSizePx);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BubbleTextView icon = (BubbleTextView)inflater.inflate(R.layout.all_apps_icon, parent, false);
        icon.setOnTouchListener(touchListener);
        icon.setContClickListener(clickListener);
        icon.setOnLongClickListener(longClickListener);
        // Icons use the system default long-press timeout and have haptic feedback turned off.
        icon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
        icon.setHapticFeedbackEnabled(false);
        icon.setFocusable(true);
        return new WorkAppViewHolder(icon);
    }

    static class WorkAppViewHolder extends RecyclerView.ViewHolder {
        public View iconView;
        public WorkAppViewHolder(View iconView) {
            super(iconView);
            this.iconView = iconView;
        }
    }
}
