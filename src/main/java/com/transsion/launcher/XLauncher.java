/*
 * Wires up and drives the Launcher's folder, freezer, widget-menu, blur and progress-dialog views.
 * bindLauncher must run first: it looks up the views and builds the dock state manager, the blur
 * state and a main-looper handler, and many instance methods dereference these without checks.
 * Model callbacks (bindItems, bindAppsAdded, bindAppsUpdated) turn item infos into workspace
 * views, while openFolder and the close methods route folder display through the
 * FolderViewContainer. The progress dialog lives from createProgressDialog until
 * clearProgressDialog, and reorderRealTime is throttled by a flag that a delayed handler message
 * resets.
 */
package com.transsion.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.TextKeyListener;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DragController;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.HotSeat;
import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Workspace;
import com.android.launcher3.AppInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.model.WidgetsModel;
import com.android.launcher3.util.ItemMatcher;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetAddHelper;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetMenu;
import app.clock.drawable.WinkManager;
import com.transsion.xlauncher.folder.AppCategory;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.folder.FolderPage;
import com.transsion.xlauncher.folder.FolderViewContainer;
import com.transsion.xlauncher.freezer.Freezer;
import com.transsion.xlauncher.toolbar.TopDropBar;
import com.transsion.xlauncher.utils.RunnableUtils;

import ads.analytics.AnalyticsDispatcher;
import app.config2.AppsLayoutConfig;
import app.config2.DeviceConfig;
import app.config2.FolderConfig;
import app.systembar.DrawableUtils;
import app.systembar.ScreenUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * Holds only the launcher after construction; the static helpers work on their own, but instance
 * methods rely on fields that bindLauncher fills in.
 */
public class XLauncher {
    private final Launcher launcher;
    private LauncherModel model;
    private DragController dragController;
    private ViewGroup dialogParent;
    private BlurState blurState;
    public ImageView blurBackground;
    private WidgetMenu widgetMenu;
    private WidgetMenu subWidgetMenu;
    private Workspace workspace;
    private HotSeat hotSeat;
    private IconCache iconCache;
    private FolderViewContainer folderContainer;
    private FolderIcon folderIcon;
    private Handler handler;
    /**
     * MSG_REORDER_REALTIME carries an Integer container type in msg.obj; MSG_REORDER_REALTIME_FLAG
     * sets reorderAllowed back to true once a reorder's animation delay has passed.
     */
    private static final int MSG_REORDER_REALTIME = 1;
    private static final int MSG_REORDER_REALTIME_FLAG = 5;
    private Freezer freezer;
    /**
     * Set when setFullscreenFlag is asked to clear fullscreen during a drag;
     * applyPendingWindowFlags consumes it.
     */
    private boolean pendingWindowFlag = false;
    /**
     * Gate against overlapping realtime reorders: reorderRealTime sets it false on entry and the
     * delayed MSG_REORDER_REALTIME_FLAG message sets it true again.
     */
    private boolean reorderAllowed = true;
    private boolean active = false;
    /**
     * These pending fields are read by isPendingItem and cleared together by resetPendingState.
     */
    private Object pendingKey = null;
    private ComponentName pendingComponent;
    private ItemInfo pendingItem;
    public CellLayout currentCellLayout = null;
    /**
     * The three dialog views are non-null only between createProgressDialog and
     * clearProgressDialog.
     */
    private View progressDialog;
    private ProgressBar sortProgressBar;
    private ProgressBar progressBar;
    private boolean sorting;
    private DockStateManger dockStateManager;

    public XLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Adds the default widget padding on both sides to the minimum size, then converts the pixel
     * size to a cell span; for example, minWidth 100 with left and right padding of 8 passes a
     * width of 116 to rectToCell.
     */
    static int[] computeWidgetSpan(Context context, ComponentName component, int minWidth, int minHeight) {
        Rect padding = getWidgetPadding(context, component, null);
        return CellLayout
                .rectToCell(minWidth + padding.left + padding.right, minHeight + padding.top + padding.bottom, null, context);
    }

    /**
     * Writes "_id" only for a FolderInfo whose id is not -1, and returns whether it wrote, so the
     * caller knows if the row carries an explicit id.
     */
    public static boolean putItemId(ItemInfo itemInfo, ContentValues values) {
        if (itemInfo instanceof FolderInfo && itemInfo.id != -1L) {
            values.put("_id", itemInfo.id);
            return true;
        }
        return false;
    }

    /**
     * Releases the shared TextKeyListener state and cancels any running launcher animations.
     */
    public static void releaseTextInput() {
        TextKeyListener.getInstance().release();
        LauncherAnimUtils.cancelAnimations();
    }

    private static SharedPreferences getNewInstalledPrefs(Context context) {
        // The preferences come from a storage context chosen by ScreenUtils, opened in mode 0
        // (Context.MODE_PRIVATE).
        Context sysContext = ScreenUtils.getStorageContext(context, "new_installed_sp");
        return sysContext.getSharedPreferences("new_installed_sp", 0);
    }

