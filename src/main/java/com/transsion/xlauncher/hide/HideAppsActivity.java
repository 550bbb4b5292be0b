/*
 * Shows the user's hidden apps in a four-column grid, sorted by app name, and can add a "more"
 * tile at the end that opens the selection page. The list comes from the shared HideModel: a
 * cached list is bound at once, otherwise the activity registers as the model's settings listener
 * and asks it to reload, and the result arrives in onSettingsChanged. Longer lists are bound in
 * two steps, first one app and then the whole list through a delayed RELOAD message on
 * ReloadHandler. Package add, remove, change and unavailable callbacks clear the model's lists and
 * start a new load. loadState, resumed and profileReady carry state across the lifecycle
 * callbacks, so onResume knows whether a load is still needed.
 */
package com.transsion.xlauncher.hide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.AppInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.WallpaperUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.dynamicIcon.BaseDynamicDrawable;
import com.transsion.xlauncher.library.springview.SpringRecyclerView;
import com.transsion.xlauncher.popup.PopupEntry;
import com.transsion.xlauncher.rating.EmojiRatingHelper;
import com.transsion.xlauncher.setting.GridSettings;

import app.systembar.DrawableUtils;
import app.systembar.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HideAppsActivity extends HideAppsBaseActivity implements View.OnClickListener, HideModel.HideSettingsListener,
        LauncherAppsCompat.OnAppsChangedCallbackCompat {

    /**
     * Columns per grid row; bindApps and adjustListHeight also divide the item count by it to get
     * the number of rows.
     */
    private static final int SPAN_COUNT = 4;
    private static final int DIVIDING_LINE_LEFT_MARGIN = 0;

    /**
     * NONE means nothing is pending, so onResume loads; REQUESTED is set while a model reload is
     * awaited; LOADED is set once the full list has been bound.
     */
    private static final int LOAD_STATE_NONE = 0;
    private static final int LOAD_STATE_LOADED = 1;
    private static final int LOAD_STATE_REQUESTED = 2;

    /**
     * The only message code ReloadHandler acts on; it triggers the delayed full bind.
     */
    private static final int RELOAD = 1;

    Button addOrRemoveButton;
    ImageView settingButton;
    private FrameLayout recycleContainer;
    private SpringRecyclerView recyclerView;

    private int dividerColor;
    private int dividerHeight;
    private Context context;

    private HideModel hideModel;
    /**
     * True between onResume and onPause; onWindowFocusChanged adjusts the list height only while
     * it is set.
     */
    private boolean resumed = false;
    /**
     * Set from the device profile on create and restart and cleared in onStop; new grid tiles are
     * resized only while it is true.
     */
    private boolean profileReady = false;
    private DeviceProfile deviceProfile;

    private int loadState = LOAD_STATE_NONE;
    /**
     * Created anew for each load request and cleared in onPause, so a settings callback that
     * arrives later posts no RELOAD until the next request.
     */
    private ReloadHandler reloadHandler;

    private AppsAdapter adapter;
    private TextView emptyView;
    /**
     * When true, the add/remove button and its label are hidden and a "more" tile at the end of
     * the grid opens the selection page instead.
     */
    private boolean showMoreEntry = Utilities.SHOW_HIDE_APPS_MORE;

    /**
     * Draws a line at the top of the list once the list has scrolled. That is when the first
     * visible tile has moved up by more than a third of its top padding, or is no longer adapter
     * position 0. Example: padding 30 and top -11 gives 11 > 10, so the line is drawn.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private Paint paint;

        DividerDecoration() {
        }

        /**
         * The paint is created lazily on the first draw, so dividerColor must already be set,
         * which initView does before it adds the decoration.
         */
        private void initPaint() {
            if (paint == null) {
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(dividerColor);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            if (parent.getChildCount() > 0) {
                View childView = parent.getChildAt(0);
                if (childView instanceof BubbleTextView) {
                    if (-childView.getTop() > childView.getPaddingTop() / 3
                            || parent.getChildAdapterPosition(childView) > 0) {
                        initPaint();
                        c.drawRect(DIVIDING_LINE_LEFT_MARGIN, 0, parent.getHeight(), dividerHeight, paint);
                    }
                }
            }
        }
    }

    public class SingleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public SingleSpanSizeLookup() {
            // Every item takes exactly one span, so the span index cache can reuse its lookups
            // safely.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.x_hide_hidden_app_page;
    }

    @Override
    public void setUpData() {

    }

    /**
     * Without a running LauncherAppState or its hide model there is nothing to show, so the
     * activity finishes at once. initView must run before loadHiddenApps because bindApps writes
     * to recyclerView and emptyView. updateProfileState runs before the first bind so that tiles
     * created afterwards can be resized.
     */
    @Override
    public void setUpViews(Bundle savedInstanceState) {
        context = this;
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            LauncherModel model = app.getModel();
            if (model != null) {
                hideModel = model.getHideModel();
            }
        }

        if (hideModel == null) {
            finish();
            return;
        }
        updateBackground();

        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(this);
        // Registered here and removed in onDestroy; package changes from now on lead to
        // reloadHideList.
        launcherApps.addOnAppsChangedCallback(this);
        initView();
        updateProfileState();
        loadHiddenApps();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected boolean supportsBackgroundBlur() {
        return getResources().getBoolean(R.bool.hide_apps_support_bg_blur);
    }

    @Override
    public void onPackagesSuspended(String[] packageNames, UserHandleCompat user) {

    }

    @Override
    public void onPackagesUnsuspended(String[] packageNames, UserHandleCompat user) {

    }

    @Override
    public void onShortcutsChanged(String packageName, List<PopupEntry> shortcuts, UserHandleCompat user) {

    }

    /**
     * Holds the activity only weakly, so a delayed RELOAD does not keep a finished activity alive;
     * a message that arrives after the activity has been collected is dropped.
     */
    private static class ReloadHandler extends Handler {
        private WeakReference<HideAppsActivity> activityRef;

        public ReloadHandler(HideAppsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HideAppsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.handleReloadMessage(msg);
        }
    }

    @Override
    public void onPackageAdded(String packageName, UserHandleCompat user) {
        // Added, unavailable, removed and changed packages all rebuild the list; the available,
        // suspend and shortcut callbacks are ignored.
        reloadHideList();
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandleCompat user,
                                    boolean replacing) {
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandleCompat user,
                                      boolean replacing) {
        reloadHideList();
    }

    @Override
    public void onPackageRemoved(String packageName, UserHandleCompat user) {
        reloadHideList();
    }

    @Override
    public void onPackageChanged(String packageName, UserHandleCompat user) {
        reloadHideList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records leaving the hidden-apps page and lets the navigator decide whether to show the
        // rating dialog, then unregisters the package callback added in setUpViews.
        EmojiRatingHelper.recordExitFromHideApps(this);
        HideAppsNavigator.showEmojiRatingDialog();
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(this);
        launcherApps.removeOnAppsChangedCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onRestart recomputes this before it rebinds, so tiles created while stopped are not
        // resized from a stale profile.
        profileReady = false;
    }

    /**
     * Only pages that support blur get the wallpaper drawable as the window background; a failure
     * is logged and the default background stays.
     */
    private void updateBackground() {
        if (!supportsBackgroundBlur()) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        Drawable shareDrawable = WallpaperUtils.getScaledWallpaperDrawable(HideAppsActivity.this, true);
        try {
            window.setBackgroundDrawable(shareDrawable);
        } catch (Exception e) {
            LauncherLog.d("HideActivity updateBackground:" + e);
        }
    }

    /**
     * Finds the views and wires the two buttons to onClick. It also reads the divider colour and
     * height and installs a vertical grid of SPAN_COUNT columns with the divider decoration.
     */
    public void initView() {
        recycleContainer = findViewById(R.id.hide_apps_recycle_container);
        recyclerView = findViewById(R.id.hide_recycler_view);
        emptyView = findViewById(R.id.hide_apps_empty_view);
        addOrRemoveButton = findViewById(R.id.add_or_remove);
        settingButton = findViewById(R.id.hide_setting_btn);
        addOrRemoveButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        if (showMoreEntry) {
            addOrRemoveButton.setVisibility(View.GONE);
            TextView addOrRemoveText = findViewById(R.id.add_or_remove_text);
            addOrRemoveText.setVisibility(View.GONE);
        }

        // With the selector flag set, the default button background is dropped and the state-list
        // icon supplies the pressed look.
        if (Utilities.USE_SETTING_ICON_SELECTOR) {
            settingButton.setBackground(null);
            settingButton.setImageDrawable(DrawableUtils.getDrawableFromResources(getResources(),
                    R.drawable.hide_apps_setting_icon_selector));
        }
        dividerColor = ContextCompat.getColor(context, R.color.hide_apps_page_layout_top_divider_color);
        Resources res = context.getResources();
        dividerHeight = res.getDimensionPixelOffset(R.dimen.divider_height);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new SingleSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration dividerDecoration = new DividerDecoration();
        recyclerView.addItemDecoration(dividerDecoration);
    }

    /**
     * Sends a home intent limited to this package, with an extra that asks the launcher to show
     * the workspace; any failure to start it is only logged.
     */
    public void backToHome() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.putExtra("isShowWorkspaceIfInOverViewMode", true);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            LauncherLog.d("HideActivity backToHome:" + e);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the page first; only if it was opened from settings and return-home is
        // enabled does it also jump to the home screen.
        super.onBackPressed();
        boolean isFromSetting = getIntent().getBooleanExtra("isEnterFromSetting", false);
        if (Utilities.isReturnHomeEnabled() && isFromSetting) {
            backToHome();
        }
    }

    public void openSelectPage() {
        // SINGLE_TOP reuses the selection page if it is already on top; startActivitySafe handles
        // the launch.
        Intent intent = new Intent(context, HideAppsSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        HideAppsNavigator.startActivitySafe(this, intent);
    }

    public void openSettingsPage() {
        Intent intent = new Intent(context, HideAppsSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        HideAppsNavigator.startActivitySafe(this, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_or_remove:
                openSelectPage();
                break;
            case R.id.hide_setting_btn:
                openSettingsPage();
                break;
            default:
                break;
        }
    }

    /**
     * Sorts a copy so the model's own list keeps its order. The adapter is created only on the
     * first call and later calls replace its items. The empty view is shown only when the grid has
     * no item at all, so a "more" tile keeps it hidden. Example: 9 items gives ceil(9 / 4) = 3
     * rows.
     */
    private void bindApps(ArrayList<AppInfo> appInfos) {
        ArrayList<AppInfo> orderList = new ArrayList<AppInfo>(appInfos);
        Collections.sort(orderList, LauncherAppState.getInstance().getAppNameComparator());
        if (adapter == null) {
            adapter = new AppsAdapter(context, orderList, buildMoreEntry());
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            adapter.updateItems(orderList, buildMoreEntry());
            int heightU = (int) Math.ceil((float) adapter.getItemCount() / SPAN_COUNT);
            // Lets up to 24 recycled tiles of view type 0, the only type the adapter produces,
            // wait in the pool.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 24);
            if (heightU == 0) {
                //No hidden apps.
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } else {
            //No hidden apps.
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap getIconBitmap() {
        // Wraps the default icon for the current user and returns its bitmap, which becomes the
        // "more" tile's icon.
        Drawable drawable = new BitmapDrawable(getResources(), LauncherAppState.getInstance().getIconCache().getDefaultIcon(UserHandleCompat.myUserHandle()));
        if (drawable instanceof FastBitmapDrawable) {
            return ((FastBitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return Utilities.drawableToBitmap(drawable);
    }

    /**
     * Builds a new tile on each call and flags it isMoreEntry so it binds as TYPE_MORE; returns
     * null when the entry is off, so setItems adds no tile.
     */
    private ShortcutInfo buildMoreEntry() {
        if (showMoreEntry) {
            ShortcutInfo item = new ShortcutInfo();
            item.title = getResources().getString(R.string.hide_apps_more);
            item.itemType = 1;
            item.container = 1;
            item.isMoreEntry = true;
            item.setIcon(getIconBitmap());
            return item;
        }
        return null;
    }

    private void handleReloadMessage(Message message) {
        // The delayed second step of onSettingsChanged binds the full list, sizes the grid to it
        // and only then marks the load complete; a null list leaves loadState unchanged.
        if (message.what == RELOAD) {
            ArrayList<AppInfo> list = hideModel.getHideApps();
            if (list != null) {
                bindApps(list);
                adjustListHeight();
                loadState = LOAD_STATE_LOADED;
            }
        }
    }

    /**
     * A cached list is bound directly; otherwise the load is asynchronous and the list is bound
     * later in onSettingsChanged.
     */
    private void loadHiddenApps() {
        ArrayList<AppInfo> list = hideModel.getHideApps();
        if (list != null) {
            bindApps(list);
        } else {
            startLoadingHideList();
        }
    }

    /**
     * deviceProfile is refreshed only when one exists, otherwise the previous value is kept and
     * profileReady stays false.
     */
    private void updateProfileState() {
        profileReady = isProfileEnabled();
        if (profileReady) {
            deviceProfile = LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile;
        }
    }

    private boolean isProfileEnabled() {
        return LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile != null;
    }

    /**
     * Keeps one flat list: one item for each hidden app in sorted order, then the optional "more"
     * tile last.
     */
    public class AppsAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private LayoutInflater inflater;
        private ArrayList<AdapterItem> items;

        AppsAdapter(Context context, ArrayList<AppInfo> hideList, ShortcutInfo moreEntry) {
            this.inflater = LayoutInflater.from(context);
            items = new ArrayList<AdapterItem>();
            setItems(hideList, moreEntry);
        }

        /**
         * Only app tiles are launched here, since the "more" tile is tagged with a ShortcutInfo
         * and has its own listener. Launch exceptions are swallowed.
         */
        private void onItemClick(View v) {
            // The tag set in onBindViewHolder decides the action; an AppInfo tag launches that
            // app's intent.
            Object tag = v.getTag();
            if (tag instanceof AppInfo) {
                AppInfo info = (AppInfo) tag;
                try {
                    startIntentSafely(v, info.intent);
                } catch (Exception ex) {
                    // Launch failures are ignored.
                }
            }
        }

        /**
         * Adds NEW_TASK unless REQUEST_NEW_TASK is false, and animates unless there is no view or
         * the ignore-animation extra is set. A "profile" serial number is mapped to a user; no
         * user or the current user starts directly, and another user goes through
         * startActivityForProfile. A SecurityException shows a toast and returns false, while
         * other exceptions reach the caller.
         */
        private boolean launchIntent(View v, Intent intent) {
            if (intent.getBooleanExtra("REQUEST_NEW_TASK", true)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                boolean animate = v != null
                        && !intent.hasExtra("com.android.launcher3.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION");
                final LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance
                        (HideAppsActivity.this.context);
                final UserManagerCompat userManager = UserManagerCompat.getInstance
                        (HideAppsActivity.this.context);
                UserHandleCompat user = null;
                if (intent.hasExtra("profile")) {
                    long serialNumber = intent.getLongExtra("profile", -1);
                    user = userManager.getUserForSerialNumber(serialNumber);
                }
                Bundle optsBundle = animate ?
                        Launcher.getActivityLaunchOptions(v, HideAppsActivity.this.context) : null;
                if (user == null || user.equals(UserHandleCompat.myUserHandle())) {
                    HideAppsActivity.this.context.startActivity(intent, optsBundle);
                } else {
                    launcherApps.startActivityForProfile(intent.getComponent(), user,
                            intent.getSourceBounds(), optsBundle);
                }
                return true;
            } catch (SecurityException e) {
                ToastUtils.showToast(HideAppsActivity.this.context, R.string.activity_not_found);
                return false;
            }

        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            AdapterItem item = items.get(position);
            if (item == null) {
                LauncherLog.d("HideApps onBindViewHolder item is null.");
                return;
            }

            // Checked and selected flags are reset so the page never shows selection marks, and
            // the badge is hidden. The AppInfo tag and click listener route taps to onItemClick.
            if (item.type == AdapterItem.TYPE_APP && item.app != null) {
                AppInfo info = item.app;
                info.setChecked(false);
                info.setSelectedState(false);
                BubbleTextView view = (BubbleTextView) holder.itemView;
                view.setSelected(false);
                view.forceHideBadge(true);
                view.applyFromApplicationInfo(item.app);

                view.setTagCheckable(false);
                view.setTag(info);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppsAdapter.this.onItemClick(v);
                    }
                });

                // For a dynamic icon, the drawable's listener is cleared when the tile leaves the
                // window, and the attach listener then removes itself.
                final BaseDynamicDrawable drawable = info.getDynamicDrawable();
                if (drawable != null) {
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            drawable.clearListener();
                            view.removeOnAttachStateChangeListener(this);
                        }
                    });
                }
            } else if (item.type == AdapterItem.TYPE_MORE && item.shortcut != null) {
                ShortcutInfo shortcut = item.shortcut;
                // The "more" tile gets the same reset but opens the selection page rather than
                // launching anything.
                shortcut.setChecked(false);
                shortcut.setSelectedState(false);
                BubbleTextView view = (BubbleTextView) holder.itemView;
                view.setSelected(false);
                view.forceHideBadge(true);
                view.applyFromShortcutInfo(shortcut);

                view.setTagCheckable(false);
                view.setTag(shortcut);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSelectPage();
                    }
                });
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored because every item uses the same tile layout; the icon is
            // resized only when a device profile is ready.
            BubbleTextView icon = (BubbleTextView) inflater
                    .inflate(R.layout.x_hide_hidden_page_recycle_item, parent, false);
            icon.setTagCheckable(false);
            icon.setIgnorePressedState(true);
            icon.shouldCreateSelectIcon(false);
            icon.updateDisplay(9);
            icon.setFocusable(true);
            if (profileReady && deviceProfile != null) {
                icon.resizeIcon(deviceProfile.iconSizePx);
            }
            return new ItemViewHolder(icon);
        }

        public void updateItems(ArrayList<AppInfo> itemInfos,
                                ShortcutInfo moreEntry) {
            setItems(itemInfos, moreEntry);
        }

        /**
         * Rebuilds the list from scratch on each call. Example: 3 apps plus a "more" tile gives 4
         * items, which fill one row.
         */
        public void setItems(ArrayList<AppInfo> appInfos,
                             ShortcutInfo moreEntry) {
            items.clear();
            for (AppInfo item : appInfos) {
                AdapterItem it = new AdapterItem(item, AdapterItem.TYPE_APP);
                items.add(it);
            }

            if (moreEntry != null) {
                AdapterItem it = new AdapterItem(null, moreEntry, AdapterItem.TYPE_MORE);
                items.add(it);
            }
        }

        @Override
        public int getItemCount() {
            int entryCount = 0;
            if (items != null) {
                entryCount = items.size();
            }
            return entryCount;
        }

        /**
         * In safe mode, non-system apps are refused with a toast unless NEED_ERROR_TOAST is false,
         * and false is returned. Otherwise the intent gets NEW_TASK and is launched;
         * ActivityNotFoundException is reported the same way, and true comes only from a
         * successful launchIntent.
         */
        public boolean startIntentSafely(View v, Intent intent) {
            boolean result = false;
            if (HideAppsActivity.this.getApplicationContext().getPackageManager().isSafeMode()
                    && !Utilities.isSystemApp(context, intent)) {
                boolean display = intent.getBooleanExtra("NEED_ERROR_TOAST", true);
                if (display) {
                    ToastUtils.showToast(context, R.string.safemode_shortcut_error);
                }
            } else {
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    result = launchIntent(v, intent);
                } catch (ActivityNotFoundException e) {
                    boolean display = intent.getBooleanExtra("NEED_ERROR_TOAST", true);
                    if (display) {
                        ToastUtils.showToast(context, R.string.activity_not_found);
                    }
                }
            }
            return result;
        }

        /**
         * type picks which field is used; onBindViewHolder skips any item whose field for its type
         * is null.
         */
        private class AdapterItem {
            public static final int TYPE_APP = 1;
            public static final int TYPE_MORE = 2;

            public int type = 0;
            public AppInfo app;
            public ShortcutInfo shortcut;

            public AdapterItem(AppInfo appInfo, int type) {
                app = appInfo;
                this.type = type;
            }

            public AdapterItem(AppInfo appInfo, ShortcutInfo s, int type) {
                app = appInfo;
                shortcut = s;
                this.type = type;
            }
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A laid-out first tile is needed to measure the row height. Rows are capped at 6 and reduced
     * until they fit the container. Example: 200px rows, 9 items (3 rows) and a 500px container
     * give 2 rows of 400px. With a 530px container the leftover is 130, which is above 120 and
     * below 200, so the height becomes 530.
     */
    private void adjustListHeight() {
        if (adapter == null || recyclerView == null || recyclerView.getChildAt(0) == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        int height = recyclerView.getChildAt(0).getHeight();
        int heightU = (int) Math.ceil((float) adapter.getItemCount() / SPAN_COUNT);
        int parentHeight = recycleContainer.getHeight();
        int displayRow = Math.min(heightU, 6);
        while (height * displayRow > parentHeight) {
            displayRow -= 1;
        }
        int tmpHeight = height * displayRow;
        if (!Utilities.isCompactLayout(getResources())) {
            int spaceRest = parentHeight - tmpHeight;
            // Fill the container when more rows exist and the leftover space is most of a row.
            if ((heightU > displayRow) && (spaceRest > height * 0.6) && (spaceRest <
                    height)) {
                tmpHeight = parentHeight;
            }
        }
        layoutParams.height = tmpHeight;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change before resume; the height is adjusted only while resumed, when tiles
        // have been laid out.
        if (resumed) {
            adjustListHeight();
        }
    }

    /**
     * Does nothing once the page is finishing or destroyed, or when the model holds no cached
     * list; otherwise it drops the model's lists and loads again, and any exception is logged.
     */
    private void reloadHideList() {
        try {
            if (!isFinishing() && !isDestroyed()) {
                if (hideModel.getHideApps() != null) {
                    hideModel.clearAppLists();
                    startLoadingHideList();
                }
            }
        } catch (Exception e) {
            LauncherLog.e("reloadHideList error.", e);
        }
    }

    /**
     * The listener is registered before the reload is requested, so the model's callback reaches
     * onSettingsChanged; the fresh handler is used for the delayed full bind.
     */
    private void startLoadingHideList() {
        loadState = LOAD_STATE_REQUESTED;
        reloadHandler = new ReloadHandler(this);
        hideModel.setSettingsListener(this);
        hideModel.reloadForSettings();
    }

    /**
     * With more than four apps, only the first is bound now and the whole list 10 ms later through
     * RELOAD, which also marks the load complete. Example: 10 apps show 1 tile and then 10. Four
     * or fewer are bound in one step.
     */
    @Override
    public void onSettingsChanged() {
        ArrayList<AppInfo> list = hideModel.getHideApps();
        if (list == null) {
            return;
        }
        ArrayList<AppInfo> itemInfos = new ArrayList<AppInfo>();
        boolean isOverFirst = list.size() > 4;
        if (isOverFirst) {
            // Bind the first app right away and the full list after a short delay.
            itemInfos.add(list.get(0));
            bindApps(itemInfos);
            if (reloadHandler != null) {
                reloadHandler.sendEmptyMessageDelayed(RELOAD, 10);
            }
        } else {
            bindApps(list);
            loadState = LOAD_STATE_LOADED;
        }
    }

    @Override
    protected void onPause() {
        // An unfinished request falls back to NONE so onResume starts it again, while LOADED
        // survives and avoids a reload on resume.
        super.onPause();
        resumed = false;
        reloadHandler = null;
        hideModel.setSettingsListener(null);
        if (loadState == LOAD_STATE_REQUESTED) {
            loadState = LOAD_STATE_NONE;
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the profile and rebinds from the model, so the list matches changes made while
        // the page was stopped.
        super.onRestart();
        updateProfileState();
        loadHiddenApps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Only a load that was never started or was cut short by onPause is restarted here.
        if (loadState == LOAD_STATE_NONE) {
            loadHiddenApps();
        }
    }
}
