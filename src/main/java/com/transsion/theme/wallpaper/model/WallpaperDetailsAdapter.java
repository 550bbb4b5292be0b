/*
 * Shows one full-screen wallpaper per page inside WallpaperScrollDetailActivity and lets the user
 * blur it and then apply it. Binding picks an image source, places the blur and apply controls
 * above the navigation bar, and restores that wallpaper's blur state from the activity. The
 * activity stores blur state as a BlurInfo keyed by the wallpaper path. Each view holder writes
 * seekbar changes back into that BlurInfo and draws the blur on the cover with a RenderEffect.
 * Pressing apply does one of three things: it saves a blurred bitmap through the activity, it
 * calls handleSettingAction, or it checks the user's login. Callers set clickLocked and
 * scrollListener after construction to control tap-to-close and to pause paging while the seekbar
 * is dragged.
 */
package com.transsion.theme.wallpaper.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.SafeClickListener;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.wallpaper.detail.BitmapCallback;
import com.transsion.theme.wallpaper.detail.BlurInfo;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.widgetslib.widget.seekbar.OSSeekbar;
import com.transsion.xaccounter.AccountProvider;

import app.launcher.util.FoldableScreenUtils;

import java.util.ArrayList;

public class WallpaperDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "WallpaperDetailsAdapter";

    /**
     * Kept as the list passed to the constructor, so edits the caller makes to it show up on the
     * next bind. getItemCount treats null as empty.
     */
    private ArrayList<WallpaperBean> wallpapers;
    /**
     * When true, a tap on the cover image does nothing instead of finishing the activity.
     */
    private boolean clickLocked;
    /**
     * Each bottom margin is computed once in the constructor as a dimen plus the navigation bar
     * height, and onBindViewHolder picks between them.
     */
    private final int navApplyBottomMargin;

    private final int applyBottomMargin;

    private final int navBlurBottomMargin;
    private final int blurBottomMargin;

    /**
     * Holds the result of Utilities2.isThreeButtonNavVisible. When it is true, the smaller of each
     * pair of margins is used: twenty dp instead of thirty for apply, ten dp instead of twenty for
     * blur.
     */
    private final boolean isGestureNav;

    /**
     * Wraps a Glide request manager bound to the activity.
     */
    private ImageLoader imageLoader;

    WallpaperScrollDetailActivity activity;
    /**
     * Only the seekbar touch listener reads this, and it casts it to
     * WallpaperScrollDetailActivity, so any object set here must be that activity.
     */
    private ScrollLockCallback scrollListener;
    String sourceTag;
    /**
     * True when FoldableScreenUtils reports a foldable screen and isFoldingScreen returns false.
     * When true, binding prefers a bean's sub path. The view holder has its own field of the same
     * name, which hides this one inside it.
     */
    private boolean blurEnabled;

    /**
     * Margins are resolved here rather than per bind. For example, if twenty_dp is 60 px and the
     * navigation bar is 130 px, navApplyBottomMargin is 190 px.
     */
    public WallpaperDetailsAdapter(WallpaperScrollDetailActivity activity, ArrayList<WallpaperBean> wallpapers) {
        this.activity = activity;
        this.wallpapers = wallpapers;
        //Apply button bottom margin
        int navBarHeight = Utilities2.getNavigationBarHeight(activity.getResources());
        navApplyBottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.twenty_dp) + navBarHeight;
        applyBottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.thirty_dp) + navBarHeight;
        //Blur button bottom margin
        navBlurBottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.ten_dp) + navBarHeight;
        blurBottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.twenty_dp) + navBarHeight;
        isGestureNav = Utilities2.isThreeButtonNavVisible(activity);
        imageLoader = new ImageLoader(Glide.with(activity));
        blurEnabled = FoldableScreenUtils.isFoldableScreen && !FoldableScreenUtils.isFoldingScreen(activity);
    }

    /**
     * Declares no methods. The seekbar touch handler uses it only after casting it to the activity
     * class.
     */
    public interface ScrollLockCallback {
    }

    /**
     * Returns null for a negative position or one at or past the end, instead of throwing.
     */
    public WallpaperBean getItem(int position) {
        if (position >= 0 && position < wallpapers.size()) {
            return wallpapers.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers != null ? wallpapers.size() : 0;
    }

    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }

    public void setClickLocked(boolean locked) {
        clickLocked = locked;
    }

    public void setScrollListener(ScrollLockCallback listener) {
        scrollListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WallpaperViewHolder gdh = (WallpaperViewHolder) holder;
        Log.v(TAG, "onBindViewHolder: position = " + position);
        // Local files are loaded without disk caching. Only the remote-thumbnail branch below
        // switches this to AUTOMATIC.
        DiskCacheStrategy drawableMode = DiskCacheStrategy.NONE;
        WallpaperBean bg = wallpapers.get(position);
        String path = bg.getPath();
        String url = bg.getThumbnailUrl();
        // Hidden at the start of every bind, because a recycled holder may still show it from an
        // earlier page.
        gdh.applyButton.setVisibility(View.GONE);
        // Runs before the image load so a recycled holder drops the previous page's RenderEffect
        // and seekbar state.
        WallpaperViewHolder.initBlurInfo(gdh, position);

        // Blur button bottom margin, raised above the navigation bar when one is shown
        Context context = activity.getApplicationContext();
        RelativeLayout.LayoutParams blurParams = (RelativeLayout.LayoutParams) gdh.blurLayout.getLayoutParams();
        // This default may be replaced below. On Android R and later, when a navigation bar exists
        // and getNavBarHeightOobe returns more than zero, the margin becomes ten dp plus that
        // height.
        blurParams.bottomMargin = isGestureNav ? navBlurBottomMargin : blurBottomMargin;
        Log.i(TAG, " resetBlurRlMargin sdk:" + Build.VERSION.SDK_INT + " hasNavBar:"
                + Utilities2.hasNavigationBar(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Utilities2.hasNavigationBar(context)) {
            int navHeight = Utilities2.getNavBarHeightOobe(context);
            Log.i(TAG, " getNavBarHeightWhenOOBE:" + navHeight);
            if (navHeight > 0) {
                // For example, with ten_dp at 30 px and a reported height of 126 px, the blur
                // layout sits 156 px from the bottom.
                blurParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.ten_dp) + navHeight;
                Log.i(TAG, " layoutParams.bottomMargin " + blurParams.bottomMargin);
            }
        }

        // Apply button bottom margin, raised above the navigation bar when one is shown
        Context appContext = activity.getApplicationContext();
        RelativeLayout.LayoutParams applyParams = (RelativeLayout.LayoutParams) gdh.applyButton.getLayoutParams();
        // Uses the same pattern as the blur margin, with twenty dp in the override branch. For
        // example, 60 px plus 126 px gives 186 px.
        applyParams.bottomMargin = isGestureNav ? navApplyBottomMargin : applyBottomMargin;
        Log.i(TAG, " resetApplyBtnMargin sdk:" + Build.VERSION.SDK_INT + " hasNavBar:"
                + Utilities2.hasNavigationBar(appContext) + "   view bottomMargin = " + applyParams.bottomMargin);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Utilities2.hasNavigationBar(appContext)) {
            int navHeight = Utilities2.getNavBarHeightOobe(appContext);
            Log.i(TAG, " getNavBarHeightWhenOOBE:" + navHeight);
            if (navHeight > 0) {
                applyParams.bottomMargin = appContext.getResources().getDimensionPixelSize(R.dimen.twenty_dp) + navHeight;
                Log.i(TAG, " layoutParams.bottomMargin " + applyParams.bottomMargin);
            }
        }

        // Source priority: the sub path when blur is enabled and the sub path is non-empty, then
        // the bean's path, then a downloaded copy looked up by id, and last the remote thumbnail
        // URL.
        if (blurEnabled && !TextUtils.isEmpty(bg.getSubPath())) {
            path = bg.getSubPath();
        } else if (TextUtils.isEmpty(bg.getPath())) {
            if (ThemeUtils.hasWallpaper(bg.getId())) {
                path = ThemeUtils.getWallpaperPath(bg.getId());
            } else {
                // Shows the spinner while the remote thumbnail loads. The Runnable handed to
                // GlideLoadListener hides the spinner, shows the reload button and, when offline,
                // shows a no-network toast.
                gdh.loadingProgress.setVisibility(View.VISIBLE);
                gdh.reloadButton.setVisibility(View.GONE);
                path = url;
                drawableMode = DiskCacheStrategy.AUTOMATIC;
                imageLoader.loadObjectWithListener(path, gdh.coverImage, Priority.HIGH, new GlideLoadListener(this, () -> {
                    gdh.loadingProgress.setVisibility(View.GONE);
                    gdh.reloadButton.setVisibility(View.VISIBLE);
                    if (!EnvironmentUtil.isNetworkConnected(activity)) {
                        ToastUtils.showToastByCode(R.string.text_no_network);
                    }
                }, gdh, false, false), drawableMode);
                // Returns here so the shared load at the end does not start a second request for
                // the same view.
                return;
            }
        }

        // Reached with a local or sub path and cache mode NONE. A null callback and a final true
        // argument are passed, unlike the remote branch.
        imageLoader.loadObjectWithListener(path, gdh.coverImage, Priority.HIGH, new GlideLoadListener(this, null, gdh, false, true), drawableMode);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes attachToRoot false, because RecyclerView attaches item views itself.
        View inflated = LayoutInflater.from(activity).inflate(R.layout.wallpaper_details_item, parent, false);
        Log.d(TAG, "onCreateViewHolder: -----");
        return new WallpaperViewHolder(inflated);
    }

    /**
     * Holds one page's views and its current blur values. Its listeners read the outer adapter's
     * list and activity directly.
     */
    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        ProgressBar loadingProgress;
        Button applyButton;
        ImageView reloadButton;
        private ImageView blurIcon;
        private RelativeLayout blurLayout;
        private RelativeLayout seekBarLayout;
        private OSSeekbar blurSeekBar;
        /**
         * Set only by applyBlurRadius: true exactly when the last radius applied was non-zero. The
         * apply button and blurCallback use it to choose between blurRadius and 0.
         */
        private boolean blurEnabled;
        private int blurRadius;

        /**
         * Receives the bitmap from EnvironmentUtil.blurImageView. It reads the position again at
         * callback time because the holder may have been rebound while the blur was running. It
         * saves only when the activity is alive and the bitmap is usable.
         */
        private final BitmapCallback blurCallback = new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (Utilities2.isActivityAlive(activity) && EnvironmentUtil.isBitmapAvailable(bitmap)) {
                    int position = getLayoutPosition();
                    if (position >= 0 && position < wallpapers.size()) {
                        WallpaperBean wallpaperBean = wallpapers.get(position);
                        wallpaperBean.setIndex(position);
                        if (blurEnabled) {
                            wallpaperBean.setBlurRadius(blurRadius);
                        } else {
                            wallpaperBean.setBlurRadius(0);
                        }
                        activity.saveBitmapAsWallpaper(wallpaperBean, bitmap);
                    }
                } else {
                    Log.e(TAG, "result: mActivity is invalid or bitmap unavailable");
                }
            }
        };

        @SuppressLint("ClickableViewAccessibility")
        public WallpaperViewHolder(View inflated) {
            super(inflated);

            this.coverImage = inflated.findViewById(R.id.wp_detail_iv);
            this.loadingProgress = inflated.findViewById(R.id.walldetail_progress);
            this.applyButton = inflated.findViewById(R.id.walldetail_btn);
            this.reloadButton = inflated.findViewById(R.id.walldetail_reload);
            this.blurLayout = inflated.findViewById(R.id.rl_gaussian_blur);
            this.blurIcon = inflated.findViewById(R.id.iv_blur);
            this.seekBarLayout = inflated.findViewById(R.id.rl_seekbar_content);
            this.blurSeekBar = inflated.findViewById(R.id.seek_bar_blur);

            // A tap on the wallpaper closes the detail screen unless clickLocked is set.
            this.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickLocked) {
                        return;
                    }
                    if (Utilities2.isActivityAlive(activity)) {
                        activity.finish();
                    }
                }
            });

            this.reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the current layout position, so a reload targets whichever bean this
                    // holder shows now.
                    int adapterPosition = getLayoutPosition();
                    if (adapterPosition < wallpapers.size()) {
                        String thumbUrl = wallpapers.get(adapterPosition).getThumbnailUrl();
                        activity.loadImageAt(thumbUrl, adapterPosition);
                    }
                }
            });

            // Chooses its action by comparing the button's current label with string resources, so
            // the same button serves apply, select and the login flow.
            this.applyButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    int adapterPosition = getLayoutPosition();
                    if (adapterPosition < wallpapers.size()) {
                        WallpaperBean wallpaperBean = wallpapers.get(adapterPosition);
                        // Records the index and the blur radius on the bean before any branch
                        // runs, so every later handler sees the radius the user chose.
                        wallpaperBean.setIndex(adapterPosition);
                        if (blurEnabled) {
                            wallpaperBean.setBlurRadius(blurRadius);
                        } else {
                            wallpaperBean.setBlurRadius(0);
                        }
                        if (v instanceof Button) {
                            Button applyBtn = (Button) v;
                            if (activity.getResources().getText(R.string.text_apply_theme).equals(applyBtn.getText())) {
                                Log.d(TAG, "onNoDoubleClick: mIsBlur = " + blurEnabled);
                                if (blurEnabled) {
                                    // Here the wallpaper is not set directly. The blurred cover is
                                    // rendered and passed to blurCallback, which saves it through
                                    // the activity.
                                    EnvironmentUtil.blurImageView(coverImage, blurCallback, blurRadius);
                                } else {
                                    activity.handleSettingAction(1, wallpaperBean);
                                }
                            } else if (activity.getResources().getText(R.string.select_image).equals(applyBtn.getText())) {
                                activity.handleSettingAction(2, wallpaperBean);
                            } else { // any other label: check the user's login first
                                AccountProvider.getAccount().isUserLoggedIn(new WallpaperLoginListener(WallpaperDetailsAdapter.this, wallpaperBean, adapterPosition));
                            }
                        }
                    }
                }
            });

            blurLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the seekbar, using its current visibility as the on/off state.
                    setBlurSeekBarVisible(WallpaperViewHolder.this);
                }
            });

            // Consumes every touch on the seekbar area (returns true), so drags there do not reach
            // the cover image. Paging is disabled on DOWN and enabled again on UP or CANCEL.
            seekBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (scrollListener != null) {
                            ((WallpaperScrollDetailActivity) scrollListener).setScrollEnabled(false);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (scrollListener != null) {
                            ((WallpaperScrollDetailActivity) scrollListener).setScrollEnabled(true);
                        }
                    }
                    return true;
                }
            });

            blurSeekBar.setOnProgressChangedListener(new OSSeekbar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(OSSeekbar osSeekbar, int progress, float percent, boolean fromUser) {
                    // Stores the new radius in the BlurInfo for this wallpaper's path so a later
                    // rebind can restore it. The blur is drawn afterwards even if the position is
                    // invalid or no BlurInfo exists.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition >= 0 && adapterPosition < wallpapers.size() && Utilities2.isActivityAlive(activity)) {
                        WallpaperBean wallpaperBean = wallpapers.get(adapterPosition);
                        BlurInfo blurInfo = activity.getBlurInfo(wallpaperBean.getPath());
                        if (blurInfo != null) {
                            blurInfo.setBlurRadius(progress);
                            activity.putBlurInfo(wallpaperBean.getPath(), blurInfo);
                        } else {
                            Log.d(TAG, "onProgressChanged: blurInfo is null");
                        }
                    }
                    applyBlurRadius(progress, progress);
                }

                @Override
                public void onStartTrackingTouch(OSSeekbar osSeekbar) {
                    // do nothing
                }

                @Override
                public void onStopTrackingTouch(OSSeekbar osSeekbar) {
                    // do nothing
                }
            });
        }

        /**
         * Hides the blur layout, then makes sure a BlurInfo exists for this wallpaper's path,
         * creating and storing one on first sight. It then shows or hides the seekbar to match the
         * stored switch.
         */
        static void initBlurInfo(WallpaperViewHolder wallpaperViewHolder, int position) {
            Log.d(TAG, "initBlurInfo: position = " + position);
            wallpaperViewHolder.setBlurLayoutVisible(false);
            if (position >= 0 && position < wallpaperViewHolder.getOuter().wallpapers.size() && Utilities2.isActivityAlive(wallpaperViewHolder.getOuter().activity)) {
                WallpaperBean wallpaperBean = wallpaperViewHolder.getOuter().wallpapers.get(position);
                BlurInfo blurInfo = wallpaperViewHolder.getOuter().activity.getBlurInfo(wallpaperBean.getPath());
                if (blurInfo == null) {
                    blurInfo = new BlurInfo();
                    blurInfo.setId(wallpaperBean.getPath());
                    wallpaperViewHolder.getOuter().activity.putBlurInfo(wallpaperBean.getPath(), blurInfo);
                }
                Log.d(TAG, "initBlurInfo: info = " + blurInfo.toString());
                // blur switch
                wallpaperViewHolder.updateBlurVisibility(blurInfo.isBlurSwitch());
                if (blurInfo.isBlurSwitch()) {
                    // blur radius seekbar
                    if (wallpaperViewHolder.blurSeekBar != null && blurInfo.getBlurRadius() >= wallpaperViewHolder.blurSeekBar.getMin() && blurInfo.getBlurRadius() <= wallpaperViewHolder.blurSeekBar.getMax()) {
                        wallpaperViewHolder.blurSeekBar.setProgress(blurInfo.getBlurRadius());
                    }
                } else {
                    // With the switch off, any blur left from the holder's previous page is
                    // removed.
                    wallpaperViewHolder.applyBlurRadius(0, 0);
                }
            }
        }

        /**
         * Flips the seekbar between shown and hidden and saves the new switch state in the
         * activity's BlurInfo. Turning blur on restores the stored radius, or falls back to the
         * seekbar's own progress when no BlurInfo was found. Turning it off clears the effect.
         */
        static void setBlurSeekBarVisible(WallpaperViewHolder wallpaperViewHolder) {
            if (wallpaperViewHolder.blurSeekBar != null) {
                boolean enableBlur = wallpaperViewHolder.blurSeekBar.getVisibility() != View.VISIBLE;
                wallpaperViewHolder.updateBlurVisibility(enableBlur);
                BlurInfo blurInfo = null;
                int adapterPosition = wallpaperViewHolder.getAdapterPosition();
                if (adapterPosition >= 0 && adapterPosition < wallpaperViewHolder.getOuter().wallpapers.size() && Utilities2.isActivityAlive(wallpaperViewHolder.getOuter().activity)) {
                    WallpaperBean wallpaperBean = wallpaperViewHolder.getOuter().wallpapers.get(adapterPosition);
                    blurInfo = wallpaperViewHolder.getOuter().activity.getBlurInfo(wallpaperBean.getPath());
                    if (blurInfo != null) {
                        blurInfo.setBlurSwitch(enableBlur);
                        wallpaperViewHolder.getOuter().activity.putBlurInfo(wallpaperBean.getPath(), blurInfo);
                    } else {
                        Log.d(TAG, "setBlurSeekBarVisible: blurInfo is null");
                    }
                }
                if (enableBlur) {
                    if (blurInfo != null) {
                        wallpaperViewHolder.blurSeekBar.setProgress(blurInfo.getBlurRadius());
                    } else {
                        wallpaperViewHolder.applyBlurRadius(wallpaperViewHolder.blurSeekBar.getProgress(), wallpaperViewHolder.blurSeekBar.getProgress());
                    }
                } else {
                    wallpaperViewHolder.applyBlurRadius(0, 0);
                }
            }
        }

        /**
         * Only does anything on Android S and later. On older versions the cover is never blurred,
         * and blurRadius and blurEnabled keep their earlier values. For example, a radius of 12
         * sets a 12 by 12 CLAMP blur with blurRadius 12 and blurEnabled true, while 0 removes the
         * effect and sets blurEnabled false.
         */
        private void applyBlurRadius(float radiusX, float radiusY) {
            if (coverImage != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (radiusX == 0 && radiusY == 0) {
                    coverImage.setRenderEffect(null);
                } else {
                    coverImage.setRenderEffect(RenderEffect.createBlurEffect(radiusX, radiusY, Shader.TileMode.CLAMP));
                }
                // The float radius is truncated to an int, so 12.7 is stored as 12.
                this.blurRadius = (int) radiusX;
                this.blurEnabled = this.blurRadius != 0;
            }
        }

        public void setBlurLayoutVisible(boolean visible) {
            if (blurLayout != null) {
                blurLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        public void updateBlurVisibility(boolean visible) {
            if (blurSeekBar != null) {
                blurSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (seekBarLayout != null) {
                seekBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (Utilities2.isActivityAlive(activity)) {
                if (visible) {
                    blurIcon.setImageDrawable(activity.getDrawable(R.drawable.blur_button_selector_press));
                } else {
                    blurIcon.setImageDrawable(activity.getDrawable(R.drawable.blur_button_selector_normal));
                }
            }
        }

        /**
         * Lets the static helpers above reach the adapter's list and activity through a holder.
         */
        private WallpaperDetailsAdapter getOuter() {
            return WallpaperDetailsAdapter.this;
        }
    }
}
