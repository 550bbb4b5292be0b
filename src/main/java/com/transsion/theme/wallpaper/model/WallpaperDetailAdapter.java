/*
 * RecyclerView adapter for the full-screen pages of WallpaperScrollDetailActivity, one page per
 * WallpaperBean in a list shared with that activity. Each bind loads the image with Glide from the
 * first available source: a bundled resource id, an explicit file path, a cached download looked
 * up by id, or else the thumbnail URL. When the image is ready, the bottom button's label is set
 * to apply, select-image or download. The button's click handler later routes on that label to the
 * activity's handleMenuAction or startDownload. The reload icon and the image tap also call back
 * into the activity, and setSource and setLocked change labels and tap behaviour.
 */
package com.transsion.theme.wallpaper.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.transsion.theme.DimenRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.DebouncedClickListener;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;

import java.io.File;
import java.util.ArrayList;

public class WallpaperDetailAdapter extends RecyclerView.Adapter<WallpaperDetailAdapter.DetailViewHolder> {
    /**
     * Owner activity, which performs every action triggered from a page.
     */
    private WallpaperScrollDetailActivity activity;
    /**
     * When this is "diyWpReplace" or "diyThemeActivity", file-based images get the select-image
     * label instead of apply. It is read when a load completes.
     */
    private String source;
    /**
     * While true, tapping the image does not close the activity. It is checked at tap time.
     */
    private boolean locked;
    /**
     * Both margins are computed once in the constructor as navigation bar height plus a dimension
     * resource: twenty_dp for marginLarge and thirty_dp for marginSmall. For example, a 48px bar
     * with 20dp = 60px and 30dp = 90px gives 108 and 138.
     */
    private final int marginLarge;
    private final int marginSmall;
    /**
     * True when the device shows an on-screen navigation bar, as reported by
     * Utilities.hasOnScreenNavigationBar.
     */
    private final boolean useLargeMargin;
    /**
     * The same list instance the activity passed in, not a copy, so the activity's changes show up
     * here.
     */
    private ArrayList<WallpaperBean> wallpapers;

