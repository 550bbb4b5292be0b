/*
 * Shows locally stored wallpapers in a RecyclerView grid, with an optional header row at adapter
 * position 0 that offers gallery and live-wallpaper entry points, title rows for items with index
 * 0, and picture rows for items with index 3 or 4. When a header is set, every adapter position is
 * one more than its position in the shared items list, and getItemPosition undoes that shift for
 * the click handlers and binding. A long press on an index-4 item asks the hosting
 * WallpaperSettingActivity to enter select mode; selectedItems then drives the checkboxes, and
 * deleteSelected removes those files, prunes the list and leaves select mode. A tap outside select
 * mode posts a sticky MessageEvent on EventBus and starts the detail screen, which reads its
 * position and bean list from that event. Cell width and height come from the screen width, span
 * count and display ratio, and are recomputed whenever the span count changes.
 */
package com.transsion.theme.diy.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.imageview.ShapeableImageView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.local.view.WallpaperSettingActivity;
import com.transsion.theme.videoshow.DownloadStateCache;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.WallpaperItemInfo;

import org.greenrobot.eventbus.EventBus;

import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperLocalAdapter extends BaseThemeAdapter {

    /**
     * Stored as passed, not copied, so removals in deleteSelected also change the caller's list.
     */
    private ArrayList<WallpaperItemInfo> items;
    /**
     * True only while deleteSelected runs; item clicks are ignored during that time.
     */
    public boolean isDeleting;
    private int spanCount;
    /**
     * One event object is reused for every detail launch, holding the bean list from
     * setLocalWallpapers plus the position and source of the latest tap.
     */
    private MessageEvent messageEvent;
    private ImageLoader imageLoader;
    private boolean isSelectMode;
    private ArrayList<WallpaperItemInfo> selectedItems = new ArrayList<>();
    private View headerView;
    private View galleryLayout;
    private View liveLayout;
    private Activity activity;
    /**
     * Set by setHeaderPosition; getItemViewType compares positions against it, and range refreshes
     * start one past it.
     */
    private int headerIndex;
    private int selectedCount;
    /**
     * Both sizes are derived in updateItemSize and used for the image height and the Glide resize
     * target.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * When true, index-3 items load their path instead of their url, provided the path is not
     * empty.
     */
    private boolean useThumbnail;


    public WallpaperLocalAdapter(Activity activity, ArrayList<WallpaperItemInfo> items, int spanCount, int screenPadding) {
        super(activity);
        imageLoader = new ImageLoader(Glide.with(activity));
        this.items = items;
        messageEvent = new MessageEvent();
        this.activity = activity;
        this.spanCount = spanCount;
        this.screenPaddingWithItemPadding = screenPadding;
        // Runs last because it reads activity, spanCount and the padding assigned just above.
        updateItemSize();
    }

    /**
     * Wraps the caller-supplied header view as is; onBindViewHolder never binds anything to it.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One layout serves both title rows and picture rows; onBindViewHolder shows either the text
     * or the image.
     */
    public class WallpaperItemHolder extends RecyclerView.ViewHolder {
        ShapeableImageView imageView;
        CheckBox checkBox;
        TextView titleView;

        public WallpaperItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.wallpaper_setting_text);
            imageView = (ShapeableImageView) itemView.findViewById(R.id.wallpaper_setting_image);
            checkBox = (CheckBox) itemView.findViewById(R.id.setting_choose);
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.selector_checkbox));
            // With no listener attached, the setChecked calls made while binding and clicking
            // trigger no callbacks.
            checkBox.setOnCheckedChangeListener(null);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final WallpaperLocalAdapter adapter = outerAdapter();
                    if (adapter.isDeleting) return;
                    final int position = adapter.getItemPosition(WallpaperItemHolder.this);
                    // Rejects the header, whose shifted position is -1, and any stale position
                    // beyond the list.
                    if (position < 0 || items.size() <= position) {
                        return;
                    }

                    final int index = items.get(position).index;
                    // Index-4 items toggle their selection in select mode; outside it they open
                    // the detail screen.
                    if (index == 4) {
                        if (isSelectMode) {
                            CheckBox cbChoose = (CheckBox) view.findViewById(R.id.setting_choose);
                            if (!cbChoose.isChecked()) { // select
                                // The contains check keeps a tap on a row whose checkbox was out
                                // of sync from adding the item twice.
                                if (!selectedItems.contains(items.get(position))) {
                                    selectedItems.add(items.get(position));
                                }
                                cbChoose.setChecked(true);
                            } else { // deselect
                                selectedItems.remove(items.get(position));
                                cbChoose.setChecked(false);
                            }
                            ((WallpaperSettingActivity) contextOf(adapter)).updateSelectionUi();
                        } else {
                            // Index-4 items pass position - 1 to the detail screen, while other
                            // non-title items below pass position unchanged.
                            openDetail(WallpaperLocalAdapter.this, position - 1);
                        }

                    } else if (index != 0 && !isSelectMode) {
                        // Title rows with index 0 ignore taps, and other items are not openable
                        // while selecting.
                        openDetail(WallpaperLocalAdapter.this, position);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final WallpaperLocalAdapter adapter = outerAdapter();
                    final int position = adapter.getItemPosition(WallpaperItemHolder.this);
                    // Returning true still consumes the long press on the header, so no click
                    // follows it.
                    if (position < 0) {
                        return true;
                    }
                    // Only index-4 items can start select mode, and the pressed item becomes the
                    // first selection.
                    if (items.get(position).index == 4) {
                        ((WallpaperSettingActivity) contextOf(adapter)).setSelectionMode(true, items.get(position));
                        ((WallpaperSettingActivity) contextOf(adapter)).updateSelectionUi();
                    }
                    return true;
                }
            });
        }

        final WallpaperLocalAdapter outerAdapter() {
            return WallpaperLocalAdapter.this;
        }
    }

    /**
     * Reads the inherited context; the click handlers cast it to WallpaperSettingActivity.
     */
    static Context contextOf(WallpaperLocalAdapter outer) {
        return outer.context;
    }

    /**
     * Also caches the count in selectedCount, which setSelectMode resets to 0 on exit.
     */
    public int countSelected() {
        selectedCount = selectedItems.size();
        return selectedCount;
    }

    @Override
    public int getItemCount() {
        // The header adds one row; for example, 10 items with a header give 11 rows.
        return headerView == null ? items.size() : items.size() + 1;
    }

    /**
     * View type 5 marks the header at position 0, type 0 marks the row right after headerIndex
     * (shifted by one when a header exists), and everything else is type 4. With a header and
     * headerIndex 2, position 0 gives 5, position 3 gives 0 and position 1 gives 4.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 4;
        if (headerView != null) {
            if (position == headerIndex + 1) {
                type = 0;
            } else if (position == 0) {
                type = 5;
            } else {
                type = 4;
            }
        } else if (position == headerIndex) {
            type = 0;
        } else {
            type = 4;
        }

        return type;
    }

    /**
     * Clears only Glide's memory cache; its disk cache is not touched here.
     */
    public void clearMemoryCache() {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    public void selectAllImages() {
        // Adds every index-4 item not yet selected, so calling it twice leaves no duplicates.
        for (WallpaperItemInfo item : items) {
            if (item.index == 4) {
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }
        }
        ((WallpaperSettingActivity) context).updateSelectionUi();
        // The range starts one past headerIndex and spans items.size() + 1 rows, so every row
        // after the header is rebound and shows its new checkbox state.
        notifyItemRangeChanged(headerIndex + 1, items.size() + 1);
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Maps an adapter position to an index in items; with a header, layout position 3 maps to 2
     * and the header itself maps to -1.
     */
    public int getItemPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (headerView != null) {
            position = position - 1;
        }
        return position;
    }

    public void deleteSelected() {
        isDeleting = true;
        // Only items with a non-empty url whose file still exists are deleted from disk, and each
        // one's download record is cleared by file name.
        for (WallpaperItemInfo item : selectedItems) {
            final String imgPath = item.url;
            if (!TextUtils.isEmpty(imgPath)) {
                File file = new File(imgPath);
                if (file.exists()) {
                    file.delete();
                    DownloadStateCache.getInstance().setDownloadRecord(file.getName(), false);
                }
            }
        }
        // Tells local listeners on the same broadcast action that wallpapers changed, with
        // isDownload set to false.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.transsion.theme.broadcast_wallpaper");
            intent.putExtra("isDownload", false);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        items.removeAll(selectedItems);

        int currentImageCount = 0;
        WallpaperItemInfo themeTitleItem = null;

        // Counts the index-4 items that remain and keeps the last index-0 item seen.
        for (WallpaperItemInfo item : items) {
            if (item.index == 4) {
                currentImageCount++;
            } else if (item.index == 0) {
                themeTitleItem = item;
            }
        }
        // si les images n'existent plus alors on supprime le titre
        if (currentImageCount == 0) {
            if (themeTitleItem != null) {
                items.remove(themeTitleItem);
            }
        }

        // Rebinds everything, since removals may be scattered and the title row may be gone as
        // well.
        notifyDataSetChanged();

        selectedItems.clear();

        // selectedItems is already empty here; this call switches select mode off and refreshes
        // the rows again.
        setSelectMode(false, null);
        if (context != null) {
            ((WallpaperSettingActivity) context).exitSelectionMode();
        }
        isDeleting = false;

        // Drops beans from the detail event whose file no longer exists, so the detail screen
        // cannot page to a deleted wallpaper; beans with an empty path are kept.
        final List<WallpaperBean> removeList = new ArrayList<>();
        for (WallpaperBean bean: messageEvent.getList()) {
            if (!TextUtils.isEmpty(bean.getPath())) {
                final boolean exist = FileUtil.pathExists(bean.getPath());
                if (!exist) {
                    removeList.add(bean);
                }
            }
        }
        messageEvent.getList().removeAll(removeList);
    }

    public void setHeaderPosition(int position) {
        headerIndex = position;
    }

    /**
     * Acts only on a real change of mode, so repeated calls do nothing. Entering clears the
     * selection and seeds it with firstItem when it is non-null; leaving clears the selection and
     * resets selectedCount.
     */
    public void setSelectMode(boolean selectMode, WallpaperItemInfo firstItem) {
        if (selectMode) {
            if (!isSelectMode) {
                isSelectMode = selectMode;
                selectedItems.clear();
                if (firstItem != null) {
                    selectedItems.add(firstItem);
                }
                notifyItemRangeChanged(headerIndex + 1, items.size() + 1);
            }
        } else {
            if (isSelectMode) {
                isSelectMode = selectMode;
                selectedCount = 0;
                selectedItems.clear();
                notifyItemRangeChanged(headerIndex + 1, items.size() + 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // Header content is fixed, so nothing is bound for it.
        if (viewType == 5) { // header
            return;
        }

        // Uses the holder's layout position shifted for the header, not the raw position argument.
        int realPosition = getItemPosition(holder);
        WallpaperItemInfo item = items.get(realPosition);
        if (holder instanceof WallpaperItemHolder) {
            if (item.index == 0) {
                WallpaperItemHolder itemHolder = (WallpaperItemHolder) holder;
                itemHolder.titleView.setVisibility(View.VISIBLE);
                itemHolder.imageView.setVisibility(View.GONE);
                itemHolder.titleView.setText(item.title);
            } else {
                WallpaperItemHolder itemHolder = (WallpaperItemHolder) holder;
                itemHolder.titleView.setVisibility(View.GONE);
                itemHolder.imageView.setVisibility(View.VISIBLE);
                // Every picture row gets the same computed height, which keeps grid cells uniform.
                itemHolder.imageView.getLayoutParams().height = itemHeight;
                if (item.index == 4) {
                    loadImage(item.url, itemHolder.imageView);
                    itemHolder.checkBox.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
                    // Checkbox visibility and state are set on every bind because holders are
                    // recycled between items.
                    itemHolder.checkBox.setChecked(selectedItems.contains(item));
                } else {
                    itemHolder.checkBox.setVisibility(View.GONE);
                    if (item.index == 3) {
                        // When useThumbnail is on, the path is preferred if present, otherwise the
                        // url is used; for example, an empty path falls back to the url.
                        final String image = useThumbnail && !TextUtils.isEmpty(item.path) ? item.path : item.url;
                        loadImage(image, itemHolder.imageView);
                    }
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is the view type from getItemViewType, so only type 5 with a header
        // present gets the header holder.
        if (headerView != null && position == 5) {
            return new HeaderViewHolder(headerView);
        }
        View view = CommonUtils.inflateLayout(viewGroup, R.layout.wallpaper_setting_item, viewGroup,
                false);
        return new WallpaperItemHolder(view);
    }

    /**
     * Keeps select mode on and empties only the selection, then refreshes the activity's selection
     * UI and the rows.
     */
    public void clearSelection() {
        selectedItems.clear();
        ((WallpaperSettingActivity) context).updateSelectionUi();
        notifyItemRangeChanged(headerIndex + 1, items.size() + 1);
    }

    public void updateItemSize() {
        // Thumbnails are used only on devices supporting the fold feature when isFoldingScreen
        // reports false.
        useThumbnail = FoldableScreenUtils.isSupportFoldFeature && !FoldableScreenUtils.isFoldingScreen(activity);
        // On these builds the width is taken from the current window bounds; otherwise the
        // inherited screenWidth is kept.
        if (ItelUtils.isAndroidR) {
            screenWidth = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        itemWidth = CommonUtils.divSubMul(screenPaddingWithItemPadding, 2,
                screenWidth - itemHalfPadding * spanCount * 2, spanCount);
        // On a folding screen cells are square; otherwise height follows the display's long side
        // over its short side.
        if (FoldableScreenUtils.isFoldingScreen(activity)) {
            itemHeight = itemWidth;
        } else {
            WindowManager winMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (winMgr != null) {
                Point point = CommonUtils.realSize(winMgr.getDefaultDisplay());
                // Multiplying before dividing keeps integer precision; a 300-wide cell on a
                // 1080x2400 display gets 300 * 2400 / 1080 = 666.
                if (point.x > point.y) {
                    itemHeight = itemWidth * point.x / point.y;
                } else {
                    itemHeight = itemWidth * point.y / point.x;
                }
            } else {
                // Falls back to 16:9, so a 300-wide cell gets a height of 533.
                itemHeight = itemWidth * 16 / 9;
            }
        }
    }

    /**
     * A repeated count is ignored, which avoids a full rebind; otherwise sizes are recomputed
     * before all rows are rebound.
     */
    public void setSpanCount(int spanCount) {
        if (this.spanCount == spanCount) {
            return;
        }
        this.spanCount = spanCount;
        updateItemSize();
        notifyDataSetChanged();
    }

    /**
     * Generic so it can take the url or path strings; disk caching is off and each image is
     * resized to one cell.
     */
    private <T> void loadImage(T t, ImageView imageView) {
        imageLoader.loadObjectResized(t, imageView, Priority.IMMEDIATE,
                null, DiskCacheStrategy.NONE, itemWidth, itemHeight);
    }

    /**
     * These beans become the list the detail screen pages through, flagged as local wallpapers.
     */
    public void setLocalWallpapers(ArrayList<WallpaperBean> wallpaperBeans) {
        messageEvent.setList(wallpaperBeans);
        messageEvent.setLocalWp(true);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        View hiddenView = headerView.findViewById(R.id.header_view);
        if (hiddenView != null) {
            // With the hidden part of the header gone, the method returns early and neither click
            // listener is set.
            if (Utilities2.isOobe(context)) {
                hiddenView.setVisibility(View.GONE);
                notifyItemInserted(0);
                return;
            } else {
                hiddenView.setVisibility(View.VISIBLE);
            }
        }

        galleryLayout = headerView.findViewById(R.id.wallpaper_gallery_layout);
        liveLayout = headerView.findViewById(R.id.wallpaper_live_layout);
        ItelUtils.hasLiveWallpaper(context);
        // The live-wallpaper entry is hidden whenever it exists in the header.
        View layout = headerView.findViewById(R.id.wallpaper_live_layout);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        // Tries three ways to open a picture picker in turn, and moves to the next whenever the
        // previous one throws, including on a failed cast or when no activity matches: first a
        // fixed gallery component, then the app-gallery category, then any viewer for images. If
        // all three fail, a toast is shown.
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context == null) {
                    return;
                }
                try {
                    WallpaperSettingActivity wallpaperSettingActivity =
                            (WallpaperSettingActivity) contextOf(WallpaperLocalAdapter.this);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Wallpaper"));
                    wallpaperSettingActivity.startActivity(intent);
                } catch (Exception e1) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_APP_GALLERY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e2) {
                        if (DebugConfig.debugLogEnabled)
                            CommonUtils.logErrorWithTag("Can not open gallery e1 >>  ", e2, "WpListAdapter");
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setType("image/*");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e3) {
                            if (DebugConfig.debugLogEnabled)
                                CommonUtils.logErrorWithTag("Can not open gallery e3 >> ", e3, "WpListAdapter");
                            ThemeUtils.showToastByCode(R.string.no_app_perform_find);
                        }
                    }
                }
            }
        });

        liveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    ItelUtils.openWallpaperPicker(context);
                }
            }
        });

        // Announces the new header row at position 0 so the list shifts down by one.
        notifyItemInserted(0);
    }

    /**
     * The position and source travel in the sticky event rather than in intent extras, so the
     * event must be posted before the activity starts.
     */
    static void openDetail(WallpaperLocalAdapter outer, int realPosition) {
        Intent intent = new Intent(outer.context, WallpaperScrollDetailActivity.class);
        String from = "";
        if (outer.context instanceof Activity) {
            from = ((Activity) outer.context).getIntent().getStringExtra("comeFrom");
        }
        // A comeFrom value from the host's intent is passed along in the event; without one, the
        // detail screen is reordered to front in a new task.
        if (!TextUtils.isEmpty(from)) {
            outer.messageEvent.setComeFrom(from);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        outer.messageEvent.setPosition(realPosition);
        outer.messageEvent.setParentName("WpLocal");
        EventBus.getDefault().postSticky(outer.messageEvent);
        // From an Activity the detail screen is started for a result with request code 1012; any
        // other context starts it plainly.
        if (outer.context instanceof Activity) {
            ((Activity) outer.context).startActivityForResult(intent, 1012);
        } else {
            outer.context.startActivity(intent);
        }
    }

}
