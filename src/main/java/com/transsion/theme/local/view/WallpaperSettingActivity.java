/*
 * Shows local wallpapers in a grid with a header row, plus a selection mode for deleting them.
 * onCreate reads the internal_jump extra, derives screenPadding and spanCount from it and from the
 * fold state, and builds the adapter over the shared items list. The list views are wired only in
 * initViews, after storage permission is granted, and initViews then hands WallpaperLoadTask to
 * ThemeThreadUtils.executeSingle. Configuration changes and new intents recompute the column count
 * and layout manager. Header clicks, a popup and a confirm dialog drive select-all, unselect-all
 * and delete through the adapter.
 */
package com.transsion.theme.local.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.MyGridLayoutManager;
import com.transsion.theme.common.SafeClickListener;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.diy.ui.ThemeItemAnimator;
import com.transsion.theme.diy.ui.WallpaperLocalAdapter;
import com.transsion.theme.holder.ViewState;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.WallpaperItemInfo;

import app.analytics.AnalyticsEvents;
import app.launcher.util.FoldableScreenUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperSettingActivity extends BaseThemeActivity
        implements android.view.View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Request code checked in onActivityResult. An OK result for it is passed back to this
     * activity's caller, and the activity then finishes.
     */
    private static final int REQ_DETAIL = 1012;

    /**
     * Package-private so that the click listener classes can reach it. It is created in onCreate
     * over the same items list instance that this activity keeps.
     */
    WallpaperLocalAdapter wallpaperAdapter;
    private RecyclerView listView;
    private TextView headerText;
    private FrameLayout headerBack;
    private TextView deleteSelectedText;
    private ImageView deleteImage;
    private FrameLayout headerDelete;
    private LinearLayout deleteHead;
    private ProgressBar loadingProgress;
    private View headerView;
    /**
     * Pixel padding chosen in onCreate. It is used both as the list's side margins and as an
     * adapter constructor argument.
     */
    private int screenPadding;
    private PopupWindow headPopupWindow;
    private View selectAllView;
    private View unselectAllView;
    /**
     * Grid column count, 3 or 2, set by computeSpanCount. It must be set before the adapter and
     * the layout manager are built.
     */
    private int spanCount;
    /**
     * Value of the "internal_jump" extra. When true, it shows the header view and forces the
     * normal padding and three columns even on a folding screen.
     */
    boolean internalJump;
    /**
     * The adapter is built over this list, so items loaded into it are what the grid shows. Its
     * size feeds the analytics count and decides whether a configuration change reloads.
     */
    ArrayList<WallpaperItemInfo> items = new ArrayList<WallpaperItemInfo>();
    ArrayList<WallpaperBean> wallpaperBeans = new ArrayList<WallpaperBean>();
    /**
     * True only from onCreate until the first onResume. It keeps onResume from repeating the
     * permission check that onCreate has just done.
     */
    private boolean justCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_setting);
        // Read before the padding and column count, because both depend on it.
        internalJump = getIntent().getBooleanExtra("internal_jump", false);
        // The smaller padding applies only when the activity was not opened internally and the
        // device is a foldable that is currently folding.
        int dimenId = (!internalJump && FoldableScreenUtils.isFoldableScreen && FoldableScreenUtils.isFoldingScreen(this))
                ? R.dimen.theme_common_screen_padding_with_item_padding_small
                : R.dimen.theme_common_screen_padding_with_item_padding;
        screenPadding = getResources().getDimensionPixelSize(dimenId);
        items.clear();
        // Must come before the adapter is constructed, because the adapter takes spanCount.
        computeSpanCount();
        wallpaperAdapter = new WallpaperLocalAdapter(this, items, spanCount, screenPadding);
        headerText = findViewById(R.id.local_header_text);
        headerText.setText(R.string.text_local_wallpaper);
        headerBack = findViewById(R.id.local_header_back);
        headerDelete = findViewById(R.id.local_header_delete);
        if (headerBack != null) {
            headerBack.setOnClickListener(this);
        }
        if (headerDelete != null) {
            headerDelete.setOnClickListener(deleteClickListener);
        }
        // The list, header and loading views are looked up only once this check lets initViews
        // run.
        checkStoragePermission();
        justCreated = true;
    }

    /**
     * Sets screenPadding as the left and right margins on the list's existing FrameLayout params.
     * Does nothing before initViews has found the list.
     */
    private void updateListMargins() {
        if (listView != null) {
            android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.rightMargin = screenPadding;
            layoutParams.leftMargin = screenPadding;
        }
    }

    /**
     * Builds a fresh grid manager for the current spanCount on every call. Item view types 0 and 5
     * take the whole row, and every other item takes one cell; with 3 columns, a type 0 item spans
     * 3.
     */
    private void setupLayoutManager() {
        if (listView != null) {
            final MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, spanCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int i) {
                    if (wallpaperAdapter.getItemViewType(i) == 0 || wallpaperAdapter.getItemViewType(i) == 5) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
            listView.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * internalJump alone is enough to keep three columns, whatever the fold state.
     */
    private void computeSpanCount() {
        // folding screens show two columns, everything else three
        spanCount = (internalJump || !FoldableScreenUtils.isFoldableScreen || !FoldableScreenUtils.isFoldingScreen(this))
                ? 3
                : 2;
    }

    /**
     * The callback registered here clears the helper's requesting flag and runs initViews when
     * permission arrives later. If requestStoragePermission returns true right away, initViews
     * runs immediately instead.
     */
    private void checkStoragePermission() {
        permissionHelper.setCallback(new PermissionHelper.StorageCallback() {
            @Override
            public void doStoragePermission() {
                permissionHelper.setRequesting(false);
                initViews();
            }
        });
        if (permissionHelper.requestStoragePermission(this)) {
            initViews();
        }
    }

    /**
     * The list must be found before the margins and the layout manager are applied to it. The
     * header is inflated against the list without being attached, then handed to the adapter
     * before the adapter is set on the list.
     */
    private void initViews() {
        deleteImage = findViewById(R.id.img_del);
        deleteHead = findViewById(R.id.delete_head);
        deleteHead.setOnClickListener(new WallpaperSettingClickListener(this));
        deleteSelectedText = findViewById(R.id.delete_selected);
        listView = findViewById(R.id.wallpaper_setting_listview);
        updateListMargins();
        loadingProgress = findViewById(R.id.loading_progress);
        setupLayoutManager();
        listView.setItemAnimator(new ThemeItemAnimator());
        View header = LayoutInflater.from(this).inflate(R.layout.wallpaper_local_header, listView, false);
        headerView = header.findViewById(R.id.header_view);
        wallpaperAdapter.setHeaderView(header);
        if (headerView != null) {
            headerView.setVisibility(internalJump ? View.VISIBLE : View.GONE);
        }
        listView.setAdapter(wallpaperAdapter);
        // The guard avoids a second EventBus registration when initViews runs again through the
        // permission path.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The spinner stays up and the list stays hidden while WallpaperLoadTask runs; the header
        // position is reset to 0 first.
        showLoading(true);
        wallpaperAdapter.setHeaderPosition(0);
        ThemeThreadUtils.executeSingle(new WallpaperLoadTask(this));
    }

    /**
     * Sends the wallpaper list exposure event, with num set to the current number of items.
     */
    public void reportListExposure() {
        Bundle params = CommonUtils.newBundleString("pg_type", "1");
        params.putString("num", String.valueOf(items.size()));
        params.putString("entr_type", "0");
        AnalyticsEvents.trackEvent("launcher_staticwp_list_ex", params);
    }

    /**
     * Swaps between the progress bar and the list. It needs initViews to have found both views.
     */
    final void showLoading(boolean loading) {
        if (loading) {
            loadingProgress.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the popup once, half the screen wide, and reuses it afterwards. Both of its entries
     * share headerClickListener. Elevation, focus and outside-touch are reapplied on every show,
     * before it drops down from the given view.
     */
    static void showPopupWindow(WallpaperSettingActivity activity, View view) {
        if (activity.headPopupWindow == null) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.local_head_pop_window, null);
            activity.selectAllView = inflate.findViewById(R.id.select_all);
            activity.unselectAllView = inflate.findViewById(R.id.unselect_all);
            activity.selectAllView.setOnClickListener(activity.headerClickListener);
            activity.unselectAllView.setOnClickListener(activity.headerClickListener);
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            activity.headPopupWindow = new PopupWindow(inflate, displayMetrics.widthPixels / 2, -2, true);
        }
        activity.headPopupWindow.setElevation(activity.getResources().getDimension(R.dimen.four_dp));
        activity.headPopupWindow.setFocusable(true);
        activity.headPopupWindow.setOutsideTouchable(true);
        activity.headPopupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Does nothing if the popup has never been shown.
     */
    static void dismissPopupWindow(WallpaperSettingActivity activity) {
        if (activity.headPopupWindow != null) {
            activity.headPopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_DETAIL) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Runs on the main thread and scrolls the grid to the event's index plus 2 when the state is
     * enabled, or plus 1 otherwise; for example, index 4 enabled scrolls to position 6.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ViewState viewState) {
        int index = viewState.getIndex();
        if (viewState.isEnabled()) {
            index += 2;
        } else {
            index += 1;
        }
        listView.getLayoutManager().scrollToPosition(index);
    }

    /**
     * Replaces the title with the delete header and shows the selected count, such as "3 "
     * followed by the selected-count string. The delete controls are enabled only while at least
     * one item is selected.
     */
    public void updateSelectionUi() {
        headerText.setVisibility(View.GONE);
        deleteHead.setVisibility(View.VISIBLE);
        deleteSelectedText.setText(wallpaperAdapter.countSelected() + " " + getResources().getString(R.string.text_local_selected_num));
        headerDelete.setEnabled(wallpaperAdapter.countSelected() > 0);
        deleteImage.setEnabled(wallpaperAdapter.countSelected() > 0);
    }

    /**
     * Turning the mode on shows the delete button and passes the starting item to the adapter.
     * Turning it off also restores the normal header through exitSelectionMode.
     */
    public void setSelectionMode(boolean selectionMode, WallpaperItemInfo wallpaperItem) {
        if (selectionMode) {
            headerDelete.setVisibility(View.VISIBLE);
            wallpaperAdapter.setSelectMode(true, wallpaperItem);
        } else {
            headerDelete.setVisibility(View.GONE);
            wallpaperAdapter.setSelectMode(false, null);
            exitSelectionMode();
        }
    }

    /**
     * Resets the adapter to normal mode and switches back from the delete header to the title.
     */
    public void exitSelectionMode() {
        wallpaperAdapter.setSelectMode(false, null);
        headerDelete.setVisibility(View.GONE);
        headerText.setVisibility(View.VISIBLE);
        deleteHead.setVisibility(View.GONE);
    }

    /**
     * Back is ignored while the adapter is deleting. Otherwise the first press leaves selection
     * mode, and a press outside selection mode closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (wallpaperAdapter.isDeleting) {
            return;
        }
        if (wallpaperAdapter.isSelectMode()) {
            exitSelectionMode();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is registered with this listener.
        if (v.getId() == R.id.local_header_back) {
            onBackPressed();
        }
    }

    /**
     * Unregisters from EventBus, leaves selection mode, clears the adapter's memory cache and
     * dismisses the popup if it was built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (wallpaperAdapter != null) {
            if (wallpaperAdapter.isSelectMode()) {
                exitSelectionMode();
            }
            wallpaperAdapter.clearMemoryCache();
        }
        if (headPopupWindow != null) {
            headPopupWindow.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the extra below reflects the latest
        // launch.
        setIntent(intent);
        Intent currentIntent = getIntent();
        internalJump = currentIntent.getBooleanExtra("internal_jump", false);
        if (headerView != null) {
            headerView.setVisibility(internalJump ? View.VISIBLE : View.GONE);
        }
        // Repeats the layout refresh from onConfigurationChanged, but does not reload the items.
        updateListMargins();
        computeSpanCount();
        setupLayoutManager();
        if (wallpaperAdapter != null) {
            wallpaperAdapter.setSpanCount(spanCount);
        }
    }

    /**
     * Asks for confirmation before deleting. Only the OK button acts, by calling the adapter's
     * deleteSelected; cancel has no listener.
     */
    private final SafeClickListener deleteClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View view) {
            com.transsion.theme.common.CommonDialog.DialogBuilder dialogBuilder = new com.transsion.theme.common.CommonDialog.DialogBuilder(WallpaperSettingActivity.this);
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
            dialogBuilder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    wallpaperAdapter.deleteSelected();
                }
            });
            dialogBuilder.setMessage(R.string.file_delete_confirm);
            new com.transsion.theme.common.CommonDialog(dialogBuilder);
        }
    };

    /**
     * Handles the popup's two entries, select all or clear selection, and closes the popup after
     * either click.
     */
    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.select_all) {
                wallpaperAdapter.selectAllImages();
            } else if (id == R.id.unselect_all) {
                wallpaperAdapter.clearSelection();
            }
            dismissPopupWindow(WallpaperSettingActivity.this);
        }
    };

    /**
     * Rebuilds the margins, the column count and the layout manager for the new configuration,
     * then updates the adapter's span count and item size. If nothing has loaded yet, it resets
     * the header position and starts WallpaperLoadTask again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateListMargins();
        computeSpanCount();
        setupLayoutManager();
        if (wallpaperAdapter != null) {
            wallpaperAdapter.setSpanCount(spanCount);
            wallpaperAdapter.updateItemSize();
            if (items.size() == 0) {
                wallpaperAdapter.setHeaderPosition(0);
                ThemeThreadUtils.executeSingle(new WallpaperLoadTask(this));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to the inherited permissionHelper, whose callback was registered
        // in checkStoragePermission.
        permissionHelper.onPermissionResult(this, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the permission check only when the helper reports that its dialog was shown, and
        // never on the resume straight after onCreate. The flag is then cleared, so the check runs
        // once per shown dialog.
        if (permissionHelper != null && permissionHelper.isDialogShown() && !justCreated) {
            if (DebugConfig.debugLogEnabled) {
                Log.d("WpSettingActivity", "onResume checkStorageAllowed");
            }
            checkStoragePermission();
            permissionHelper.setDialogShown(false);
        }
        justCreated = false;
    }
}