    /**
     * Edits the existing params in place, so the button must sit in a RelativeLayout or the cast
     * throws. The new margin applies on the holder's next layout.
     */
    private void applyBottomMargin(View self) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) self.getLayoutParams();
        lp.bottomMargin = useLargeMargin ? marginLarge : marginSmall;
    }

    /**
     * Returns null for any position at or past the end of the list.
     */
    public WallpaperBean getWallpaper(int position) {
        return position < wallpapers.size() ? wallpapers.get(position) : null;
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView wallpaperImage;
        private ProgressBar progressBar;
        private Button applyButton;
        private ImageView reloadView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            wallpaperImage = itemView.findViewById(IdRes.wp_detail_iv);
            progressBar = itemView.findViewById(IdRes.walldetail_progress);
            applyButton = itemView.findViewById(IdRes.walldetail_btn);
            reloadView = itemView.findViewById(IdRes.walldetail_reload);
            // Tapping the image closes the detail screen unless it is locked or the activity is no
            // longer alive.
            wallpaperImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!locked && Utilities.isActivityAlive(activity)) {
                        activity.finish();
                    }
                }
            });

            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled holder acts on its current
                    // item. The size check skips items that were removed since binding.
                    final int postion = DetailViewHolder.this.getLayoutPosition();
                    if (postion < wallpapers.size()) {
                        WallpaperBean info = wallpapers.get(postion);
                        String url = info.getThumbnailUrl();
                        activity.loadWallpaperImage(url, postion);
                    }
                }
            });

            // Routing depends on the button's current text. The apply label calls
            // handleMenuAction(1, info) and the select-image label calls handleMenuAction(2,
            // info). Any other text, which in practice is the download label set by the URL
            // branch, calls startDownload. Changing those string resources changes which action
            // runs.
            applyButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    final int postion = DetailViewHolder.this.getLayoutPosition();
                    if (postion < wallpapers.size()) {
                        WallpaperBean info = wallpapers.get(postion);
                        if (view instanceof Button) {
                            Button button = (Button) view;
                            if (activity.getResources().getText(StringRes.text_apply_theme).equals(button.getText())) {
                                activity.handleMenuAction(1, info);
                            } else if (activity.getResources().getText(StringRes.select_image).equals(button.getText())) {
                                activity.handleMenuAction(2, info);
                            } else {
                                activity.startDownload(info, postion);
                            }
                        }
                    }
                }
            });
        }
    }

    public WallpaperDetailAdapter(WallpaperScrollDetailActivity activity, ArrayList<WallpaperBean> wallpapers) {
        this.activity = activity;
        this.wallpapers = wallpapers;
        int navigationBarHeight = Utilities.getNavigationBarHeight(activity.getResources());
        // The large and small margins differ only in the dimension added on top of the navigation
        // bar height.
        marginLarge = navigationBarHeight + activity.getResources().getDimensionPixelSize(DimenRes.twenty_dp);
        marginSmall = navigationBarHeight + activity.getResources().getDimensionPixelSize(DimenRes.thirty_dp);
        useLargeMargin = Utilities.hasOnScreenNavigationBar(activity);
    }

    @Override
    public int getItemCount() {
        return wallpapers != null ? wallpapers.size() : 0;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the item gets layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(activity).inflate(LayoutRes.wallpaper_details_item, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DetailViewHolder holder, int position) {
        WallpaperBean info = wallpapers.get(position);
        // Every bind hides the button and resets its margin, so a recycled holder never shows the
        // previous item's button before its own image loads.
        holder.applyButton.setVisibility(View.GONE);
        applyBottomMargin(holder.applyButton);
        // Branch order sets priority. A non-zero resource id wins over a path, a path wins over a
        // cached file, and a cached file wins over the network. For example, a bean with resId 0,
        // an empty path and a cached id loads from the cache.
        if (info.getResId() != 0) {
            // Bundled images skip the disk cache and always get the apply label, whatever the
            // source is.
            Glide.with(activity).load(info.getResId())
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide and its target.
                            // This branch shows no reload control on failure.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.reloadView.setVisibility(View.GONE);
                            holder.applyButton.setText(StringRes.text_apply_theme);
                            holder.applyButton.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(holder.wallpaperImage);
        } else if (!TextUtils.isEmpty(info.getPath())) {
            File wallPaper = new File(info.getPath());
            Glide.with(activity).load(wallPaper)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false hands the failure back to Glide's target, and this
                            // branch leaves the progress bar and reload icon unchanged.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.reloadView.setVisibility(View.GONE);
                            if ("diyWpReplace".equals(source) || "diyThemeActivity".equals(source)) {
                                holder.applyButton.setText(StringRes.select_image);
                            } else {
                                holder.applyButton.setText(StringRes.text_apply_theme);
                            }
                            holder.applyButton.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(holder.wallpaperImage);
        } else if (ThemePathUtils.isWallpaperCached(info.getId())) {
            // load local wallpaper
            String path = ThemePathUtils.getWallpaperPath(info.getId());
            File wallPaper = new File(path);
            Glide.with(activity).load(wallPaper)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.reloadView.setVisibility(View.GONE);
                            if ("diyWpReplace".equals(source) || "diyThemeActivity".equals(source)) {
                                holder.applyButton.setText(StringRes.select_image);
                            } else {
                                holder.applyButton.setText(StringRes.text_apply_theme);
                            }
                            holder.applyButton.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(holder.wallpaperImage);
        } else {
            // Only the network branch shows the progress bar up front. It also keeps Glide's
            // default disk caching, so thumbnails can be cached.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.reloadView.setVisibility(View.GONE);
            Glide.with(activity).load(info.getThumbnailUrl())
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the reload icon appears, which calls back to the
                            // activity. A toast is shown only when there is no network.
                            holder.progressBar.setVisibility(View.GONE);
                            holder.reloadView.setVisibility(View.VISIBLE);
                            if (!EnvironmentUtil.isNetworkConnected(activity)) {
                                ToastUtils.showMessageResId(StringRes.text_no_network);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // The download label matches neither comparison in the click handler,
                            // so tapping the button downloads this item.
                            holder.applyButton.setText(StringRes.text_wallpaper_download);
                            holder.applyButton.setVisibility(View.VISIBLE);
                            holder.reloadView.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.wallpaperImage);
        }
    }

    /**
     * Takes effect on the next completed load, not on labels already shown.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Read at tap time, so the change applies immediately.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
