/*
 * Shows search results as a RecyclerView grid of header rows and cover cells for wallpapers,
 * themes or ugc themes, and opens a detail screen on tap. addItems appends rows and, in wallpaper
 * mode, mirrors each non-header row into a WallpaperBean list. That list, the shared MessageEvent
 * and the tapped position feed openWallpaperDetail, which posts the event sticky and then starts
 * an activity. Theme taps go to openThemeDetail, which opens an online screen by id or, when
 * offline, a local file.
 */
package com.transsion.theme.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.pay.ThemePayConfig;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.theme.view.DiyThemeOnlineDetails;
import com.transsion.theme.theme.view.LocalNormalDetailActivity;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;
import com.transsion.theme.wallpaper.detail.WallpaperDetailsActivity;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class SearchResultAdapter extends BaseThemeAdapter {
    private ImageLoader imageLoader;
    private ArrayList<SearchItem> items;
    private int cellHeight;
    private String type;
    /**
     * Wallpaper-only mirror of items without header rows; its index equals the adapter position
     * minus the headers before it.
     */
    private ArrayList<WallpaperBean> wallpapers;
    /**
     * One event object, reused and mutated by every wallpaper tap, then posted sticky.
     */
    private MessageEvent event;

    public SearchResultAdapter(Context context, ImageLoader imageLoader, String type, int spanCount) {
        super(context);
        this.items = new ArrayList<>();
        this.wallpapers = new ArrayList<>();
        this.event = new MessageEvent();
        this.imageLoader = imageLoader;
        this.type = type;

        // Padding and screen width come from BaseThemeAdapter. Example: screenWidth 1080,
        // screenPaddingWithItemPadding 20, itemHalfPadding 10 and spanCount 3 give 70 px of
        // padding and a column width of 1010 / 3 = 336 with integer division.
        int columnTotalPadding = screenPaddingWithItemPadding * 2 + itemHalfPadding * spanCount;
        int columnWidth = (screenWidth - columnTotalPadding) / spanCount;

        int w, h;
        if (isWallpaperType()) {
            w = getDimen(R.dimen.wp_list_cell_width);
            h = getDimen(R.dimen.wp_list_cell_height);
        } else {
            w = getDimen(R.dimen.theme_search_list_cell_width);
            h = getDimen(R.dimen.theme_search_list_cell_height);
        }
        // Scales the design cell to the real column width while keeping its aspect: width 336 with
        // a 100 by 150 design cell gives 336 * 150 / 100 = 504. A zero design width would throw
        // ArithmeticException.
        cellHeight = (columnWidth * h) / w;
    }

    /**
     * Empties both lists without notifying the view.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        if (wallpapers != null) {
            wallpapers.clear();
        }
    }

    /**
     * Appends rows without notifying the view. The wallpaper mirror is built only while the type
     * is wallpaper, so rows added under another type never get beans.
     */
    public void addItems(ArrayList<SearchItem> items) {
        this.items.addAll(items);
        if (isWallpaperType()) {
            for (SearchItem item : items) {
                // item type 0 marks a header row
                if (item.getItemType() != 0) {
                    WallpaperBean bean = new WallpaperBean();
                    bean.setId(item.getId());
                    bean.setWpUrl(item.getWpUrl());
                    bean.setThumbnailUrl(item.getThumbnailUrl());
                    bean.setWpMd5(item.getWpMd5());
                    bean.setAuthor(item.getAuthor());
                    // Only the first tag is kept; the presenter has already dropped blank ones.
                    if (item.getTags() != null && !item.getTags().isEmpty()) {
                        bean.setTag(item.getTags().get(0));
                    }
                    if (!TextUtils.isEmpty(item.getType())) {
                        bean.setType(item.getType());
                    }
                    wallpapers.add(bean);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The view type is the item type itself, so onCreateViewHolder receives 0 for headers and any
     * other value for cells.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * Changes the mode used by binding, clicks and later addItems calls; rows and beans already
     * held are not rebuilt.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.get(position).getItemType() == 0) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.titleView.setText(items.get(position).getTitle());
            return;
        }

        SearchItem item = items.get(position);
        ItemViewHolder vh = (ItemViewHolder) holder;
        vh.coverView.getLayoutParams().height = cellHeight;
        // Wallpapers load the thumbnail and hide the caption. Other types load wpUrl, which the
        // presenter fills from coverImgPath, and show the name only when it is non-empty.
        if (isWallpaperType()) {
            vh.titleView.setVisibility(View.GONE);
            imageLoader.loadUrlData(item.getThumbnailUrl(), vh.coverView.getmCoverImageView());
        } else {
            if (TextUtils.isEmpty(item.getName())) {
                vh.titleView.setVisibility(View.GONE);
            } else {
                vh.titleView.setVisibility(View.VISIBLE);
                vh.titleView.setText(item.getName());
            }
            imageLoader.loadUrlData(item.getWpUrl(), vh.coverView.getmCoverImageView());
        }
        // Downloaded badge: a wallpaper is checked by id, a theme by an xth file and a ugc item by
        // a zth file, both from name and id; any other type never shows the badge.
        boolean downloaded = false;
        if (isWallpaperType()) {
            downloaded = ThemeUtils.hasWallpaper(item.getId());
        } else {
            if (type.equals("theme")) {
                downloaded = ThemeUtils.hasXthFile(item.getName(), item.getId());
            } else if (type.equals("ugc")) {
                downloaded = ThemeUtils.hasZthFile(item.getName(), item.getId());
            }
        }
        vh.flagView.setVisibility(downloaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_text, parent, false);
            return new HeaderViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    private boolean isWallpaperType() {
        return "wallpaper".equals(type);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public ThemeCoverView coverView;
        public TextView titleView;
        public ImageView flagView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverView = (ThemeCoverView) itemView.findViewById(R.id.search_result_image);
            titleView = (TextView) itemView.findViewById(R.id.search_result_title);
            flagView = itemView.findViewById(R.id.flag);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the position in items with header rows included, which
                    // is what both open methods index with.
                    int index = getLayoutPosition();
                    if (type.equals("wallpaper")) {
                        openWallpaperDetail(SearchResultAdapter.this, index);
                    } else {
                        // Any type other than theme, ugc included, is treated as a DIY theme.
                        openThemeDetail(SearchResultAdapter.this, index, !type.equals("theme"));
                    }
                }
            });
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.result_info);
        }
    }

    /**
     * Posts the shared MessageEvent sticky through EventBus, then starts a wallpaper detail screen,
     * which receives the event when it registers after starting.
     * Offline, only an already downloaded wallpaper opens; otherwise a no-network toast is shown
     * and nothing starts.
     */
    static void openWallpaperDetail(SearchResultAdapter adapter, int index) {
        // index is an adapter position, so it reads the tapped SearchItem directly; the bean
        // lookups below shift it by one.
        int id = adapter.items.get(index).getId();
        Intent intent = new Intent();
        boolean hasWallpaper = ThemeUtils.hasWallpaper(id);
        String comeFrom = "";
        // comeFrom is read from the hosting Activity's intent; when present it selects the scroll
        // detail screen online and is copied onto the event.
        if (adapter.context instanceof Activity) {
            comeFrom = ((Activity) adapter.context).getIntent().getStringExtra("comeFrom");
        }
        if (!EnvironmentUtil.isNetworkConnected(adapter.context)) {
            if(hasWallpaper){
                intent.setClass(adapter.context, WallpaperScrollDetailActivity.class);
                ArrayList<WallpaperBean> list = new ArrayList<>();
                // Maps the adapter position to the bean list by subtracting one header row, e.g.
                // position 3 reads wallpapers[2]; this lines up only when exactly one header
                // precedes the wallpapers. The event then carries just that local bean at position
                // 0.
                list.add(adapter.wallpapers.get(index - 1));
                adapter.event.setLocalWp(true);
                adapter.event.setList(list);
                adapter.event.setPosition(0);
            } else {
                com.transsion.theme.ThemeUtils.showToastByCode(R.string.text_no_network);
                return;
            }
        } else {
            if (!TextUtils.isEmpty(comeFrom)) {
                intent.setClass(adapter.context, WallpaperScrollDetailActivity.class);
            } else {
                intent.setClass(adapter.context, WallpaperDetailsActivity.class);
            }
            // Online, the event carries the full bean list and the tapped bean's offset within it.
            adapter.event.setLocalWp(false);
            adapter.event.setPosition(index - 1);
            adapter.event.setList(adapter.wallpapers);
        }
        // Because the same event object is posted on every tap, a comeFrom set by an earlier tap
        // stays when this one has none.
        if (!TextUtils.isEmpty(comeFrom)) {
            adapter.event.setComeFrom(comeFrom);
        }
        adapter.event.setParentName("WpSearch");
        EventBus.getDefault().postSticky(adapter.event);
        // From an Activity the detail screen is started for a result with request code 1012;
        // otherwise it is started plainly.
        if (adapter.context instanceof Activity) {
            ((Activity) adapter.context).startActivityForResult(intent, 1012);
        } else {
            adapter.context.startActivity(intent);
        }
    }

    /**
     * Online, opens the detail by id through Utilities2, passing the paid flag only for normal
     * themes; offline, opens a local file if one is found and otherwise shows a no-network toast.
     */
    static void openThemeDetail(SearchResultAdapter adapter, int index, boolean isDiy) {
        SearchItem item = adapter.items.get(index);
        int id = item.getId();
        String name = item.getName();
        if (EnvironmentUtil.isNetworkConnected(adapter.context)) {
            if (isDiy) {
                Utilities2.startDetailActivity(adapter.context, DiyThemeOnlineDetails.class, id, false);
            } else {
                Utilities2.startDetailActivity(adapter.context, ThemeOnlineDetailActivity.class, id, item.isPaid());
            }
        } else {
            String orignialPath = null;
            if (isDiy) {
                // The DIY file name is name_id.zth with spaces turned into underscores, e.g. name
                // "My Theme" and id 42 give My_Theme_42.zth in the DIY directory; if that file is
                // missing the path is reset to null.
                String fileName = name + "_" + id + ".zth";
                fileName = fileName.replace(" ", "_");
                orignialPath = ThemeUtils.getDiyDir(ThemeManager.getAppContext()) + File.separator + fileName;
                if (!FileUtil.pathExists(orignialPath)) {
                    orignialPath = null;
                }
            } else {
                // Paid themes are looked up in the account's cache directory, free ones through
                // findThemeFile.
                if (item.isPaid()) {
                    orignialPath = ThemeUtils.getThemeFilePath(ThemePayConfig.getAccountCacheDir(), name, id);
                } else {
                    orignialPath = ThemeUtils.findThemeFile(name, id);
                }
            }
            if (FileUtil.pathExists(orignialPath)) {
                Intent intent = new Intent(adapter.context, LocalNormalDetailActivity.class);
                intent.putExtra("normalThemePath", orignialPath);
                intent.putExtra("ThemeName", name);
                intent.putExtra("resourceId", id);
                intent.putExtra("isPaid", item.isPaid());
                adapter.context.startActivity(intent);
            } else {
                com.transsion.theme.ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        }
    }
}