    /**
     * Whether the theme's package was replaced since the last check. Its last update time is kept
     * per package; the first check, or a different time, counts as a change.
     */
    public static boolean isThemePackageChanged(Context context, ComponentName theme) {
        if (theme == null) {
            return false;
        }
        try {
            long updated = context.getPackageManager().getPackageInfo(theme.getPackageName(), 0).lastUpdateTime;
            SharedPreferences prefs = com.android.launcher3.Utilities.getPrefs(context);
            String key = "theme_updated_" + theme.getPackageName();
            // The -1 default cannot match a stored time, so a package with no record falls through
            // and is recorded.
            if (prefs.getLong(key, -1L) == updated) {
                return false;
            }
            // The time is stored before returning true, so the next call with the same update time
            // returns false.
            prefs.edit().putLong(key, updated).apply();
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses the provider and the minimum width and height from the provider info; info must be
     * non-null.
     */
    public static int[] getWidgetCellSpan(Context context, AppWidgetProviderInfo info) {
        ComponentName component = info.provider;
        return computeWidgetSpan(context, component, info.minWidth, info.minHeight);
    }

    /**
     * The calendar package named by WinkManager is never reported as new; other packages count as
     * new only when the stored value is exactly 1, so an absent key (-1) gives false. packageName
     * must be non-null.
     */
    public static boolean isPackageNewInstalled(Context context, String packageName) {
        if (packageName.equals(WinkManager.calendarComponent.getPackageName())) {
            return false;
        }
        SharedPreferences preferences = getNewInstalledPrefs(context);
        if (preferences.getInt(packageName, -1) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Writes only when the stored value differs. Setting 1 uses commit, which writes
     * synchronously, and other values use apply, which writes asynchronously. For example, stored
     * -1 and value 1 commits, while stored 1 and value 1 writes nothing.
     */
    public static void setNewInstalled(Context context, String packageName, int value) {
        if (packageName.equals(WinkManager.calendarComponent.getPackageName())) {
            return;
        }
        String string = "setNesInstalled packageName:";
        int newInstalled = getNewInstalledPrefs(context).getInt(packageName, -1);
        if (newInstalled != value) {
            LauncherLog.debug(string + packageName + " set to " + value);
            if (value == 1) {
                getNewInstalledPrefs(context).edit().putInt(packageName, value).commit();
            } else {
                getNewInstalledPrefs(context).edit().putInt(packageName, value).apply();
            }
        }
    }

    /**
     * Builds an in-memory 1x1 folder flagged isFreezer with the fixed id -99; bindItems treats any
     * folder with that id as the freezer folder.
     */
    public static FolderInfo createFreezerInfo(Context context) {
        FolderInfo freezerFolderInfo = new FolderInfo();
        freezerFolderInfo.id = -99L;
        freezerFolderInfo.container = -100L;
        freezerFolderInfo.itemType = 2;
        freezerFolderInfo.title = context.getString(R.string.freezer_title);
        freezerFolderInfo.isFreezer = true;
        freezerFolderInfo.minSpanX = 1;
        freezerFolderInfo.spanX = 1;
        freezerFolderInfo.minSpanY = 1;
        freezerFolderInfo.spanY = 1;
        return freezerFolderInfo;
    }

    /**
     * Maps each category type to its index in the array and compares by index: type 9 has rank 0
     * and type 3 has rank 1, so 9 sorts first. An unlisted type gets rank orderMap.size(), which
     * is 14 here.
     */
    public static Comparator<ItemInfo> getItemOrderComparator() {
        int[] orderArray = Utilities.isAlternateOrder ?
                new int[]{9, 3, 1, 2, 4, 5, 6, 8, 10, -1, 7, 0, -3, -2}
                : new int[]{9, 3, 1, 2, 4, 5, 6, 8, 10, -1, 7, 0, -3, -2};
        SparseIntArray orderMap = new SparseIntArray(orderArray.length);
        for (int j = 0; j < orderArray.length; j++) {
            orderMap.put(orderArray[j], j);
        }
        // Categories missing from the order sort after all listed ones
        return (lhs, rhs) -> orderMap.get(lhs.cateoryType, orderMap.size()) - orderMap.get(rhs.cateoryType, orderMap.size());
    }

    /**
     * In sort mode, showing sets the sort background, shows only the sort bar and sets sorting,
     * and hiding clears sorting; in plain mode, showing clears the background and shows only the
     * plain bar. progressDialog must already exist, which showProgressDialog ensures.
     */
    private void animateProgressDialog(final boolean sort, final boolean visible) {
        if (sort) {
            if (visible) {
                progressDialog.setBackground(DrawableUtils.getDrawable(
                        launcher, R.drawable.launcher_sort_background));
                sortProgressBar.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                sorting = true;
            } else {
                sorting = false;
            }
        } else {
            if (visible) {
                progressDialog.setBackground(null);
                sortProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // clearProgressDialog is handed to LauncherAnimUtils.animateViewVisibility as its
        // callback.
        LauncherAnimUtils.animateViewVisibility(progressDialog, visible,
                true, () -> clearProgressDialog(), true);
    }

    /**
     * Returns the platform's default padding for the widget provider, computed with the
     * application context.
     */
    public static Rect getWidgetPadding(Context context, ComponentName component, Rect rect) {
        return AppWidgetHostView.getDefaultPaddingForWidget(context.getApplicationContext(), component, null);
    }

    public FolderIcon getFolderIcon() {
        return folderIcon;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    /**
     * Maps the dock state to the panel for that state; the two widget states return the widget
     * menus. Any other state is logged and returns null, so callers must handle null.
     */
    public ViewGroup getCurrentPanel() {
        DockStateManger.State state = dockStateManager.getState();
        if (state == DockStateManger.State.NORMAL) {
            return launcher.getNormalPanel();
        } else if (state == DockStateManger.State.OVERVIEW_EFFECT) {
            return launcher.getOverviewEffectPanel();
        } else if (state == DockStateManger.State.OVERVIEW_SORT) {
            return launcher.getOverviewSortPanel();
        } else if (state == DockStateManger.State.OVERVIEW_WALLPAPER) {
            return launcher.getOverviewWallpaperPanel();
        } else if (state == DockStateManger.State.OVERVIEW_WIDGET) {
            return widgetMenu;
        } else if (state == DockStateManger.State.OVERVIEW_OTHER_WIDGET) {
            return subWidgetMenu;
        } else {
            LauncherLog.warn("LAUNCHER_DEBUG getPanel error..state is " + state);
            return null;
        }
    }

    public WidgetMenu getSubWidgetMenu() {
        return subWidgetMenu;
    }

    public WidgetMenu getWidgetMenu() {
        return widgetMenu;
    }

    /**
     * Must run before most other instance methods. The freezer is kept only when
     * DeviceConfig.isHandlerEnabled(); otherwise the field stays null and the freezer-dependent
     * methods skip their work.
     */
    public void bindLauncher(Freezer  freezer) {
        hotSeat = launcher.getHotSeatView();
        if (DeviceConfig.isHandlerEnabled()) {
            this.freezer = freezer;
            this.freezer.initListeners();
        }
        model = launcher.getModel();
        // With bindComplete false, bindAppsAdded passes every added item to the freezer check.
        model.bindComplete = false;
        workspace = launcher.getWorkspaceView();
        iconCache = LauncherAppState.getLauncherAppState().getIconCache();
        dialogParent = launcher.getDialogParent();
        dragController = launcher.getDragController();
        folderContainer = launcher.findViewById(R.id.folder_view_container);

        // Both menus share the launcher's drag controller, and the sub menu is attached to the
        // main menu so it can be reached from there.
        widgetMenu = launcher.findViewById(R.id.widget_menu);
        widgetMenu.setLauncher(launcher);
        widgetMenu.setDragController(dragController);
        widgetMenu.setShowScrollBar(true);

        subWidgetMenu = launcher.findViewById(R.id.sub_widget_menu);
        subWidgetMenu.setLauncher(launcher);
        subWidgetMenu.setDragController(dragController);

        widgetMenu.setSubWidgetMenu(subWidgetMenu);

        dockStateManager = new DockStateManger(launcher);
        new WidgetAddHelper(launcher);
        // The top drop bar is optional in the layout; when present, it is set up, hidden and
        // tagged "top_tools".
        TopDropBar drawerTab = launcher.findViewById(R.id.top_drop_bar);
        if (drawerTab != null) {
            drawerTab.setup(launcher);
            drawerTab.setVisibility(View.GONE);
            drawerTab.setTag("top_tools");
        }
        folderContainer.setupFolderViewContainer();
        blurBackground = launcher.findViewById(R.id.launcher_gaosi_bg);
        blurState = new BlurState(launcher, blurBackground);

        // Bound to the main looper, so reorder messages are handled on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (launcher == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_REORDER_REALTIME:
                        // msg.obj must be an Integer container type.
                        reorderRealTime((Integer) msg.obj);
                        break;
                    case MSG_REORDER_REALTIME_FLAG:
                        reorderAllowed = true;
                        break;
                }
            }
        };
    }

    public boolean isEditingName() {
        return folderContainer.isTitleEditing();
    }

    public boolean isFolderOpened() {
        return folderContainer != null && folderContainer.isFolderOpened();
    }

    /**
     * True only while the sort-mode bar is visible; the plain progress bar does not count.
     */
    public boolean isProgressShowing() {
        return sortProgressBar != null && sortProgressBar.getVisibility() == View.VISIBLE;
    }

    public boolean isWorking() {
        return active;
    }

    public void setBlurState(BlurState.State state, boolean on) {
        if (null != blurState) {
            blurState.onBlurStateChanged(state, on);
        }
    }

    public void onClickFolderIcon(View v) {
        if (null == v) {
            LauncherLog.warn("FOLDER_DEBUG onClickFolderIcon v is null!");
            return;
        }
        openFolder((FolderIcon) v, true);
    }

    /**
     * Tears down views on destroy: detaches the progress dialog, clears the loading state, empties
     * the folder pager and container, and destroys the freezer. Removing all handler messages
     * keeps a queued reorder or flag reset from running afterwards; handler must exist, so
     * bindLauncher must have run.
     */
    public void destroyViews() {
        Launcher.resetAnimationState();
        if (progressDialog != null && progressDialog.getParent() != null) {
            ((ViewGroup) progressDialog.getParent()).removeView(progressDialog);
        }

        if (launcher != null) {
            launcher.setLoadingState(false);
        }
        if (folderContainer != null) {
            FolderPage vpFolderView = folderContainer.getFolderViewPage();
            vpFolderView.setAdapter(null);
            vpFolderView.clearOnPageChangeListeners();
            vpFolderView.removeAllViews();
            folderContainer.getFolderTitleContainer().removeAllViews();
            folderContainer.clearFolders();
            folderContainer.removeAllViews();
        }
        if (progressDialog != null) {
            progressDialog.setVisibility(View.GONE);
        }

        if (freezer != null) {
            freezer.destroy();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Picks the blur state by priority: isCustomerSearch gives FREEZER, then newState with
     * skinChanged gives FOLDER, newState alone gives FOLDER_CHECKSTATUS, and otherwise AZ. For
     * example, (false, true, true) selects FOLDER.
     */
    public void updateBlurByState(boolean dockbg, boolean isCustomerSearch,
                                  boolean newState, boolean skinChanged) {
        if (blurState == null) {
            return;
        }
        if (isCustomerSearch) {
            blurState.onBlurStateChanged(BlurState.State.FREEZER, dockbg);
        } else if (newState && skinChanged) {
            blurState.onBlurStateChanged(BlurState.State.FOLDER, dockbg);
        } else if (newState) {
            blurState.onBlurStateChanged(BlurState.State.FOLDER_CHECKSTATUS, dockbg);
        } else {
            blurState.onBlurStateChanged(BlurState.State.AZ, dockbg);
        }
    }

    public void setCustomerSearchBlur(boolean dockbg) {
        if (null != blurState) {
            blurState.onBlurStateChanged(BlurState.State.CUSTOMER_SEARCH, dockbg);
        }
    }

    public void setBlurStateWithFlag(boolean dockbg, BlurState.State state) {
        if (null != blurState) {
            blurState.onExitToOldBlurState(dockbg, state);
        }
    }

    /**
     * bindItems calls this for each folder icon it creates; the title is refreshed before the
     * folder is added to the container.
     */
    public void onFolderIconBound(FolderIcon folderIcon) {
        updateFolderTitle(folderIcon);
        // Add the bound folder to the container, except freezer and main folders
        if (!folderIcon.getFolderInfo().isFreezer
                && !folderIcon.getFolderInfo().isMainFolder()) {
            folderContainer.onFolderCreated(folderIcon);
        }
    }

    /**
     * The cached main-folder icon is dropped only when the main folder is removed; the container
     * is told about every removal, with info passed through even if null.
     */
    public void onFolderRemoved(FolderInfo info) {
        if (info != null && info.isMainFolder()) {
            folderIcon = null;
        }
        folderContainer.onFolderRemoved(info);
    }

    public void onViewDragStarted(View v) {
        // Both drag hooks forward to the freezer when one is kept and do nothing otherwise.
        if (freezer != null) {
            freezer.onItemClick(v);
        }
    }

    public void onViewDragEnded(View v) {
        if (freezer != null) {
            freezer.onItemLongClick(v);
        }
    }

    /**
     * Performs the fullscreen clear that setFullscreenFlag deferred during a drag; if a drag is
     * still running, setFullscreenFlag defers it again.
     */
    public void applyPendingWindowFlags() {
        if (pendingWindowFlag) {
            pendingWindowFlag = false;
            setFullscreenFlag(true);
        }
    }

    public void resetBlurState(BlurState.State state) {
        if (null != blurState) {
            blurState.onlyUpdateOldBlurState(state);
        }
    }

    /**
     * Refuses to open when the icon or container is missing, a folder animation runs, the launcher
     * or freezer is busy (shown as a toast), or any launcher animation runs. Otherwise it closes
     * the open folder, prepares the container for the folder's kind and opens it.
     */
    public void openFolder(FolderIcon folderIcon, boolean openAnim) {
        if (folderIcon == null || folderContainer == null || folderContainer.isAnimating()) {
            LauncherLog.info("FOLDER_DEBUG openFolder is animing. folderIcon is " + folderIcon);
            return;
        }
        workspace.cleanMultiDragViewImmediately();
        if (blockOpenIfBusy(folderIcon)) {
            return;
        }

        if (LauncherAnimUtils.isAnimationRunning()) {
            LauncherLog.info("FOLDER_DEBUG openFolder dockMenuAnimRunning, folderIcon is " + folderIcon);
            return;
        }
        boolean opened = isFolderOpened();
        LauncherLog.info("FOLDER_DEBUG openFolder info is " + folderIcon.getFolderInfo() + ", isFolderOpened->" + opened);
        if (opened) {
            closeFolder(folderIcon, false);//关闭上一个显示的文件夹,无动画
        }
        if (folderContainer == null) {
            LauncherLog.warn("FOLDER_DEBUG folderContainer is null.");
            return;
        }
        FolderInfo freezerInfo = folderContainer.getFreezerFolderInfo();
        FolderInfo mainInfo = folderContainer.getGoogleSpecialFolderInfo();
        // The freezer and main folders are added to the container on first open and get an add
        // button; the freezer also hides the title row, starts its unfreezing animation and
        // reports an analytics event.
        if (folderIcon.getFolderInfo().isFreezer) {
            folderContainer.getFolderTitleContainer().setVisibility(View.GONE);
            if(freezerInfo == null){
                folderContainer.onFolderCreated(folderIcon);
            }
            freezer.startUnfreezingAnimThread();
            folderIcon.getFolder().applyAddButton();
            AnalyticsDispatcher.reportFbEvent("MFreezerView", null);
        } else if (folderIcon.getFolderInfo().isMainFolder()) {
            if (mainInfo == null) {
                folderContainer.onFolderCreated(folderIcon);
            }
            folderContainer.getFolderTitleContainer().setVisibility(View.VISIBLE);
            folderIcon.getFolder().applyAddButton();
        } else {
            folderContainer.getFolderTitleContainer().setVisibility(View.VISIBLE);
            folderContainer.getFolderViewPage().setScrollable(true);

            // For an ordinary folder, the freezer and main pages are taken out of the pager, so
            // the relayout lists only ordinary folders.
            if (freezerInfo != null) {
                folderContainer.onFolderRemoved(freezerInfo);
            }
            if (mainInfo != null) {
                folderContainer.onFolderRemoved(mainInfo);
            }
            folderContainer.relayoutFolders();
        }
        folderContainer.openFolder(folderIcon, openAnim, false);
    }

    public void refreshFreezer() {
        if (freezer != null) {
            freezer.removeFreezer();
        }
    }

    /**
     * A null model is ignored, leaving the current widget model in place.
     */
    public void bindWidgetModel(WidgetsModel model){
        if (null != model) {
            widgetMenu.setWidgetModel(model);
        }
    }

    /**
     * Binds new screens and then the added items. If the workspace is reordering and newScreens is
     * non-empty, the whole call is deferred: a runnable reruns it with the same arguments when
     * reordering ends, touch state is reset and nothing is bound now. An empty newScreens list is
     * bound at once.
     */
    public void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated, ArrayList<ItemInfo> addAnimated, ArrayList<AppInfo> addedApps) {
        if (newScreens != null) {
            LauncherLog.debug("FREEZER_DEBUG bindAppsAdded--newScreens:" + newScreens);
            if (newScreens.size() == 0 || !workspace.isReordering(false)) {
                launcher.bindNewScreens(newScreens);
            } else {
                workspace.setonEndReorderingRunnable(() -> bindAppsAdded(newScreens, addNotAnimated, addAnimated, addedApps));
                workspace.resetTouchState();
                return;
            }
        }
        if (addNotAnimated != null && !addNotAnimated.isEmpty()) {
            LauncherLog.debug("FREEZER_DEBUG bindAppsAdded--addNotAnimatedSize:" + addNotAnimated.size());
            launcher.bindAddedItems(addNotAnimated, 0, addNotAnimated.size(), false, true);
        }
        if (addAnimated != null && !addAnimated.isEmpty()) {
            LauncherLog.debug("FREEZER_DEBUG bindAppsAdded--addAnimated:" + addAnimated.size());
            launcher.bindAddedItems(addAnimated, 0, addAnimated.size(), true, true);
        }
        // Runs after both batches are added, so any empty screen left at the end is removed.
        this.workspace.removeExtraEmptyScreen(false, false);

        // Before the model finishes binding, each non-animated item, animated item and added app
        // is passed to the freezer check.
        if (!model.bindComplete && freezer != null) {
            if (addNotAnimated != null && !addNotAnimated.isEmpty()) {
                for (ItemInfo item : addNotAnimated) {
                    freezer.checkAddedItemForFreezer(item);
                }
            }
            if (addAnimated != null && !addAnimated.isEmpty()) {
                for (ItemInfo item : addAnimated) {
                    freezer.checkAddedItemForFreezer(item);
                }
            }
            if (addedApps != null && addedApps.size() > 0) {
                for (AppInfo appInfo : addedApps) {
                    // An app with category type 0 sets the static AppCategory.enabled to true;
                    // nothing here sets it back to false.
                    if (appInfo.cateoryType == 0) {
                        AppCategory.enabled = true;
                    }
                    freezer.checkAddedItemForFreezer(appInfo.toItemInfo());
                }
            }
        }
    }

    /**
     * Closes an open folder without folder animation but with the background animation, then
     * empties the pager and the folder list and recycles the freezer icon.
     */
    public void resetFolders() {
        if (folderContainer != null) {
            if (isFolderOpened()) {
                closeFolderWithAnim(getFolderContainer().getCurrentFolderIcon(), false, true);
            }
            folderContainer.getFolderViewPage().setAdapter(null);
            folderContainer.clearAdapter();
            folderContainer.getFolderViewPage().removeAllViews();
            folderContainer.clearFolders();
        }
        if (freezer != null) {
            freezer.recycleFreezerIcon();
        }
    }

    public void bindAppsUpdated(ArrayList<AppInfo> apps, Pair<ItemMatcher, Boolean> forFreezer) {
        // Both arguments null signals a reload: the plain progress dialog is hidden and the
        // launcher enters the loading state. Otherwise only the freezer states are updated, with
        // forFreezer possibly null; the apps list is only logged.
        if (apps == null && forFreezer == null) {

            LauncherLog.warn(">bindAppsUpdated--apps is null!");
            showProgressDialog(false, false);
            if (launcher != null) {
                launcher.setLoadingState(true);
            }
        } else {
            if (freezer != null) {
                freezer.updateFreezerStates(forFreezer);
            }
            LauncherLog.debug(">bindAppsUpdated--apps:" + apps + ", forFreezer:" + forFreezer);
        }
    }

    /**
     * Clears every pending field, so isPendingItem returns false until they are set again.
     */
    void resetPendingState() {
        active = false;
        pendingKey = null;
        pendingComponent = null;
        pendingItem = null;
    }

    /**
     * Binds items[start, end) onto the workspace by item type, optionally animating them in.
     * Desktop shortcuts that collide are moved to a list and rebound after the loop. Then the
     * bounce delay is computed, the workspace may scroll to the page of the last animated item,
     * and the last item with a nonzero sourceType is checked for a special tag.
     */
    public void bindItems(ArrayList<ItemInfo> shortcuts, int start, int end, boolean forceAnimateIcons) {
        Workspace workspace = this.workspace;
        AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        Collection<Animator> bounceAnims = new ArrayList<>();
        // Animation needs both the caller's request and launcher transitions to be enabled.
        boolean animateIcons = forceAnimateIcons && launcher.isTransitionEnabled();
        long newScreenId = -1;
        ItemInfo lastItem = null;
        ArrayList<Long> addToFixedScreenId = new ArrayList<>();
        ArrayList<ItemInfo> disconnectedItems = new ArrayList<>();
        for (int i = start; i < end; i++) {
            ItemInfo info = shortcuts.get(i);

            if (info.container == ItemInfo.CONTAINER_HOTSEAT && hotSeat == null) {
                continue;// hotseat items are skipped when there is no hotseat
            }
            if (info.sourceType != 0) {
                LauncherLog.info("bindItems found item tag : " + info.sourceType + ", item is " + info);
                // Kept before the addToFolder check, so items absorbed into a folder can still be
                // the last tagged item.
                lastItem = info;
            }
            if (FolderConfig.addToFolder(info, launcher)) {
                continue;
            }
            View view = null;
            switch (info.itemType) {
                // Types 0, 1 and 7 are ShortcutInfo items; the icon is refreshed first if it is
                // marked stale.
                case 0:
                case 1:
                case 7:
                    ShortcutInfo si = (ShortcutInfo) info;
                    if (si.needsIconUpdate) {
                        si.updateIcon(launcher);
                    }
                    // On a desktop cell collision, debug builds throw. Other builds log it,
                    // rewrite the occupying item's database row, delete the new item's row and
                    // queue the item in disconnectedItems for addAndBindFixedWorkspaceItems after
                    // the loop.
                    if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                        CellLayout cl = workspace.getScreenWithId(info.screenId);
                        if (cl != null && cl.isOccupied(info.cellX, info.cellY)) {
                            View v = cl.getChildAt(info.cellX, info.cellY);
                            Object tag = (v != null) ? v.getTag() : null;
                            String msg = "Collision while binding workspace item: " + info
                                    + ". Collides with " + tag;
                            if (LauncherAppState.isDebugEnabled()) {
                                throw new RuntimeException(msg);
                            } else {
                                LauncherLog.warn(msg);
                                try {
                                    if (tag instanceof ItemInfo) {
                                        ItemInfo wksItem = (ItemInfo) tag;
                                        LauncherModel.updateItemInDatabase(launcher, wksItem);
                                    }
                                } catch (Exception e) {
                                    LauncherLog.warn("Update Collision item:" + e);
                                }
                                disconnectedItems.add(info);
                                LauncherModel.deleteItemFromDatabase(launcher, si);
                                continue;
                            }
                        }
                    }
                    view = launcher.createShortcutView(si);
                    break;
                case 2:
                    FolderIcon folderIcon;
                    // The freezer folder is recognized by id -99, as set by createFreezerInfo.
                    // With no freezer, view stays null and nothing is added. A view from
                    // bindFreezerItems is used as is and skips onFolderIconBound; otherwise a
                    // freezer icon is inflated and registered with the freezer.
                    if (info.id == -99L) {
                        if (freezer == null) {
                            LauncherLog.warn("RECORD_DEBUG bindFreezer error.mFreezer is null!");
                            break;
                        }
                        view = freezer.bindFreezerItems(info);
                        if (view != null) {
                            break;
                        }
                        CellLayout cl = workspace
                                .getScreenWithId(info.screenId);
                        FolderInfo folderInfo = (FolderInfo) info;
                        folderIcon = FolderIcon.fromXml(R.layout.x_freezer_folder_icon,
                                launcher, cl, folderInfo, iconCache);
                        LauncherLog.debug("FREEZER_DEBUG bindItems create freezer folder...view:" + folderIcon + ",freezer ? " + folderInfo.isFreezer);
                        freezer.setFreezerIcon(folderIcon);
                    } else {
                        CellLayout cl = workspace.getScreenWithId(info.screenId);
                        FolderInfo folderInfo = (FolderInfo) info;
                        folderIcon = FolderIcon.fromXml(R.layout.x_folder_icon,
                                launcher, cl, folderInfo, iconCache);
                        // The main folder's icon is cached for getFolderIcon and cleared by
                        // onFolderRemoved.
                        if (folderInfo.isMainFolder()) {
                            this.folderIcon = folderIcon;
                        }
                    }
                    onFolderIconBound(folderIcon);
                    view = folderIcon;
                    break;
                // Types 4 and 5 are added by launcher.addWidgetItem itself, which puts their
                // animations into bounceAnims; view stays null, so addInScreenFromBind is skipped
                // for them.
                case 4:
                case 5:
                    launcher.addWidgetItem((IntentItemInfo) info, bounceAnims,
                    animateIcons, i, true);
                    if (animateIcons) {
                        newScreenId = info.screenId;
                    }
                    break;
                case 6:
                case 8:
                    // Types 6 and 8 are created inside their target group: the hotseat for hotseat
                    // items, otherwise the item's workspace screen.
                    ViewGroup target = info.container == ItemInfo.CONTAINER_HOTSEAT ?
                            hotSeat : workspace.getScreenWithId(info.screenId);
                    ShortcutInfo userFools = (ShortcutInfo) info;
                    view = launcher.createShortcutViewInGroup(target, userFools);
                    break;
                default:
                    // Any item type not listed above stops the bind with an exception.
                    throw new RuntimeException("Invalid Item Type");
            }
            if (view != null) {
                workspace.addInScreenFromBind(view, info.container, info.screenId, info.cellX,
                        info.cellY, info.spanX, info.spanY);
            }
            if (!addToFixedScreenId.contains(info.screenId)) {
                addToFixedScreenId.add(info.screenId);
            }
            if (animateIcons && view != null) {
                // Animate shortcuts
                launcher.animateViewIn(view, bounceAnims, true, i);
                newScreenId = info.screenId;

            }
        }

        if (!disconnectedItems.isEmpty()) {
            launcher.getModel().addAndBindFixedWorkspaceItems(launcher, disconnectedItems);
        }
        // The delay grows with the bounce animations: 3 animations give 3 * 85 + 300 = 555 ms,
        // plus Launcher.NEW_SCREEN_DELAY when the target page differs from the next page.
        int delay = 0;
        if (animateIcons) {
            int newAnimSize = bounceAnims.size();
            if (newAnimSize > 0) {
                delay = newAnimSize * 85 + 300;
            }
            // newScreenId is above -1 only when an animated item was placed. A different screen
            // disables page snap and posts a switch to its page index after NEW_SCREEN_DELAY; the
            // same screen posts the animation with index -1 after NEW_SCREEN_SCROLL_DELAY.
            if (newScreenId > -1) {
                // Animate to the correct page
                long currentScreenId = workspace.getScreenIdForPageIndex(
                        workspace.getNextPage());
                int newScreenIndex = workspace.getPageIndexForScreenId(
                        newScreenId);

                if (newScreenId != currentScreenId) {
                    delay += Launcher.NEW_SCREEN_DELAY;
                    RunnableUtils run = new RunnableUtils(workspace, anim, bounceAnims);
                    run.setNewScreen(newScreenIndex, false);
                    launcher.setPageSnapEnabled(false);
                    workspace.postDelayed(run, Launcher.NEW_SCREEN_DELAY);
                } else {
                    RunnableUtils run = new RunnableUtils(workspace, anim, bounceAnims);
                    run.setNewScreen(-1, true);
                    workspace.postDelayed(run, Launcher.NEW_SCREEN_SCROLL_DELAY);
                }
            }
        }
        handleSpecialTag(lastItem, delay);
        workspace.requestLayout();
        addToFixedScreenId.clear();
    }

    /**
     * Handles sourceType 98 or 97 on the last tagged item: the tag is reset to 0 so it is handled
     * once, empty screens are stripped and the plain progress dialog is hidden. 97 also clears
     * screenIdList. Returns whether a tag was handled.
     */
    public boolean handleSpecialTag(ItemInfo lastItem, int delay) {
        if (lastItem != null && lastItem.sourceType == 98) {
            lastItem.sourceType = 0;
            workspace.stripEmptyScreens();
            showProgressDialog(false, true);
            return true;
        } else if (lastItem != null && lastItem.sourceType == 97) {
            lastItem.sourceType = 0;
            workspace.stripEmptyScreens();
            showProgressDialog(false, true);
            lastItem.screenIdList = null;
            return true;
        }
        return false;
    }

    /**
     * True only when the dialog is visible and fully opaque, so it is false while the dialog
     * fades.
     */
    public boolean isProgressDialogShown() {
        return progressDialog != null && progressDialog.getVisibility() == View.VISIBLE && progressDialog.getAlpha() == 1;
    }

    /**
     * Starting inflates the dialog (only logs if one exists) and fades it in; stopping fades it
     * out only when a dialog exists. sort selects the sort look in animateProgressDialog.
     */
    public void showProgressDialog(boolean start, boolean sort) {
        LauncherLog.debug("LAUNCHER_DEBUG showProgressDialog show : " + start + ",sort : " + sort);
        if (start) {
            createProgressDialog();
            animateProgressDialog(sort, start);
        } else {
            if (progressDialog != null) {
                animateProgressDialog(sort, start);
            }
        }
    }

    /**
     * Nothing changes while ScreenUtils reports fullscreen locked. clearFlag false sets
     * FLAG_FULLSCREEN; true clears it unless a drag is in progress.
     */
    public void setFullscreenFlag(boolean clearFlag) {
        if (launcher != null && !ScreenUtils.isFullscreenLocked(launcher)) {
            if (!clearFlag) {
                WindowManager.LayoutParams attributes = launcher.getWindow().getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                launcher.getWindow().setAttributes(attributes);
            } else if (!dragController.isDragging()) {
                WindowManager.LayoutParams attributes = launcher.getWindow().getAttributes();
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                launcher.getWindow().setAttributes(attributes);
            } else {
                // Applied later by applyPendingWindowFlags
                pendingWindowFlag = true;
            }
        }
    }

    /**
     * Returns true after showing the waiting toast when the launcher is busy, or when the folder
     * is the freezer and the freezer has not finished initializing.
     */
    private boolean blockOpenIfBusy(FolderIcon v) {
        boolean isBusy = launcher.isLauncherBusy();
        boolean notLoadingFreezer = v.getFolder().isFreezer()
                && (freezer != null && !freezer.isInitFinished());
        boolean result = false;

        if (isBusy || notLoadingFreezer) {
            launcher.showToast(R.string.waiting_tip);
            result = true;
        }
        return result;
    }

    /**
     * Detaches the dialog and drops all three references, so the next createProgressDialog
     * inflates a fresh one.
     */
    private void clearProgressDialog(){
        if (progressDialog != null) {
            if (progressDialog.getParent() != null) {
                ((ViewGroup) progressDialog.getParent())
                        .removeView(progressDialog);
            }
            progressDialog = null;
            progressBar = null;
            sortProgressBar = null;
        }
    }

    private void createProgressDialog(){
        if (progressDialog == null) {
            // Inflated without attaching, then added to the dialog parent explicitly; both bars
            // start hidden and animateProgressDialog chooses which one to show.
            progressDialog = launcher.getInflater().inflate(
                    R.layout.progress_dialog, dialogParent, false);
            progressBar = progressDialog.findViewById(R.id.progressBar);
            sortProgressBar = progressDialog.findViewById(R.id.sort_progressBar);
            progressDialog.setBackground(null);
            sortProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            dialogParent.addView(progressDialog);
        } else {
            LauncherLog.info("LAUNCHER_DEBUG createProgressDialog error ? progressView is not null??");
        }
    }

    /**
     * Calls PackageManager's delete methods by reflection with flags 0. For another user,
     * deletePackageAsUser receives the user's serial number narrowed to int as the user id; for
     * the current user, deletePackage is used. Any exception from lookup or invocation is logged
     * and swallowed, and the outcome arrives later through UninstallObserver.
     */
    final void uninstallApp(String packageName, UserHandleCompat user) {
        UninstallObserver observer = new UninstallObserver();
        PackageManager manager = null;
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageManager");
            manager = LauncherAppState.getAppContext()
                    .getPackageManager();
            if (!UserHandleCompat.myUserHandle().equals(user)) {
                long serial = UserManagerCompat.getInstance(launcher).getSerialNumberForUser(user);
                int id = (int) serial;
                Method deleteMethodValue = clazz.getMethod("deletePackageAsUser", String.class, IPackageDeleteObserver.class,
                        int.class, int.class);
                deleteMethodValue.invoke(manager, packageName, observer, 0, id);
                LauncherLog.info("uninstallApp deletePackageAsUser packageName=" + packageName + ", user=" + user);
            } else {
                Method deleteMethodValue = clazz.getMethod("deletePackage", String.class,
                        IPackageDeleteObserver.class, int.class);
                deleteMethodValue.invoke(manager, packageName, observer, 0);
                LauncherLog.info("uninstallApp deletePackage packageName=" + packageName);

            }
        } catch (Exception e) {
            LauncherLog.error("uninstallApp invoke deletePackage error! ", e);
        }
    }

    /**
     * Receives the platform's delete callback and only logs the package and its return code.
     */
    private class UninstallObserver extends IPackageDeleteObserver.Stub {

        UninstallObserver() {
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) {
            LauncherLog.warn("packageDeleted app:" + packageName + ", returnCode is " + returnCode);
        }
    }

    /**
     * The freezer gets its fixed title, and a category type other than -2 gets its category name;
     * a type of -2 keeps its current title. The result is pushed to the icon in every case.
     */
    private void updateFolderTitle(FolderIcon folderIcon) {
        FolderInfo info = folderIcon.getFolderInfo();
        if (info == null) {
            LauncherLog.error("updateFolderTitle info is null.", LauncherLog.createTrace());
            return;
        }
        if (info.isFreezer) {
            info.title = launcher.getString(R.string.freezer_title);
        } else if (info.cateoryType != -2) {
            info.title = AppCategory.getCategoryName(info.cateoryType, launcher, info.categoryLabel);
            LauncherLog.info("updateFolderTitle:" + info.title);
        }
        folderIcon.onTitleChanged(info.title, info);
    }

    /**
     * Ranks a folder for page ordering: the freezer gets Integer.MAX_VALUE and sorts last, the
     * main folder gets -99 and sorts first, and a hotseat folder gets cellX minus the default row
     * count. A desktop folder gets pageIndex * columns * rows + cellY * columns + cellX + 1; on a
     * 4x5 grid, page 1, cell (2,3) gives 20 + 12 + 2 + 1 = 35. A null info or workspace gives 0.
     */
    public int getPageOrderValue(FolderInfo info) {
        if (info == null || workspace == null) {
            LauncherLog.warn(">getPageOrderValue--error..folderinfp:" + info
                    + ",workspace:" + workspace);
            return 0;
        }
        if (info.isFreezer) {
            return Integer.MAX_VALUE;
        }
        if (info.isMainFolder()) {
            return -99;
        }
        long container = info.container;
        int x = info.cellX;
        int y = info.cellY;
        int order;
        if (container == ItemInfo.CONTAINER_HOTSEAT) {
            order = x - AppsLayoutConfig.getDefaultRows();
        } else {
            long screenId = info.screenId;
            int pageIndex = workspace.getPageIndexForScreenId(screenId);
            int p = pageIndex * ((AppsLayoutConfig.getColumnsOverride()) * (AppsLayoutConfig.getRowsOverride()));
            order = p + y * AppsLayoutConfig.getColumnsOverride();
            order += x + 1;
        }
        return order;
    }

    public DockStateManger getDockStateManager() {
        return dockStateManager;
    }

    public FolderViewContainer getFolderContainer() {
        return folderContainer;
    }

    public Freezer getFreezer() {
        return freezer;
    }

    public FolderIcon getFreezerFolderIcon() {
        return freezer != null ? freezer.getFreezerIcon() : null;
    }

    /**
     * Ignored while any launcher animation runs; otherwise the dock state manager switches to or
     * from the widget overview, based on the normal panel.
     */
    public void showWidgetView(boolean show, boolean animated) {
        if (LauncherAnimUtils.isAnimationRunning()) {
            LauncherLog.debug("DOCK_DEBUG showWidgetView dockMenuAnim is running ...so return");
        } else {
            dockStateManager.toOverviewWidgetState(show, launcher.getNormalPanel());
        }
    }

    /**
     * pageNum is a workspace child index; the result is false when the workspace is unbound or the
     * page does not exist.
     */
    public boolean isQuickAddPage(int pageNum) {
        if (workspace == null) {
            return false;
        }
        CellLayout cl =  (CellLayout) workspace.getChildAt(pageNum);
        return cl != null && cl.isQuickAddPage();
    }

    /**
     * Throttled by reorderAllowed. When the current page reorders, the reset message is delayed by
     * its longest animation delay plus 150 ms, so a 400 ms delay unblocks after 550 ms. When
     * nothing moves, the reset is sent at once and an "already arranged" toast is shown.
     */
    public void reorderRealTime(int containerType) {
        if (!reorderAllowed) {
            return;
        }
        // A leftover reset message is removed before a new one is queued, so only one is pending.
        if (handler.hasMessages(MSG_REORDER_REALTIME_FLAG)) {
            handler.removeMessages(MSG_REORDER_REALTIME_FLAG);
        }
        reorderAllowed = false;
        long animDelay = 0;
        boolean animApplyed = false;
        int quickAddIndex = launcher.getQuickAddPageIndex();
        // The screen for the current page must exist, since it is used without a null check.
        CellLayout screen = workspace.getScreenWithId(workspace.getScreenIdForPageIndex(
                workspace.getCurrentPage()));
        if (screen.startRealTimeReorder(containerType,
                workspace.indexOfChild(screen) == quickAddIndex)) {
            animDelay += screen.getRealTimeReorderMaxAnimDelay() + 150;
            animApplyed = true;
        }

        handler.sendMessageDelayed(
                handler.obtainMessage(MSG_REORDER_REALTIME_FLAG), animDelay);
        if (!animApplyed) {
            launcher.showToast(R.string.arranged_already);
        }
    }

    /**
     * Needs both pendingKey and pendingComponent set. When DeviceConfig.isDisabledFlag() is true,
     * the item must be the same object as pendingItem; otherwise their component names must be
     * equal.
     */
    public boolean isPendingItem(ItemInfo item) {
        return pendingKey != null && pendingComponent != null &&
                (DeviceConfig.isDisabledFlag() ? pendingItem == item
                        : pendingComponent.equals(item.getComponentName()));
    }

    public boolean isSorting(){
        return sorting;
    }

    /**
     * Closes with the background animation on.
     */
    public void closeFolder(FolderIcon folderIcon, boolean animated) {
        closeFolderWithAnim(folderIcon, animated, true);
    }

    /**
     * Without a container, the call is logged with a stack trace and does nothing.
     */
    public void closeFolderWithAnim(FolderIcon folderIcon, boolean animated, boolean bgAnim) {
        if (folderContainer == null) {
            LauncherLog.error("closeFolder error, folderContainer is null.", LauncherLog.createTrace());
        } else {
            folderContainer.closeFolder(folderIcon, animated, bgAnim);
        }
    }

    /**
     * The blur setters forward to the blur state and do nothing before bindLauncher has created
     * it.
     */
    public void setBlurBitmap(Bitmap bitmap) {
        if (null != blurState) {
            blurState.updateBlurBitmap(bitmap);
        }
    }

    public void setBlurProgress(float progress) {
        if (null != blurState) {
            blurState.updateProgress(progress);
        }
    }

    public void dismissEditingName() {
        folderContainer.resetTitleContainer();
    }

    public void clearBlur() {
         if (null != blurState) {
            blurState.refreshZeroCustom();
        }
    }
}
