/*
 * Drives the launcher's theme and wallpaper bottom-sheet dialogs. loadThemes reads the local
 * themes on a background thread, then builds the theme dialog on the main thread. Inside that
 * dialog the list can expand into a detail view, with an animated height change and cross-fades,
 * and the apply button only sets applyOnDismiss, so the theme is applied after the dialog closes.
 * Deferred actions from icons or adapters go into pendingAction and run from the dismiss
 * listeners, so each new screen opens only once its dialog is gone. Theme preview bitmaps share an
 * LRU cache, and measured preview sizes are kept per theme id in pointCache.
 */
package com.transsion.xlauncher.themewidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.android.launcher3.compat.ThemeActivityInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.common.XThemeMain;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.widgetslib.util.DensityUtils;

import app.analytics2.LauncherPreAnalytics;
import app.launcher.common.LauncherUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import analytics.BundleBuilder;
import app.overscroll.ListViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ThemeWidgetPanel implements ThemeListAdapter.ThemeAdapterCallback, ThemePreviewDialog.PreviewListener {

    /**
     * Symmetric ease-in-out curve, used by every fade animation in this class.
     */
    public static final Interpolator standardInterpolator = new PathInterpolator(0.33f, 0.0f, 0.66f, 1.0f);
    /**
     * Fast-start, slow-end curve for the 350 ms height changes between the list and the detail
     * view.
     */
    public static final Interpolator decelerateInterpolator = new PathInterpolator(0.25f, 0f, 0f, 1f);
    /**
     * 系列折叠适配，不显示More
     */
    static final boolean showMoreItem = !FoldableScreenUtils.isFoldableScreen;

    /**
     * Host activity; loading and showing both check that it is alive, and it is cast to Launcher
     * when a theme starts applying.
     */
    final Activity activity;
    /**
     * Recreated on each showThemeDialog call unless a dialog is already showing.
     */
    ThemePreviewDialog themeDialog;
    ThemeListAdapter themeAdapter;
    /**
     * The current list/detail transition; while it runs, further switch requests are ignored, and
     * the theme dismiss listener cancels it.
     */
    AnimatorSet runningAnimator;
    /**
     * Number of real theme entries, excluding the More entry; it sizes the preview cache and is
     * reported in analytics.
     */
    int itemCount;
    /**
     * collapsedHeight is the list height captured before expanding and restored on return;
     * detailBottomMargin is added to the detail height; previewWidth is the cell width used for
     * detail previews.
     */
    private int collapsedHeight, detailBottomMargin, previewWidth;
    /**
     * Set only by the apply button, then read and cleared by the theme dialog's dismiss listener.
     */
    boolean applyOnDismiss;
    private View themeListView, themeDetailView;
    private ImageView lockPreviewView, idlePreviewView;
    private TextView themeNameView;
    private Button applyButton;
    private ExpandLayout expandLayout;
    private ThemeItem selectedTheme;
    /**
     * Grows to the largest bitmap byte count times itemCount seen so far; 0 means no cache has
     * been created.
     */
    private int maxCacheSize;
    private android.util.LruCache<Object, Bitmap> previewCache;
    private WallpaperAdapter wallpaperAdapter;
    /**
     * A single deferred action, run after a dialog dismisses and then cleared; a newer assignment
     * replaces an older one that has not run yet.
     */
    Runnable pendingAction;
    private ThemeWidgetDialog wallpaperDialog;
    /**
     * Measured preview width and height per theme id, kept across reloads and reapplied to freshly
     * loaded items by applyCachedPoints.
     */
    private HashMap<String, Point> pointCache = new HashMap<>();

    public ThemeWidgetPanel(Activity act) {
        activity = act;
    }

    private boolean isDetailVisible() {
        return themeDetailView.getVisibility() == View.VISIBLE;
    }

    /**
     * Starts the theme main screen in a new task. The target section travels through the static
     * ThemeUtils.cachedPath rather than as an intent extra, so it is set before startActivity, and
     * any failure to start is swallowed.
     */
    private void launchThemeMain(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(activity, XThemeMain.class));
            ThemeUtils.cachedPath = path;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
        } catch (Exception e) {
            // DO NOTHING
        }
    }

    static void openWallpaperSettings(ThemeWidgetPanel outer) {
        outer.launchThemeMain("wallpaper");
    }

    /**
     * Snaps back to the list without animation, and only while the detail view is showing; alpha
     * is reset because an earlier fade-out leaves the list at 0.
     */
    static void showThemeList(ThemeWidgetPanel outer) {
        if (outer.isDetailVisible()) {
            outer.expandLayout.setViewHeight(outer.collapsedHeight);
            outer.themeListView.setAlpha(1f);
            outer.themeListView.setVisibility(View.VISIBLE);
            outer.themeDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a ThemeApplyEvent from the selected item and fires it; does nothing when no item is
     * selected. The item id is the theme file path, so it also yields the package name and the
     * type: a path ending in .zth gives 2, any other gives 1.
     */
    static void applyTheme(ThemeWidgetPanel outer) {
        if (outer.selectedTheme != null) {
            String packageName = EnvironmentUtil.getArchivePackageName(outer.activity,
                    outer.selectedTheme.getId());
            int type = outer.selectedTheme.getId().endsWith(".zth") ? 2 : 1;
            ThemeApplyEvent event = new ThemeApplyEvent();
            event.setThemePkgName(packageName);
            event.setThemeFilePath(outer.selectedTheme.getId());
            event.setThemeType(type);
            event.setAutoFinish(false);
            event.setShowLoadingDialog(false);
            event.setThemeIdString(outer.selectedTheme.getTitle());
            event.setThemeIconStyle(outer.selectedTheme.getPreviewPath());
            event.setUseBackground(outer.selectedTheme.isDefault());
            // Progress comes back through ThemeActionListener, which resets the launcher at start
            // and posts analytics at end.
            event.setCallback(new ThemeActionListener(outer));
            event.apply(outer.activity);
        }
    }

    /**
     * Returns a new list holding the same items, with cached preview sizes written onto them; the
     * items are shared and changed in place, and items with no cached point keep their sizes.
     */
    static ArrayList applyCachedPoints(ThemeWidgetPanel outer, ArrayList data) {
        ArrayList newData = new ArrayList(data);
        Iterator it = newData.iterator();
        while (it.hasNext()) {
            ThemeItem item = (ThemeItem) it.next();
            if (outer.pointCache.containsKey(item.getId())) {
                Point point = outer.pointCache.get(item.getId());
                if (point != null) {
                    item.setPreviewWidth(point.x);
                    item.setPreviewHeight(point.y);
                }
            }
        }
        return newData;
    }

    /**
     * Builds and shows the theme dialog only if none is showing, so a repeated call while it is
     * open does nothing.
     */
    static void showThemeDialog(ThemeWidgetPanel outer, ArrayList data) {
        if (outer.themeDialog == null || !outer.themeDialog.isShowing()) {
            outer.themeDialog = new ThemePreviewDialog(outer.activity);
            outer.themeDialog.setContentView(R.layout.theme_list_widget_layout);
            outer.themeDialog.setListener(outer);
            outer.expandLayout = outer.themeDialog.findViewById(R.id.root_view);
            RecyclerView mItemList = outer.themeDialog.findViewById(R.id.item_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(outer.activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mItemList.setLayoutManager(layoutManager);
            ListViewHelper.setUpOverScroll(mItemList, 1);
            boolean isGesture = ItelUtils.isGestureNavigation(outer.activity);
            // The list's bottom margin depends on gesture versus three-button navigation.
            int resId = isGesture ? R.dimen.theme_widget_list_bottom_margin_gesture_nav
                    : R.dimen.theme_widget_list_bottom_margin_three_nav;
            int bottomMargin = outer.activity.getResources().getDimensionPixelSize(resId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mItemList.getLayoutParams();
            params.bottomMargin = bottomMargin;
            View themeBtn = outer.themeDialog.findViewById(R.id.theme_iv);
            // When themes must be hidden, the settings icon is removed; otherwise a tap defers
            // opening theme settings until the dialog dismisses.
            if (ThemeActivityInfo.needHideTheme(outer.activity)) {
                themeBtn.setVisibility(View.GONE);
            } else {
                themeBtn.setOnClickListener(new ThemeIconClickListener(outer));
            }
            outer.themeListView = outer.themeDialog.findViewById(R.id.theme_list);
            outer.themeDetailView = outer.themeDialog.findViewById(R.id.theme_detail);
            outer.idlePreviewView = outer.themeDialog.findViewById(R.id.idle_preview);
            outer.lockPreviewView = outer.themeDialog.findViewById(R.id.lock_preview);
            outer.themeNameView = outer.themeDialog.findViewById(R.id.theme_name);
            // Each preview gets its own randomly tinted background.
            outer.lockPreviewView.setBackground(createPreviewBackground());
            outer.idlePreviewView.setBackground(createPreviewBackground());
            View backBtn = outer.themeDialog.findViewById(R.id.back_iv);
            // Back animates from the detail view to the list.
            backBtn.setOnClickListener((View v) -> outer.switchToThemeList());
            outer.applyButton = outer.themeDialog.findViewById(R.id.apply_btn);
            int id = !ItelUtils.isGestureNavigation(outer.activity) ?
                    R.dimen.theme_widget_detail_bottom_margin_three_nav
                    : R.dimen.theme_widget_detail_bottom_margin_gesture_nav;
            outer.detailBottomMargin = outer.activity.getResources().getDimensionPixelSize(id);
            RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams)
                    outer.applyButton.getLayoutParams();
            btnParams.bottomMargin = outer.detailBottomMargin;
            // Apply does not apply the theme directly: it flags applyOnDismiss and dismisses, so
            // ThemeDialogDismissListener applies the theme after the dialog is gone.
            outer.applyButton.setOnClickListener((View v) -> {
                outer.applyOnDismiss = true;
                outer.themeDialog.dismiss();
            });
            outer.themeListView.setVisibility(View.VISIBLE);
            outer.themeDetailView.setVisibility(View.GONE);
            outer.themeAdapter = new ThemeListAdapter(data, outer.activity,
                    new WallpaperDismissCallback(outer));
            outer.themeAdapter.setListener(outer);
            mItemList.setAdapter(outer.themeAdapter);
            outer.themeDialog.show();
            // The outside panel is fetched after show and can be null, in which case no
            // outside-tap handling is set.
            View panel = outer.themeDialog.getOutsidePanel();
            if (panel != null) {
                panel.setOnClickListener(new OutsidePanelClickListener(outer.themeDialog));
            }
            // When the dialog signals it has finished, the theme list is reloaded through
            // ThemeDataRefreshCallback.
            outer.themeDialog.setListener(new ThemeDataRefreshCallback(outer));
            outer.themeDialog.setOnDismissListener(new ThemeDialogDismissListener(outer));
            // Closes any other active dialog of the app, then registers this one as the animated
            // dialog.
            Application app = outer.activity.getApplication();
            XApplication ap = XApplication.asXApplication(app);
            if (ap != null) {
                ap.dismissActiveDialog();
                ap.setAnimatedDialog(outer.themeDialog);
            }
            BundleBuilder recordData = BundleBuilder.create();
            recordData.putString("pg_type", "0");
            // itemCount holds the value that loadThemes set just before calling this method.
            recordData.putString("num", String.valueOf(outer.itemCount));
            recordData.putString("entr_type", "1");
            LauncherPreAnalytics.postAthenaEvent("launcher_thm_list_ex", recordData.getBundle());
        }
    }

    static void openThemeSettings(ThemeWidgetPanel outer) {
        outer.launchThemeMain("theme");
    }

    /**
     * Fades a view to alpha 0 over 150 ms, then sets it to GONE at the end so it no longer takes
     * layout space.
     */
    private ValueAnimator fadeOutView(final View view) {
        ValueAnimator fadeAnim = AnimatorFactory.createAnimator(view,
                PropertyValuesHolder.ofFloat("alpha", 0f));
        fadeAnim.setDuration(150);
        fadeAnim.setInterpolator(standardInterpolator);
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return fadeAnim;
    }

    /**
     * The view is made visible at alpha 0 first so the fade has something to show. It runs 250 ms
     * after a 50 ms delay, overlapping the other view's 150 ms fade-out.
     */
    private ValueAnimator fadeInView(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        ValueAnimator fadeAnim = AnimatorFactory.createAnimator(view,
                PropertyValuesHolder.ofFloat("alpha", 1f));
        fadeAnim.setDuration(250);
        fadeAnim.setInterpolator(standardInterpolator);
        fadeAnim.setStartDelay(50);
        return fadeAnim;
    }

    /**
     * Animates the detail view back to the list: the height returns to collapsedHeight while the
     * detail view fades out and the list fades in. The request is ignored while another transition
     * runs.
     */
    private void switchToThemeList() {
        if (runningAnimator == null || !runningAnimator.isRunning()) {
            expandLayout.setEndHeight(collapsedHeight);
            ValueAnimator heightAnim = expandLayout.createHeightAnimator(350,
                    decelerateInterpolator);
            runningAnimator = AnimatorFactory.createAnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(heightAnim);
            animators.add(fadeOutView(themeDetailView));
            animators.add(fadeInView(themeListView));
            runningAnimator.playTogether(animators);
            runningAnimator.start();
        }
    }

    /**
     * The drawable is mutated so that tinting one preview does not change the shared state of
     * others; the tint colour resource is picked at random.
     */
    public static Drawable createPreviewBackground() {
        Drawable previewBg = LauncherUtils.getDrawableFromContext(LauncherAppState.getContext(),
                R.drawable.theme_wp_widget_preview_bg).mutate();
        int id = DensityUtils.getRandomColor();
        previewBg.setTint(LauncherAppState.getContext().getResources().getColor(id));
        return previewBg;
    }

    public static boolean isActivityAlive(Activity act) {
        return act != null && !act.isFinishing() && !act.isDestroyed();
    }

    /**
     * Handles back only while the detail view is showing, turning it into the list transition;
     * returns false otherwise, so the caller can close the sheet instead.
     */
    public boolean handleBackPressed() {
        if (isDetailVisible()) {
            switchToThemeList();
            return true;
        }
        return false;
    }

    /**
     * Only locally loaded theme previews are cached and faded in over 250 ms; every other case
     * just sets the bitmap.
     */
    @Override
    public void setPreviewBitmap(ImageView view, Bitmap bitmap, String key, boolean isLocal,
                                 boolean isTheme) {
        if (isLocal && isTheme) {
            if (bitmap != null && !bitmap.isRecycled()) {
                // Example: a 2,000,000-byte bitmap with itemCount 6 gives 12,000,000, which
                // becomes the new cap if it is larger than before; an existing cache is then
                // resized.
                int allocationByteCount = bitmap.getAllocationByteCount() * itemCount;
                if (allocationByteCount > maxCacheSize) {
                    maxCacheSize = allocationByteCount;
                }
                if (maxCacheSize != 0) {
                    if (previewCache == null) {
                        if (maxCacheSize > 0) {
                            previewCache = new android.util.LruCache<>(maxCacheSize);
                        }
                    }
                    if (previewCache != null && maxCacheSize != previewCache.size()) {
                        previewCache.resize(maxCacheSize);
                    }
                    previewCache.put(key, bitmap);
                }

                view.setAlpha(0.0f);
                view.setImageBitmap(bitmap);
                AnimatorSet set = AnimatorFactory.createAnimatorSet();
                ArrayList<Animator> animators = new ArrayList<>();
                ValueAnimator anim1 = AnimatorFactory.createAnimator(view,
                        PropertyValuesHolder.ofFloat("alpha", 1.0f));
                anim1.setDuration(250);
                anim1.setInterpolator(standardInterpolator);
                animators.add(anim1);
                set.playTogether(animators);
                set.start();
            }
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void loadPreview(ThemeItem item, ImageView preview, int targetWidth, int targetHeight) {
        // Built-in themes use the widget_preview image and others use idlepreview; the cache key
        // is the id followed by that name.
        String name = item.isBuiltIn() ? "widget_preview" : "idlepreview";
        String key = item.getId() + name;
        preview.setTag(key);
        Bitmap mCache = previewCache != null ? previewCache.get(key) : null;
        if (mCache != null && !mCache.isRecycled()) {
            // A cache hit passes isTheme false, so the bitmap is shown at once, without being
            // cached again or faded in.
            setPreviewBitmap(preview, mCache, key, true, false);
        } else {
            themeDialog.loadPreview(item, preview, name, targetWidth, targetHeight, true);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshThemes(boolean isOrientationChanged) {
        if (Utilities2.isActivityAlive(activity)) {
            boolean isPortrait =
                    activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (FoldableScreenUtils.isFoldingScreen(activity) || (!isOrientationChanged
                    && isPortrait)) {
                if (themeDialog != null && themeDialog.isShowing()) {
                    if (themeAdapter != null) {
                        themeAdapter.computeLayout();
                        themeAdapter.notifyDataSetChanged();
                    }
                }
                if (wallpaperDialog != null && wallpaperDialog.isShowing()) {
                    if (wallpaperAdapter != null) {
                        wallpaperAdapter.updateCellSize();
                        // Without an orientation change the wallpaper list is reloaded; with one,
                        // it is only redrawn at the new cell size.
                        if (!isOrientationChanged) {
                            wallpaperAdapter.updateItems(loadWallpaperItems());
                        } else {
                            wallpaperAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                XApplication ap = XApplication.asXApplication(activity.getApplication());
                if (ap != null) {
                    ap.dismissActiveDialog();
                }
            }
        }
    }

    /**
     * Expands from the list to the detail view of one item. It is skipped while a transition runs,
     * if either preview dimension is 0, or if the detail view is already shown. The preview height
     * keeps the item's aspect ratio at previewWidth: width 300 with a 1080x2340 preview gives
     * 300*2340/1080 = 650 px, plus the fixed non-preview part and the bottom margin.
     */
    public void showThemeDetail(ThemeItem item) {
        if (runningAnimator == null || !runningAnimator.isRunning()) {
            if (item.getPreviewHeight() != 0 && item.getPreviewWidth() != 0) {
                if (!isDetailVisible()) {
                    // Captured here so that switchToThemeList can return to this height.
                    collapsedHeight = expandLayout.getHeight();
                    int innerHeight = ((previewWidth * item.getPreviewHeight()) / item
                            .getPreviewWidth());
                    int id = R.dimen.theme_widget_detail_height_exclude_preview_btn;
                    int height = innerHeight + activity.getResources().getDimensionPixelSize(id)
                            + detailBottomMargin;
                    expandLayout.setEndHeight(height);
                    selectedTheme = item;
                    // A theme already in use cannot be applied again, so the button is disabled
                    // and shows the in-use label.
                    applyButton.setEnabled(!item.isInUse());
                    applyButton.setText(item.isInUse() ? R.string.text_using
                            : R.string.text_apply_theme);
                    LinearLayout.LayoutParams pd1 =
                            (LinearLayout.LayoutParams) idlePreviewView.getLayoutParams();
                    LinearLayout.LayoutParams pd2 = (LinearLayout.LayoutParams) lockPreviewView.getLayoutParams();
                    int containerH = (previewWidth * item.getPreviewHeight()) / item
                            .getPreviewWidth();
                    pd1.width = previewWidth;
                    pd1.height = containerH;
                    pd2.width = previewWidth;
                    pd2.height = containerH;
                    // Old bitmaps are cleared so the previous theme's previews do not show while
                    // the new ones load.
                    idlePreviewView.setImageBitmap(null);
                    lockPreviewView.setImageBitmap(null);
                    themeNameView.setText(item.getName());
                    themeDialog.loadPreview(item, idlePreviewView, "idlepreview", previewWidth,
                            innerHeight, false);
                    themeDialog.loadPreview(item, lockPreviewView, "lockscreenpreview", previewWidth,
                            innerHeight, false);
                    runningAnimator = AnimatorFactory.createAnimatorSet();
                    ValueAnimator heightAnim = expandLayout.createHeightAnimator(350,
                            decelerateInterpolator);
                    ArrayList<Animator> animators = new ArrayList<>();
                    animators.add(heightAnim);
                    animators.add(fadeOutView(themeListView));
                    animators.add(fadeInView(themeDetailView));
                    runningAnimator.playTogether(animators);
                    runningAnimator.start();
                }
            }
        }
    }

    /**
     * Posts the applied-theme analytics event with the sort index of the item stored by
     * showThemeDetail; ThemeActionListener calls it when applying ends.
     */
    public void reportThemeApplied() {
        BundleBuilder extras = BundleBuilder.create();
        extras.putString("thm_id", String.valueOf(selectedTheme.getSortIndex()));
        extras.putString("pg_type", "0");
        LauncherPreAnalytics.postAthenaEvent("launcher_thm_set", extras.getBundle());
    }

    /**
     * Entry point for the theme sheet: it reads previewWidth, loads the items on the single-thread
     * pool, then on the main thread applies cached sizes, sets itemCount and shows the dialog.
     * Does nothing if the activity is finishing or destroyed.
     */
    public void loadThemes() {
        if (!isActivityAlive(activity)) {
            return;
        }
        previewWidth = activity.getResources()
                .getDimensionPixelSize(R.dimen.theme_widget_cell_width);
        ThemeThreadUtils.getSinglePool().execute(() -> {
            ArrayList items = loadThemeItems();
            Utilities.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ThemeItem> data = applyCachedPoints(ThemeWidgetPanel.this, items);
                    itemCount = showMoreItem ? data.size() - 1 : data.size();
                    showThemeDialog(ThemeWidgetPanel.this, data);
                }
            });
        });
    }

    /**
     * Builds and shows the wallpaper dialog, loading its items synchronously, unlike loadThemes;
     * does nothing if the activity is not alive or the dialog is already showing.
     */
    public void showWallpaperDialog() {
        if (!isActivityAlive(activity)) {
            return;
        }
        if (wallpaperDialog != null && wallpaperDialog.isShowing()) {
            return;
        }
        wallpaperDialog = new ThemeWidgetDialog(activity);
        wallpaperDialog.setContentView(R.layout.wallpaper_list_widget_layout);
        RecyclerView mItemList = wallpaperDialog.findViewById(R.id.item_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mItemList.setLayoutManager(layoutManager);
        ListViewHelper.setUpOverScroll(mItemList, 1);
        boolean isGesture = ItelUtils.isGestureNavigation(activity);
        int resId = isGesture ? R.dimen.wp_widget_list_bottom_margin_gesture_nav
                : R.dimen.wp_widget_list_bottom_margin_three_nav;
        int bottomMargin = activity.getResources().getDimensionPixelSize(resId);
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) mItemList.getLayoutParams();
        params.bottomMargin = bottomMargin;
        View themeBtn = wallpaperDialog.findViewById(R.id.theme_iv);
        if (ThemeActivityInfo.needHideTheme(activity)) {
            themeBtn.setVisibility(View.GONE);
        } else {
            // The settings icon defers opening wallpaper settings until the dialog is gone, in the
            // same way as the theme dialog's icon.
            themeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            openWallpaperSettings(ThemeWidgetPanel.this);
                        }
                    };
                    wallpaperDialog.dismiss();
                }
            });
        }

        ArrayList<WallpaperItem> data = loadWallpaperItems();
        wallpaperAdapter = new WallpaperAdapter(data, activity,
                new BaseThemeAdapter.TaskRunner() {
                    @Override
                    public void execute(Runnable callback) {
                        pendingAction = callback;
                        if (wallpaperDialog != null && wallpaperDialog.isShowing()) {
                            wallpaperDialog.dismiss();
                        }
                    }
                });
        mItemList.setAdapter(wallpaperAdapter);
        wallpaperDialog.show();
        // When the dialog signals it has finished, the adapter is refilled with the list loaded
        // above, not with a freshly loaded one.
        wallpaperDialog.setListener(() -> wallpaperAdapter.updateItems(data));
        wallpaperDialog.setOnDismissListener((DialogInterface di) -> wallpaperAdapter.onDestroy());
        wallpaperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Releases the adapter, then runs and clears any deferred action, so the next
                // screen opens after the dialog closes.
                wallpaperAdapter.onDestroy();
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
            }
        });
        Application app = activity.getApplication();
        XApplication ap = XApplication.asXApplication(app);
        if (ap != null) {
            ap.dismissActiveDialog();
            ap.setAnimatedDialog(wallpaperDialog);
        }
        // This count includes the trailing More entry, unlike itemCount for themes.
        int height = data.size();
        BundleBuilder extras = BundleBuilder.create();
        extras.putString("pg_type", "0");
        extras.putString("num", String.valueOf(height));
        extras.putString("entr_type", "1");
        LauncherPreAnalytics.postAthenaEvent("launcher_staticwp_list_ex", extras.getBundle());
    }

    /**
     * Records a theme's measured preview size once per id. Null ids and non-positive sizes are
     * ignored, and a later size for the same id does not replace the first.
     */
    public void cachePreviewSize(ThemeItem item) {
        if (item == null || item.getId() == null) {
            return;
        }
        if (item.getPreviewWidth() <= 0 || item.getPreviewHeight() <= 0) {
            return;
        }
        if (!pointCache.containsKey(item.getId())) {
            pointCache.put(item.getId(),
                    new Point(item.getPreviewWidth(), item.getPreviewHeight()));
        }
    }

    /**
     * Empties and drops the cache; the next local theme preview rebuilds it using the current
     * maxCacheSize, which is kept.
     */
    public void clearPreviewCache() {
        if (previewCache != null) {
            if (previewCache.size() > 0) {
                previewCache.evictAll();
            }
            previewCache = null;
        }
    }

    /**
     * Maps each local theme bean to a ThemeItem, using the theme file path as the id and marking
     * type 0 as built-in. A More entry is appended when showMoreItem is set.
     */
    @WorkerThread
    public ArrayList<ThemeItem> loadThemeItems() {
        ArrayList<ThemeItem> localThemes = new ArrayList<>();
        List<ThemeBean> actualData = Utilities2.loadLocalThemes(activity, false);
        for (ThemeBean bean : actualData) {
            Logger.logDebug("getThemeData  bean = " + bean);
            ThemeItem item = new ThemeItem();
            item.setSortIndex(bean.getThemeId());
            item.setName(bean.getName());
            item.setId(bean.getPath());
            item.setInUse(bean.isUsing());
            item.setTitle(bean.getStringId());
            item.setBuiltIn(bean.getType() == 0);
            item.setPreviewPath(bean.getIconStyle());
            item.setDefault(bean.getForceUseThemeBackground());
            localThemes.add(item);
        }
        if (showMoreItem) {
            localThemes.add(new ThemeItem(2));
        }
        return localThemes;
    }

    /**
     * Maps the wallpaper list to items, marking those whose sort index equals
     * BuildFlags.CONST_ONE. It then always appends a More entry with its own icon, so the result
     * has at least one item.
     */
    public ArrayList<WallpaperItem> loadWallpaperItems() {
        ArrayList<WallpaperItem> localWps = new ArrayList<>();
        boolean liveSupport = ItelUtils.hasLiveWallpaper(LauncherAppState.getContext());
        List<com.transsion.theme.wallpaper.model.WallpaperItem> wps = Utilities2.getWallpaperList(LauncherAppState.getContext());
        for (com.transsion.theme.wallpaper.model.WallpaperItem wallpaper : wps) {
            localWps.add(new WallpaperItem(wallpaper.getDescription(),
                    wallpaper.getSortIndex() == BuildFlags.CONST_ONE));
        }
        WallpaperItem moreItem = new WallpaperItem("", 2);
        moreItem.setResourceId(R.drawable.ic_theme_prview_more_wp);
        localWps.add(moreItem);
        return localWps;
    }

}
