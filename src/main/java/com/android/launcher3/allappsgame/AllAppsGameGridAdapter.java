/*
 * Binds the game-styled all-apps grid. Header and footer rows get their own layouts by view type.
 * Each app cell gets a background drawable and a last-row margin view, both chosen from the
 * position data (sectionAppIndex, rowAppIndex, maxCount) on the items that the app list builds.
 * During search, cells get no background.
 */
package com.android.launcher3.allappsgame;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.allapps.AppViewHolder;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

class AllAppsGameGridAdapter extends AllAppsGameAdapter {

    public AllAppsGameGridAdapter(Launcher launcher, AlphabeticalAppsGameList apps, View.OnTouchListener touchListener,
            View.OnClickListener iconClickListener, View.OnLongClickListener iconLongClickListener) {
        super(launcher, apps, touchListener, iconClickListener, iconLongClickListener);
    }

    /**
     * Only a first- or last-column cell can get a cap drawable. The padded section's last item
     * gets the end drawable and the first item of its last row gets the start drawable, swapped
     * under RTL. For example, with 8 padded items and 4 columns in LTR, index 7 in column 3 gets
     * the end drawable, index 4 in column 0 gets the start drawable, and every other cell gets the
     * plain one.
     */
    private int getIconBackgroundRes(int itemIndex, int rowIndex, int itemCount, int gridSize) {
        LauncherLog.info("AllAppsGameGridAdapter sectionAppIndex="+itemIndex+" rowAppIndex="+rowIndex+" maxCount="+ itemCount +" rowMaxCount="+gridSize);
        if (rowIndex == 0 || rowIndex == gridSize - 1) {
            int bg_start = R.drawable.all_apps_game_icon_bottom_start_bg;
            if (itemIndex == itemCount - 1) {
                return !isRtl() ? R.drawable.all_apps_game_icon_bottom_end_bg : bg_start;
            } else if (itemIndex == itemCount - gridSize) {
                return isRtl() ? R.drawable.all_apps_game_icon_bottom_end_bg : bg_start;
            }
        }
        return R.drawable.all_apps_game_icon_bottom_other_bg;
    }

    /**
     * The view shows only for indices in [item_count - row_count, item_count), which is the last
     * row. With 8 padded items and 4 columns, indices 4 to 7 show it and 0 to 3 hide it. A null
     * view is ignored.
     */
    private void updateBottomMarginVisibility(View viewById, int x, int item_count, int row_count) {
        if (viewById == null) {
            return;
        }

        if (x < item_count - row_count || x >= item_count) {
            viewById.setVisibility(View.GONE);
        } else {
            viewById.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.all_apps_bg_icon;
    }

    @Override
    protected void bindGameViewHolder(AllAppsItems.AppItem info, AppViewHolder holder, int position) {
        GameViewHolder.fromViewHolder(holder).ifPresent(gh -> gh.bindItem(info, position));
    }

    @Override
    protected AppViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        // Types 16, 17 and 25 get their own layouts, type 23 falls to the default header layout,
        // and any other type yields null.
        if (viewType != 16
                && viewType != 17
                && viewType != 23
                && viewType != 25) {
            return null;
        } else {
            switch (viewType) {
                case 16:
                    return new TitleViewHolder(inflateItem(R.layout.all_apps_game_bg_recent_apps_header, parent));
                case 17:
                    return new TitleViewHolder(inflateItem(R.layout.all_apps_game_bg_apps_header, parent));
                case 25:
                    return new TitleViewHolder(inflateItem(R.layout.all_apps_game_bg_fooder, parent));
                default:
                    return new TitleViewHolder(inflateItem(R.layout.all_apps_game_bg_header, parent));
            }

        }
    }

    @Override
    protected void onBindItem(AllAppsItems.AppItem item, AppViewHolder holder, int position) {
        super.onBindItem(item, holder, position);
        if (AllAppsItems.isGridItem(item)) {
            // Items of view type 20 get the plain drawable and no margin update. Other grid items
            // read maxCount as the padded section size and the span count as the column count.
            if (getAppList().isSearchActive()) {
                holder.itemView.setBackground(null);
            } else if (item.viewType == 20) {
                holder.itemView.setBackgroundResource(R.drawable.all_apps_game_icon_bottom_other_bg);
            } else {
                holder.itemView.setBackgroundResource(getIconBackgroundRes(item.sectionAppIndex, item.rowAppIndex, item.maxCount, getSpanCount()));
                updateBottomMarginVisibility(holder.itemView.findViewById(R.id.bottom_margin_view),
                        item.sectionAppIndex, item.maxCount, getSpanCount());
            }
        }
    }
}
