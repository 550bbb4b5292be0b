/*
 * Adapter for the wallpaper dock menu, showing a row of action buttons and wallpaper thumbnails
 * that are loaded off the calling thread. initialize reads the entries on the thread pool through
 * WallpaperDataHelper, then hands postAndCache a runnable that swaps in the list, sets the menu's
 * divider, item width and column count, and refreshes the list. Binding shows a cached thumbnail
 * or starts a ThumbnailLoader, and view tags tie each view to its current entry so that late loads
 * and clicks find the right item. Clicks start an activity for action entries and pass wallpaper
 * items to WallpaperDataHelper.applyWallpaper.
 */
package com.transsion.xlauncher.dockmenu.wallpapermenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.MainActivity;
import com.transsion.theme.local.view.WallpaperSettingActivity;
import com.transsion.xlauncher.dockmenu.AsyncIconAdapter;
import com.transsion.xlauncher.palette.PaletteControls;

import app.launcher.util.AppHelper;
import app.launcher.util.FontUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class WallpaperAdapter extends AsyncIconAdapter {

    private WallpaperMenu menu;
    private ArrayList<WallpaperEntry> items = new ArrayList<>();
    WallpaperDataHelper dataHelper;
    /**
     * ThumbnailLoader reads itemWidth and itemHeight to size thumbnails. itemWidth stays zero
     * until the first initialize result is applied.
     */
    int itemWidth;
    int itemHeight;
    /**
     * The number of wallpaper thumbnails in the list, at most seven. It is passed to postAndCache
     * with each thumbnail.
     */
    int columnCount;
    private int margin5, margin4;
    private int totalWidth;
    private AtomicBoolean loading;

    public WallpaperAdapter(Context context, WallpaperMenu menu) {
        this.iconHelper = LauncherAppState.getInstance();
        dataHelper = new WallpaperDataHelper();
        this.resources = context.getResources();
        loading = new AtomicBoolean(false);
        this.menu = menu;
        // Item height is fixed from resources, while the width depends on how many entries the
        // loaded list holds.
        itemHeight = resources.getDimensionPixelSize(R.dimen.dock_menu_view_size);
        margin5 = resources.getDimensionPixelSize(R.dimen.wallpaper_menu_view_margin_5_item);
        margin4 = resources.getDimensionPixelSize(R.dimen.wallpaper_menu_view_margin_4_item);
        totalWidth = this.iconHelper.getProfile().deviceProfile.widthPx;
    }

    @Override
    public void initialize(final Context context) {
        // A null context is ignored, so no load starts and the current items stay.
        if (context == null) return;
        super.initialize(context);
        runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<WallpaperEntry> list = dataHelper.loadEntries(context);
                int fixedCount = dataHelper.getFixedCount();
                // fixedCount is the list size capped at five and never below two (see
                // WallpaperDataHelper.loadEntries), so the division cannot be by zero. With 5
                // slots, a 1080 px screen and a 10 px margin, width = (1080 - 10 * 6) / 5 = 204
                // px.
                final int divider = fixedCount >= 5 ? margin5 : margin4;
                final int width = (totalWidth - divider * (fixedCount + 1)) / fixedCount;
                final int count = dataHelper.getWallpaperCount();
                postAndCache(new Runnable() {
                    @Override
                    public void run() {
                        // The items are replaced inside the runnable given to postAndCache, not on
                        // the worker thread. notifyDataSetChanged follows so that the rows are
                        // bound again with the new width.
                        items.clear();
                        items.addAll(list);
                        menu.setDivider(divider, true);
                        itemWidth = width;
                        columnCount = count;
                        notifyDataSetChanged();
                    }
                }, null, null, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an action button shown as a TextView; type 1 is a wallpaper thumbnail shown as
        // an ImageView.
        return (items.get(position) instanceof WallpaperEntry.ActionEntry) ? 0 : 1;
    }

    @Override
    public void setLauncher(Launcher launcher) {
        // Only the first launcher is kept; later calls are ignored.
        if (this.launcher == null) {
            this.launcher = launcher;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            TextView textView = new TextView(parent.getContext());
            view = textView;
            PaletteControls.getInstance(launcher).applyTextShadow(textView, true);
            holder = new TextHolder(textView);
        } else if (viewType == 1) {
            view = new ImageView(parent.getContext());
            holder = new ImageHolder(view);
        }

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        if (view != null) {
            view.setLayoutParams(lp);
            view.setOnClickListener(this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        int width = itemWidth;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Holders created before initialize applied its width keep the old width, so the width is
        // corrected on each bind.
        if (lp.width != width) lp.width = width;

        // A position past the end leaves the view as it was.
        if (position < items.size()) {
            WallpaperEntry item = items.get(position);
            if (item instanceof WallpaperEntry.ActionEntry) {
                WallpaperEntry.ActionEntry entry = (WallpaperEntry.ActionEntry) item;
                TextHolder h = (TextHolder) holder;
                h.textView.setTag(entry);
                h.textView.setText(entry.title);
                h.textView.setBackground(entry.icon);
            } else {
                WallpaperEntry.WallpaperItem entry = (WallpaperEntry.WallpaperItem) item;
                Drawable thumbnail = getCachedDrawable(entry.getName());

                ImageHolder h = (ImageHolder) holder;
                h.imageView.setTag(entry);

                // The selector is set once as the image and the thumbnail goes into the
                // background, so the selector draws over the thumbnail.
                if (h.imageView.getDrawable() == null) {
                    h.imageView.setImageResource(R.drawable.wallpaper_item_selector);
                }
                // Thumbnails are cached by entry name. On a miss, a ThumbnailLoader decodes the
                // image on the thread pool and sets the background later, but only if the view
                // still carries this entry as its tag.
                if (thumbnail != null) {
                    h.imageView.setBackground(thumbnail);
                } else {
                    ThumbnailLoader syn = new ThumbnailLoader(this, entry, h.imageView, position);
                    runInThreadPool(syn);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the tag stops a ThumbnailLoader still running for this view from setting its
        // background after the view is reused.
        if (holder instanceof TextHolder) {
            TextHolder h = (TextHolder) holder;
            h.textView.setText(null);
            h.textView.setBackground(null);
            h.textView.setTag(null);
        } else if (holder instanceof ImageHolder) {
            ImageHolder h = (ImageHolder) holder;
            h.imageView.setBackground(null);
            h.imageView.setSelected(false);
            h.imageView.setTag(null);
        }
    }

    public void reloadData(Context context) {
        release();
        if (loading != null) loading.set(false);
        initialize(context);
    }

    @Override
    public void onClick(View v) {
        Object item = v.getTag();
        if (item instanceof WallpaperEntry) {
            if (item instanceof WallpaperEntry.ActionEntry) {
                // loadEntries creates action codes -1 (online wallpapers), -2 (local images) and
                // -4 (theme wallpaper settings); -3 opens the live wallpaper picker.
                int action = ((WallpaperEntry.ActionEntry) item).action;
                Intent intent = new Intent();
                Context context = v.getContext();
                switch (action) {
                    case -1:
                        intent.setClass(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("current_tab_name", "wallpaper");
                        // Opens the theme app's main screen with its wallpaper tab selected
                        // through the current_tab_name extra.
                        launcher.startActivitySafely(v, intent, null);
                        break;
                    case -2: {
                        Launcher launcher = this.launcher;
                        boolean startSuccess = false;
                        try {
                            startSuccess = dataHelper.startComponent(v,
                                    "com.android.gallery3d", "com.android.gallery3d.app.Wallpaper", intent, launcher);
                            if (!startSuccess) {
                                Intent galleryIntent = new Intent(Intent.ACTION_MAIN);
                                galleryIntent.addCategory(Intent.CATEGORY_APP_GALLERY);
                                galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                galleryIntent.putExtra("NEED_ERROR_TOAST", false);
                                startSuccess = launcher.startActivitySafely(v, galleryIntent, null);
                            }
                            if (!startSuccess) {
                                Intent imageIntent = new Intent(Intent.ACTION_VIEW);
                                imageIntent.setType("image/*");
                                imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                imageIntent.putExtra("NEED_ERROR_TOAST", false);
                                startSuccess = launcher.startActivitySafely(v, imageIntent, null);
                            }
                        } catch (Exception e) {
                            Logger.logError("startGalleryActivity error:" + e.toString());
                        }
                        // If launcher is null, startComponent returns false and the next call
                        // throws. The catch logs the exception and no toast follows.
                        if (!startSuccess && launcher != null) {
                            AppHelper.showToast(launcher, "Gallery not found!", Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                    case -3:
                        // The live wallpaper chooser intent is tried only when startComponent
                        // throws; a false return ends this case with nothing started.
                        try {
                            dataHelper.startComponent(v, "com.android.wallpaper.livepicker",
                                    "com.android.wallpaper.livepicker.LiveWallpaperActivity", intent, launcher);
                        } catch (Exception e) {
                            try {
                                Intent chooserIntent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                launcher.startActivitySafely(v, chooserIntent, null);
                            } catch (Exception e2) {
                                if (launcher != null) {
                                    AppHelper.showToast(launcher, "LiveWallpaper not found!", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        break;
                    case -4:
                        try {
                            // Starts the activity from the clicked view's context rather than
                            // through the launcher. SINGLE_TOP reuses an instance that is already
                            // on top.
                            intent.setClass(context, WallpaperSettingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Logger.logError("jumpThemeLocalWallpaper error:" + e);
                        }
                        break;
                }
            } else {
                // Any other entry is a WallpaperItem, which is passed to the helper to be set as
                // the wallpaper.
                dataHelper.applyWallpaper((WallpaperEntry.WallpaperItem) item, items, v, this);
            }
        }
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextHolder(View view) {
            super(view);
            textView = (TextView) view;
            // Action labels are 12 dp white text centred over the entry's icon, which binding sets
            // as the view's background.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(0xffffffff);
            textView.setGravity(Gravity.CENTER);
            Typeface typeface = FontUtils.getTypeface(view.getContext());
            textView.setTypeface(typeface);
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view;
            // FIT_XY stretches the selector image over the full item, on top of the thumbnail
            // background.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
