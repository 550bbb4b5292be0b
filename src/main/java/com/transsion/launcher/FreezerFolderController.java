/*
 * Ties a Launcher's folders, the freezer folder and related overlays to the workspace: it builds
 * folder, shortcut and widget views as items are bound, opens and closes folders through the
 * folder view container, and drives the blur state, the progress overlay and a throttled
 * page-arrange action. setup must run before almost every other method, because it assigns the
 * workspace, model, folder container, blur state and handler that they use. An uninstall flow
 * shares the pending fields: setPendingUninstall records a target, isUninstallTarget matches items
 * against it, showUninstallDialog asks the user, and resetPendingState or resetState clears it.
 * release undoes setup-time wiring and drops queued handler messages.
 */
package com.transsion.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.launcher3.AppInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DragController;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.DeviceProfileHolder;
import com.android.launcher3.HotSeat;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.XApplication;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.ActivityTracker;
import com.android.launcher3.util.CloudFolderUtils;
import com.android.launcher3.util.StringMatcher;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetAddHelper;
import com.transsion.xlauncher.folder.AppCategory;
import com.transsion.xlauncher.folder.Folder;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.folder.FolderPage;
import com.transsion.xlauncher.folder.FolderViewContainer;
import com.transsion.xlauncher.freezer.FreezerController;
import com.transsion.xlauncher.toolbar.TopDropBar;

import analytics.AthenaTracker;
import app.launcher.DragIconRunner;
import i.g.x.gaussian.GaussianHelper;
import app.clock.drawable.WinkManager;
import app.config.AllAppsConfig;
import app.config.FeatureFlags;
import app.folder.dialog.ThemedDialog;
import app.launcher.common.LauncherUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import app.util.CommonUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public class FreezerFolderController {
    final Launcher launcher;
    private ViewGroup contentLayer;
    /**
     * The overlay view and its two bars are assigned together in showProgressDialog and nulled
     * together in removeProgressDialog, so either all three are set or none is.
     */
    private ProgressBar sortProgressBar;
    private ProgressBar progressBar;
    private View progressDialogView;

    /**
     * Assigned only in setup, and only when the OS-14 UI flag is on; otherwise it stays null,
     * which bindItems, bindAppsAdded and bindAppsUpdated check before use, while addToFreezer,
     * showUnfreezeDialog and openFolder's freezer branch call it directly.
     */
    private FreezerController freezer;
    private HotSeat hotSeat;
    private LauncherModel launcherModel;
    private FolderViewContainer folderContainer;
    /**
     * Set in bindItems when a bound folder reports isSpecialFolder, and cleared by removeFolder
     * when that kind of folder is removed.
     */
    private FolderIcon mainFolderIcon;
    private DragController overlayController;
    private Workspace workspace;
    private LauncherIconCache iconCache;
    /**
     * Created in setup; every blur method here does nothing while it is null.
     */
    private BlurState blurState;

    public ImageView launcherBackground;

    /**
     * Main-looper handler created in setup: message 1 carries a boxed Integer page for
     * reorderToScreen, and message 5 lifts the arrange throttle.
     */
    private Handler handler;
    /**
     * While true, showUninstallDialog returns without showing anything; resetPendingState and
     * resetState set it back to false.
     */
    boolean uninstallPending = false;

    /**
     * True from showing the sort variant of the progress overlay until the same variant is asked
     * to hide.
     */
    private boolean sortAnimating;

    /**
     * Records a setFullscreen(true) request made during a drag so resumePendingFullscreen can
     * replay it once the drag is over.
     */
    private boolean pendingFullscreen = false;

    /**
     * Throttle for reorderToScreen: set false when an arrangement starts and back to true only
     * when handler message 5 is handled.
     */
    private boolean arrangeAllowed = true;

    Dialog uninstallDialog = null;
    /**
     * Only one of targetComponent and targetItem is written by setPendingUninstall, chosen by
     * whether all apps live off the workspace; pendingCallback runs on resetPendingState but not
     * on resetState.
     */
    ComponentName targetComponent = null;
    ItemInfo targetItem = null;
    Runnable pendingCallback = null;
    Object pendingTag = null;

    public FreezerFolderController(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Per-package flags live in the direct-boot preferences file named new_installed_sp, obtained
     * through the shared preferences helper.
     */
    private static SharedPreferences getNewInstalledSp(final Context context) {
        return ItelUtils.getDirectBootSp(context, "new_installed_sp");
    }

    /**
     * A package counts as new only when its stored value is exactly 1; a missing key reads as -1
     * and gives false, and the calendar component's package always gives false without a lookup.
     */
    public static boolean isNewInstalled(final Context context, final String packageName) {
        if (packageName.equals(WinkManager.calendarComponent.getPackageName())) {
            return false;
        }
        return getNewInstalledSp(context).getInt(packageName, -1) == 1;
    }
    
    /**
     * Runs the pending callback before clearing the fields, so whoever queued it is told on every
     * reset; for example, showUninstallDialog calls this when the app's ApplicationInfo can no
     * longer be found.
     */
    final void resetPendingState() {
        if (pendingCallback != null) {
            pendingCallback.run();
        }
        uninstallPending = false;
        pendingTag = null;
        pendingCallback = null;
        targetComponent = null;
        targetItem = null;
    }

    /**
     * Writes only when the stored value differs from the requested one. Setting 1 uses commit,
     * which writes synchronously; any other value uses apply, which writes in the background.
     * Example: stored -1, request 1 commits; stored 1, request 0 applies; stored 0, request 0
     * writes nothing. The calendar component's package is never written.
     */
    public static void setNewInstalled(final Context context, final String packageName, final int isNewInstalledInt) {
        if (packageName.equals(WinkManager.calendarComponent.getPackageName())) {
            return;
        }
        if (getNewInstalledSp(context).getInt(packageName, -1) != isNewInstalledInt) {
            Logger.logInfo("setNesInstalled packageName:" + packageName + " set to " + isNewInstalledInt);
            if (isNewInstalledInt == 1) {
                getNewInstalledSp(context).edit().putInt(packageName, isNewInstalledInt).commit();
            } else {
                getNewInstalledSp(context).edit().putInt(packageName, isNewInstalledInt).apply();
            }
        }
    }

    /**
     * Detaches the overlay from whatever parent it has and forgets all three view references, so
     * the next showProgressDialog(true) inflates a fresh overlay.
     */
    static void removeProgressDialog(FreezerFolderController freezerFolderController) {
        if(freezerFolderController.progressDialogView != null){
            if(freezerFolderController.progressDialogView.getParent()!=null){
                ((ViewGroup)freezerFolderController.progressDialogView.getParent()).removeView(freezerFolderController.progressDialogView);
            }
            freezerFolderController.progressDialogView = null;
            freezerFolderController.progressBar = null;
            freezerFolderController.sortProgressBar = null;
        }
    }

    /**
     * The sort variant shows the sort background and sort bar and sets sortAnimating; the plain
     * variant clears the background and shows the plain bar. Hiding the plain variant changes no
     * view state before the fade. Requires progressDialogView, sortProgressBar and progressBar to
     * be set, which showProgressDialog ensures before calling.
     */
    private void animateProgressDialog(boolean sortProgress,boolean show){
        if(sortProgress){
            if(show){
                progressDialogView.setBackground(LauncherUtils.getDrawableFromContext(launcher,R.drawable.launcher_sort_background));
                sortProgressBar.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                sortAnimating = true;
            }else{
                sortAnimating = false;
            }
        }else{
            if(show){
                progressDialogView.setBackground(null);
                sortProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        // The runnable handed to animateVisibility detaches the overlay and nulls the references
        // through removeProgressDialog.
        LauncherAnimUtils.animateVisibility(progressDialogView, show, true, new Runnable() {
            @Override
            public void run() {
                removeProgressDialog(FreezerFolderController.this);
            }
        },true);
    }

    /**
     * Calls the hidden PackageManager deletePackage or deletePackageAsUser through reflection,
     * with flags 0 and an observer that only logs. The per-user form is chosen when the user
     * differs from the current one, and the value passed as its user id is the serial number from
     * UserManagerCompat. Any exception, including a missing method, is logged and swallowed, so
     * the caller receives no failure signal.
     */
    static void uninstallApp(final FreezerFolderController controller, String packageName, UserHandleCompat user) {
        final UninstallObserver uninstallObserver = controller.new UninstallObserver();
        try {
            Class<?> pmClass = Class.forName("android.content.pm.PackageManager");
            PackageManager pm = LauncherAppState.getContext().getPackageManager();
            if (!UserHandleCompat.myUserHandle().equals(user)) {
                int userId = (int) UserManagerCompat.getInstance(controller.launcher).getSerialNumberForUser(user);
                Method deleteMethod = pmClass.getMethod("deletePackageAsUser", new Class[]{String.class, IPackageDeleteObserver.class, int.class, int.class});
                deleteMethod.invoke(pm, packageName, uninstallObserver, 0, userId);
                Logger.logDebug("uninstallApp deletePackageAsUser packageName=" + packageName + ", user=" + user);
            } else {
                Method deleteMethod = pmClass.getMethod("deletePackage", new Class[]{String.class, IPackageDeleteObserver.class, int.class});
                deleteMethod.invoke(pm, packageName, uninstallObserver, 0);
                Logger.logDebug("uninstallApp deletePackage packageName=" + packageName);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("uninstallApp invoke deletePackage error! ", e);
        }
    }

    /**
     * Builds the freezer folder's info in memory with fixed values; id -99 and itemType 2 are
     * exactly the values bindItems tests to create or reuse the freezer icon, and the span is 1 by
     * 1.
     */
    public static FolderInfo createFreezerInfo(Context context) {
        FolderInfo info = new FolderInfo();
        info.id = -99L;
        info.container = -100L;
        info.itemType = 2;
        info.title = context.getString(R.string.freezer_title);
        info.isFreezer = true;
        info.minSpanX = info.spanX = 1;
        info.minSpanY = info.spanY = 1;
        return info;
    }

    /**
     * Maps each category value to its position in the order array, so a lower position means
     * earlier in the order. Example: 9 maps to 0, 3 to 1, 7 to 10 and -2 to 13; that map is what
     * the comparator is built from.
     */
    public static Comparator<ItemInfo> createItemComparator() {
        final String[] CategoryNames = Utilities.EMPTY_STRING_ARRAY;
        final int[] CategoryOrderInShortcutMenu = {9, 3, 1, 2, 4, 5, 6, 8, 10, -1, 7, 0, -3, -2};
        SparseIntArray map = new SparseIntArray(CategoryOrderInShortcutMenu.length);
        for (int i = 0; i < CategoryOrderInShortcutMenu.length; i++) {
            map.put(CategoryOrderInShortcutMenu[i], i);
        }
        return new CategoryTypeComparator(map);
    }

    /**
     * Uses the application context so the padding lookup holds no reference to an activity.
     */
    public static Rect getWidgetPadding(Context context, ComponentName cn) {
        return AppWidgetHostView.getDefaultPaddingForWidget(context.getApplicationContext(), cn, null);
    }

    public FolderIcon getMainFolderIcon() {
        return mainFolderIcon;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public ViewGroup getDragLayer(){
        return launcher.getDragLayer();
    }

    /**
     * Must run once before the other instance methods: it looks up the hotseat, model, workspace,
     * icon provider, content layer, drag controller and folder container from the launcher, and it
     * marks the model as not loading. The freezer controller is initialised only under the OS-14
     * UI flag.
     */
    public void setup(FreezerController freezerController){
        hotSeat = launcher.getHotSeat();
        if(FeatureFlags.shouldUseOs14Ui()){
            freezer = freezerController;
            freezerController.init();
        }

        launcherModel = launcher.getModel();
        launcherModel.isLoading = false;
        workspace = launcher.getWorkspace();
        iconCache = LauncherAppState.getInstance().getIconProvider();
        contentLayer = launcher.getContentLayer();
        overlayController = launcher.getDragController();
        folderContainer = (FolderViewContainer) launcher.findViewById(R.id.folder_view_container);
        new WidgetAddHelper(launcher);

        TopDropBar dropBar = launcher.findViewById(R.id.top_drop_bar);
        // The top drop bar is optional in the layout; when present it is set up, hidden and tagged
        // "top_tools".
        if(dropBar!=null) {
            dropBar.setup(launcher);
            dropBar.setVisibility(View.GONE);
            dropBar.setTag("top_tools");
        }

        // The folder container is set up before the blur background is looked up and the BlurState
        // built, and both must exist before any folder opens.
        folderContainer.setupFolderViewContainer();
        launcherBackground = (ImageView) launcher.findViewById(R.id.launcher_gaosi_bg);
        blurState = new BlurState(launcher, launcherBackground);

        // 1: arrange the given page, 5: allow arranging again
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (launcher == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        // Unboxes msg.obj, so a message 1 sent without an Integer object would
                        // throw here.
                        reorderToScreen((Integer)msg.obj);
                        break;
                    case 5:
                        arrangeAllowed = true;
                        break;
                }
            }
        };

        // Refreshes the device profile only when the app's change flags need an update or a static
        // freezer icon already exists. The column count is read before refreshProfile, so the
        // folder grid takes the previous profile's columns, or 0 if there was no profile.
        if (LauncherAppState.getInstance().getChangeFlags().needsUpdate() || FolderIcon.sFreezerIcon != null) {
            final InvariantDeviceProfile idp = DeviceProfileHolder.getProfile();
            final int minCellCountX = idp == null ? 0 : idp.numColumns;
            final int minCellCountY = idp == null ? 0 : idp.numRows;
            DeviceProfileHolder.refreshProfile();

            Objects.requireNonNull(LauncherAppState.getInstance());

            // The freezer folder shows as many columns as the workspace.
            DeviceProfileHolder.getInstance().folderGrid.columns = minCellCountX;
        }
    }

    public boolean isFolderTransitioning(){
        return folderContainer.isAnimating();
    }

    public boolean isFolderOpened(){
        return folderContainer != null && folderContainer.isFolderOpened();
    }

    /**
     * True only for the sort variant; the plain progress bar being visible does not count.
     */
    public boolean isProgressShowing(){
        return sortProgressBar!=null && sortProgressBar.getVisibility()==View.VISIBLE;
    }

    public boolean isUninstallPending(){
        return uninstallPending;
    }

    public void setBlurState(BlurState.State state,boolean anim){
        if(blurState!=null){
            blurState.onBlurStateChanged(state,anim);
        }
    }

    /**
     * Tears down what setup and binding wired: the overlay is detached, the folder page loses its
     * adapter, listeners and views, the folder container is emptied, and the freezer is destroyed.
     * Removing all handler messages last stops a queued arrangement or throttle reset from running
     * afterwards; handler is only non-null after setup.
     */
    public void release(){
        Launcher.resetStaticState();
        if(progressDialogView != null && progressDialogView.getParent()!=null){
            ((ViewGroup)progressDialogView.getParent()).removeView(progressDialogView);
        }
        if (launcher != null) {
            launcher.setWorkspaceLoaded(false);
        }
        if (folderContainer != null) {
            FolderPage folderPage = folderContainer.getFolderViewPage();
            folderPage.setAdapter(null);
            folderPage.clearOnPageChangeListeners();
            folderPage.removeAllViews();
            folderContainer.getFolderTitleContainer().removeAllViews();
            folderContainer.clearFolders();
            folderContainer.removeAllViews();
        }
        if (progressDialogView != null) {
            progressDialogView.setVisibility(View.GONE);
        }
        if (freezer != null) {
            freezer.destroy();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Picks one blur state in fixed priority: a visible freezer wins, then a visible folder in
     * check state maps to FOLDER, a visible folder otherwise maps to FOLDER_CHECKSTATUS, and
     * anything else maps to DESKTOP. Only when not animating is the gaussian layer toggled
     * directly, hidden for DESKTOP and shown otherwise. Example: freezer hidden, folder shown,
     * check state off, no animation gives FOLDER_CHECKSTATUS with the gaussian layer visible.
     */
    public void setBlurForState(final boolean shouldAnimateBackgroundAlpha, final boolean freezerVisible,
                                final boolean folderVisible, final boolean isCheckState){
        if(blurState == null){
            return;
        }
        boolean expectedDisabled = false;
        if (freezerVisible) {
            blurState.onBlurStateChanged(BlurState.State.FREEZER, shouldAnimateBackgroundAlpha);
        } else if(folderVisible && isCheckState){
            blurState.onBlurStateChanged(BlurState.State.FOLDER, shouldAnimateBackgroundAlpha);
        } else if(folderVisible) {
            blurState.onBlurStateChanged(BlurState.State.FOLDER_CHECKSTATUS, shouldAnimateBackgroundAlpha);
        }else {
            blurState.onBlurStateChanged(BlurState.State.DESKTOP, shouldAnimateBackgroundAlpha);
            expectedDisabled = true;
        }
        if(!shouldAnimateBackgroundAlpha && launcher != null){
            final GaussianHelper gHelper = launcher.gaussianHelper;
            if(gHelper != null){
                gHelper.setGaussianVisible(!expectedDisabled);
            }
        }
    }

    /**
     * Delegates to BlurState to return to a given earlier state, optionally animating the
     * background alpha.
     */
    public void setBlurStateDirect(boolean shouldAnimateBackgroundAlpha, BlurState.State state){
        if(blurState != null){
            blurState.onExitToOldBlurState(shouldAnimateBackgroundAlpha,state);
        }
    }

    /**
     * The freezer always gets the fixed freezer title; other folders take their category name
     * unless the category is -2, in which case the existing title is kept. The title change is
     * pushed to the icon, and only ordinary folders, neither freezer nor special, are then
     * registered with the folder container.
     */
    public void updateFolderTitle(FolderIcon folderIcon) {
        FolderInfo info = folderIcon.getFolderInfo();
        if(info == null){
            Logger.logErrorWithThrowable("updateFolderTitle info is null.", Logger.captureStackThrowable());
        }else{
            if (!info.isFreezer) {
                if (info.cateoryType != -2) {
                    info.title = AppCategory.getCategoryName(info.cateoryType, launcher, info.categoryLabel);
                    Logger.logDebug("updateFolderTitle:" +info.title);
                }
            } else {
                info.title = launcher.getString(R.string.freezer_title);
            }
            folderIcon.onTitleChanged(info.title, info);
        }
        if (!folderIcon.getFolderInfo().isFreezer && !folderIcon.getFolderInfo().isSpecialFolder()) {
            folderContainer.onFolderCreated(folderIcon);
        }
    }

    /**
     * A removed special folder also clears mainFolderIcon so later calls do not use a stale icon.
     */
    public void removeFolder(FolderInfo folderInfo){
        if(folderInfo !=null && folderInfo.isSpecialFolder()){
            mainFolderIcon = null;
        }
        folderContainer.onFolderRemoved(folderInfo);
    }

    public void addToFreezer(View v) {
        freezer.onFreezedItemClick(v);
    }

    public void showUnfreezeDialog(View view) {
        freezer.showUnfreezeDialog(view);
    }

    /**
     * Replays a deferred setFullscreen(true) at most once, clearing the flag first.
     */
    public void resumePendingFullscreen(){
        if (pendingFullscreen) {
            pendingFullscreen = false;
            setFullscreen(true);
        }
    }

    /**
     * Only records the state as the one to return to; the blur shown now is not changed.
     */
    public void transitionBlurState(BlurState.State state){
        if (blurState != null) {
            blurState.onlyUpdateOldBlurState(state);
        }
    }

    /**
     * Refuses to open while the container animates, while the workspace is loading or the freezer
     * is not initialised (with a waiting toast), while the dock menu animates, or in landscape on
     * non-folding screens. Note that workspace.onFolderOpening runs before the loading check, so
     * it also runs when opening is refused with the toast.
     */
    public void openFolder(FolderIcon folderIcon,final boolean shouldAnimateBackgroundAlpha,final boolean showFullscreen) {
        if (folderIcon == null || folderContainer == null || folderContainer.isAnimating()) {
            Logger.logDebug("FOLDER_DEBUG openFolder is animing. folderIcon is " + folderIcon);
            return;
        }
        workspace.onFolderOpening();
        boolean handled = launcher.isWorkspaceLoading();
        boolean freezerUninit = (folderIcon.getFolder().isFreezer() && freezer!=null && !freezer.isInitialized());
        if (handled || freezerUninit) {
            launcher.showToast(R.string.waiting_tip);
            return;
        }

        if (LauncherAnimUtils.isDockMenuAnimRunning()) {
            Logger.logDebug("FOLDER_DEBUG openFolder dockMenuAnimRunning, folderIcon is " + folderIcon);
            return;
        }
        if (launcher != null && launcher.isLandscape() && !FoldableScreenUtils.isFoldingScreen(launcher)) {
            Logger.logDebug("FOLDER_DEBUG openFolder is in landscape");
            return;
        }
        boolean isOpened = isFolderOpened();
        Logger.logDebug("FOLDER_DEBUG openFolder info is " + folderIcon.getFolderInfo() + ", isFolderOpened->" + isOpened);
        //close opened folder first
        if (isOpened) {
            // Closing the open folder first, without background alpha animation, keeps at most one
            // folder open in the container.
            closeFolder(folderIcon, false, true);
        }
        if (folderContainer == null) {
            Logger.logError("FOLDER_DEBUG folderContainer is null.");
            return;
        }
        FolderInfo freezerInfo = folderContainer.getFreezerFolderInfo();
        FolderInfo arrangeInfo = folderContainer.getGoogleSpecialFolderInfo();
        // The freezer hides the title strip, is registered with the container if not already,
        // starts its unfreeze animation, shows its add button and posts a raw analytics event.
        if (folderIcon.getFolderInfo().isFreezer) {
            folderContainer.getFolderTitleContainer().setVisibility(View.GONE);
            if (freezerInfo == null) {
                folderContainer.onFolderCreated(folderIcon);
            }
            freezer.startUnfreezeAnimThread();
            folderIcon.getFolder().applyAddButton();
            AthenaTracker.postRawEvent("MFreezerView", null);
        } else if (folderIcon.getFolderInfo().isSpecialFolder()) {
            if (arrangeInfo == null) {
                folderContainer.onFolderCreated(folderIcon);
            }
            folderContainer.getFolderTitleContainer().setVisibility(View.VISIBLE);
            folderIcon.getFolder().applyAddButton();
        } else {
            folderContainer.getFolderTitleContainer().setVisibility(View.VISIBLE);
            folderContainer.getFolderViewPage().setScrollable(true);
            if (freezerInfo != null) {
                folderContainer.onFolderRemoved(freezerInfo);
            }
            if (arrangeInfo != null) {
                folderContainer.onFolderRemoved(arrangeInfo);
            }
            folderContainer.relayoutFolders();
        }
        folderContainer.openFolder(folderIcon, shouldAnimateBackgroundAlpha, showFullscreen);
    }

    public void onFreezerResume() {
        if (freezer != null) {
            freezer.releaseClickedFreezedApps();
        }
    }

    /**
     * Closes any open folder first so the close runs while its pages still exist, then drops
     * adapters, page views and folders, and empties the freezer icon's children.
     */
    public void clearFolder() {
        if (folderContainer != null) {
            if(isFolderOpened()){
                closeFolder(folderContainer.getCurrentFolderIcon(),false,true);
            }
            folderContainer.getFolderViewPage().setAdapter(null);
            folderContainer.clearAdapter();

            folderContainer.getFolderViewPage().removeAllViews();
            folderContainer.clearFolders();
        }
        if(freezer!=null && freezer.freezerIcon!=null){
            freezer.freezerIcon.clearChildren();
        }
    }

    /**
     * Same clearing as resetPendingState but the pending callback is dropped without being run.
     */
    void resetState() {
        uninstallPending = false;
        pendingTag = null;
        pendingCallback = null;
        targetComponent = null;
        targetItem = null;
    }

    /**
     * Stores the callback and tag, then records either the item itself or its target component
     * depending on whether all apps live off the workspace; the other target field keeps whatever
     * it held.
     */
    public void setPendingUninstall(final Runnable pendingCallback, final Object pendingTag, final ItemInfo item) {
        this.pendingCallback = pendingCallback;
        this.pendingTag = pendingTag;
        if (AllAppsConfig.isAllAppsNotOnWorkspace(launcher)) {
            this.targetItem = item;
        } else {
            this.targetComponent = item.getTargetComponent();
        }
    }

    /**
     * The overlay is inflated once into the content layer with both bars hidden, then shown in the
     * requested variant. A hide request does nothing if no overlay exists. Example: (true, true)
     * shows the sort variant and sets sortAnimating; a later (false, true) clears sortAnimating
     * and fades the overlay out, after which it is removed.
     */
    public void showProgressDialog(boolean show,boolean needAsSort){
        if(show){
            if(progressDialogView == null) {
                progressDialogView = launcher.getInflater().inflate(R.layout.progress_dialog, contentLayer,false);
                progressBar = (ProgressBar)progressDialogView.findViewById(R.id.progressBar);
                sortProgressBar = (ProgressBar)progressDialogView.findViewById(R.id.sort_progressBar);
                progressDialogView.setBackground(null);
                sortProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                contentLayer.addView(progressDialogView);
            }
            animateProgressDialog(needAsSort,show);
        }else{
            if(progressDialogView!=null) {
                animateProgressDialog(needAsSort,show);
            }
        }
    }

    /**
     * Throttled arrangement of the current workspace page. Any queued re-enable is dropped so only
     * the one sent below applies. If arrangeItems reports a change, the throttle lasts the page's
     * longest reorder animation delay plus 150 ms; otherwise it lifts at once and the "arranged
     * already" toast shows. Example: a 300 ms maximum delay keeps arranging blocked for 450 ms.
     */
    public void reorderToScreen(int screenIndex) {
        if (!arrangeAllowed) {
            return;
        }
        if (handler.hasMessages(5)) {
            handler.removeMessages(5);
        }
        arrangeAllowed = false;
        boolean isCurrent = false;
        final int currentScreen = launcher.getCurrentWorkspaceScreen();
        long arrangeDelay = 0;
        CellLayout cl = workspace.getScreenWithId(workspace.getScreenIdForPageIndex(workspace.getCurrentPage()));
        // The second argument tells the page whether it is the launcher's current workspace
        // screen.
        if(cl.arrangeItems(screenIndex, (workspace.indexOfChild(cl) == currentScreen))) {
            isCurrent = true;
            arrangeDelay += (cl.getRealTimeReorderMaxAnimDelay() + 150);
        }
        handler.sendMessageDelayed(handler.obtainMessage(5), arrangeDelay);
        if (!isCurrent) {
            launcher.showToast(R.string.arranged_already);
        }
    }

    public boolean isSortAnimating(){
        return sortAnimating;
    }

    /**
     * Shows nothing unless bit 0 of flags is set and no uninstall is pending. If the package's
     * ApplicationInfo cannot be read, the pending state is reset, which runs its callback.
     * Otherwise a themed dialog titled with the app label is built: OK goes to
     * UninstallClickListener, cancel has no listener, and dismissal goes to
     * UninstallDismissListener.
     */
    public void showUninstallDialog(final ComponentName cn, final int flags, final UserHandleCompat user, final View icon) {
        if ((flags & 1) == 0 || uninstallPending) {
            return;
        }
        final String packageNameForUninstall = cn.getPackageName();
        final PackageManager pm = launcher.getApplicationContext().getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(packageNameForUninstall, 0);
        } catch (Exception e) {
            //no need to handle
        }
        if (info == null) {
            Logger.logError("showUninstallDialog can't get applicationInfo, the app :" + packageNameForUninstall + " has already been uninstalled??");
            resetPendingState();
        } else {
            final CharSequence title = info.loadLabel(pm);
            final PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(launcher, ThemedDialog.getDialogStyle(launcher));
            builder.params.title = title;
            final String message = launcher.getString(R.string.uninstall_application_text);
            builder.params.message = message;
            builder.setPositiveButton(android.R.string.ok, new UninstallClickListener(this, icon, packageNameForUninstall, user));
            builder.setNegativeButton(android.R.string.cancel, null);
            final PromptAlertDialog dialog =  builder.create();
            dialog.setOnDismissListener(new UninstallDismissListener(this));

            // Dismisses a still-showing earlier dialog so only one uninstall dialog is on screen,
            // and the field always holds the latest one.
            if (uninstallDialog != null && uninstallDialog.isShowing()) {
                uninstallDialog.dismiss();
            }
            uninstallDialog = dialog;
            uninstallDialog.show();
            // The dialog is also handed to the application object when it is an XApplication.
            XApplication app = XApplication.asXApplication(launcher.getApplication());
            if (app != null) {
                app.setAnimatedDialog(uninstallDialog);
            }
        }
    }

    public void setBlurBitmap(Bitmap bitmap) {
        if(blurState != null){
            blurState.updateBlurBitmap(bitmap);
        }
    }

    public void setBlurProgress(float progress) {
        if (blurState != null) {
            blurState.updateProgress(progress);
        }
    }

    /**
     * Delegates to BlurState's refreshZeroCustom.
     */
    public void clearBlur() {
        if (blurState != null) {
            blurState.refreshZeroCustom();
        }
    }

    /**
     * Binds newly added screens and items, then offers them to the freezer. If new screens arrive
     * while the workspace is reordering, the whole call is re-run once reordering ends and touch
     * state is reset, so screens are never added mid-reorder. A null newScreens skips both that
     * check and the screen binding.
     */
    public void bindAppsAdded(final ArrayList<Long> newScreens,
                              final ArrayList<ItemInfo> addNotAnimated,
                              final ArrayList<ItemInfo> addAnimated,
                              final ArrayList<AppInfo> addedApps) {
        if (newScreens != null) {
            Logger.logInfo("FREEZER_DEBUG bindAppsAdded--newScreens:" + newScreens);
            if (newScreens.size() != 0 && workspace.isReordering(false)) {
                workspace.setonEndReorderingRunnable(new Runnable() {
                    @Override
                    public void run() {
                        bindAppsAdded(newScreens, addNotAnimated, addAnimated, addedApps);
                    }
                });
                workspace.resetTouchState();
                return;
            }
            launcher.bindAddScreens(newScreens);
        }
        if (addNotAnimated != null && !addNotAnimated.isEmpty()) {
            Logger.logInfo("FREEZER_DEBUG bindAppsAdded--addNotAnimatedSize:" + addNotAnimated.size());
            // Non-animated items are bound before animated ones, and the screens are updated after
            // both.
            launcher.bindItemsRange(addNotAnimated, 0, addNotAnimated.size(), false, true);
        }
        if (addAnimated != null && !addAnimated.isEmpty()) {
            Logger.logInfo("FREEZER_DEBUG bindAppsAdded--addAnimated:" + addAnimated.size());
            launcher.bindItemsRange(addAnimated, 0, addAnimated.size(), true, true);
        }

        workspace.updateScreens(false, null, 0, false);

        // Freezer placement is skipped while the model is loading. Every bound item and a shortcut
        // built from each added app are passed to addToFreezerIfNeeded; an added app with category
        // type 0 sets the static AppCategory.enabled flag.
        if (!launcherModel.isLoading && freezer != null) {
            if (addNotAnimated != null && !addNotAnimated.isEmpty()) {
                for (ItemInfo item : addNotAnimated) {
                    freezer.addToFreezerIfNeeded(item);
                }
            }
            if (addAnimated != null && !addAnimated.isEmpty()) {
                for (ItemInfo item : addAnimated) {
                    freezer.addToFreezerIfNeeded(item);
                }
            }
            if (addedApps != null && addedApps.size() > 0) {
                for (AppInfo app : addedApps) {
                    if (app.cateoryType == 0) {
                        AppCategory.enabled = true;
                    }
                    freezer.addToFreezerIfNeeded(app.makeShortcut());
                }
            }
        }
    }

    /**
     * Updates the disabled state of the freezer folder's shortcuts whose package matches.
     */
    public void bindAppsUpdated(final ArrayList<AppInfo> apps, final Pair<StringMatcher, Boolean> forFreezer) {
        // Both arguments null is treated as the end of a load: the plain progress overlay is
        // hidden and the workspace marked loaded.
        if(apps == null && forFreezer == null){
            Logger.logError(">bindAppsUpdated--apps is null!");
            showProgressDialog(false,false);
            if (launcher != null) {
                launcher.setWorkspaceLoaded(true);
            }
            return;
        }
        if (freezer != null) {
            FolderIcon freezerIcon = freezer.freezerIcon;
            if (freezerIcon == null) {
                Logger.logDebug("updateFreezerStates freezerIcon is null.");
            } else {
                // Only forFreezer affects views here; apps is only logged at the end.
                if (forFreezer != null) {
                    Folder freezerFolder = freezerIcon.getFolder();
                    if (freezerFolder != null) {
                        ViewGroup container = freezerFolder.content.getShortcutsAndWidgets();
                        StringMatcher matcher = forFreezer.first;
                        Boolean isDisabled = forFreezer.second;
                        final int N = container.getChildCount();
                        for (int i = 0; i < N; ++i) {
                            // Every child of the freezer's shortcut container is cast to
                            // BubbleTextView.
                            BubbleTextView textView = (BubbleTextView) container.getChildAt(i);
                            if (textView != null && textView.getTag() instanceof ShortcutInfo) {
                                ShortcutInfo info = (ShortcutInfo) textView.getTag();
                                // Placeholders and shortcuts without a target component are
                                // skipped because there is no package to match.
                                if (info.isPlaceholder || info.getTargetComponent() == null) {
                                    continue;
                                }

                                String pkg = info.getTargetComponent().getPackageName();
                                if (matcher.matches(pkg)) {
                                    // The info flag becomes 4 when disabled and 0 otherwise; the
                                    // icon is redrawn in the matching state only when it is a
                                    // FastBitmapDrawable, so other icons keep their look.
                                    info.isDisabled = isDisabled ? 4 : 0;
                                    Drawable icon = textView.getIcon();
                                    if (icon instanceof FastBitmapDrawable) {
                                        ((FastBitmapDrawable) icon).setState(isDisabled ? FastBitmapDrawable.State.DISABLED : FastBitmapDrawable.State.NORMAL);
                                        textView.setIcon(icon);
                                        textView.invalidate();
                                        Logger.logDebug("updateFreezerStates : " + pkg + ", isDisabled:" + isDisabled);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        Logger.logInfo(">bindAppsUpdated--apps:" + apps + ", forFreezer:" + forFreezer);
    }

    /**
     * Binds items [start, end) of the list. Folder contents go into their folder icon, folders and
     * shortcuts become views placed with addInScreen, widgets are bound by the launcher itself,
     * and an unknown item type throws. Items that cannot be placed are deleted from the database
     * and re-added in one batch at the end. The last item with a nonzero sourceType is passed to
     * handleBindTag once the loop ends.
     */
    public void bindItems(ArrayList<ItemInfo> shortcuts, int start, int end, boolean animateIcons) {
        AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        ArrayList<Animator> bounceAnims = new ArrayList<>();
        boolean needAnimateIcons = (animateIcons && launcher.canRunNewAppsAnimation());
        ArrayList<Long> newScreens = new ArrayList<>();
        ArrayList<ItemInfo> installedItems = new ArrayList<>();
        ItemInfo tagItem = null;
        long newScreenIndex = -1;
        for (int i = start; i < end; i++) {
            final ItemInfo item = shortcuts.get(i);

            // Short circuit if we are loading dock items for a configuration which has no dock
            if (item.container == ItemInfo.CONTAINER_HOTSEAT &&
                    hotSeat == null) {
                continue;
            }

            // A later item with a nonzero source type replaces an earlier one, so only the last is
            // handled.
            if (item.sourceType != 0) {
                Logger.logDebug("bindItems found item tag : " + item.sourceType + ", item is " + item);
                tagItem = item;
            }

            View view = null;

            // Shortcuts inside a folder are added to their folder icon instead of the workspace.
            if (item instanceof ShortcutInfo && item.container > -1) {
                FolderIcon parentIcon = launcher.getFolderIcon(item.container);
                if (parentIcon == null) {
                    Logger.logDebug("FolderConfig isFolderItem folderIcon is null : " + item);
                    LauncherModel.deleteItemFromDatabase(launcher, item);
                    installedItems.add(item);
                } else {
                    Logger.logDebug("FolderConfig isFolderItem addItem:" + item);
                    parentIcon.addItem((ShortcutInfo) item);
                }
                continue;
            }

            switch (item.itemType) {
                case 2:
                    // Id -99 marks the freezer folder, matching createFreezerInfo. An existing
                    // freezer icon view is reused when the freezer returns one; otherwise a
                    // freezer icon is created, registered with the freezer and titled.
                    if (item.id == -99L) {
                        if(freezer == null){
                            Logger.logError("RECORD_DEBUG bindFreezer error.mFreezer is null!");
                            view = null;
                            break;
                        }
                        view = freezer.reuseIconView(item);
                        if (view == null) {
                            final CellLayout cellLayout = workspace.getScreenWithId(item.screenId);
                            final FolderIcon folderIcon = FolderIcon.create(R.layout.x_freezer_folder_icon,
                                    launcher, cellLayout, (FolderInfo) item);
                            view = folderIcon;
                            Logger.logInfo("FREEZER_DEBUG bindItems create freezer folder...view:" + view + ",freezer ? " + ((FolderInfo) item).isFreezer);
                            freezer.setFreezerIcon(folderIcon);
                            updateFolderTitle(folderIcon);
                        }
                    } else {
                        final CellLayout cellLayout = workspace.getScreenWithId(item.screenId);
                        final FolderInfo folderInfo = (FolderInfo) item;
                        final FolderIcon folderIcon = FolderIcon.create(R.layout.x_folder_icon, launcher, cellLayout, folderInfo);
                        view = folderIcon;
                        // A special folder becomes mainFolderIcon, the icon later cleared by
                        // removeFolder.
                        if(folderInfo.isSpecialFolder()){
                            mainFolderIcon = folderIcon;
                        }
                        updateFolderTitle(folderIcon);
                    }
                    break;
                case 0:
                case 1:
                case 7:
                    ShortcutInfo app = (ShortcutInfo) item;
                    if (app.isVirtualFolderIcon) {
                        app.updateVirtualFolderIcon(launcher);
                    }

                    // Resolve a cell collision on the desktop before binding the shortcut
                    if (item.container == ItemInfo.CONTAINER_DESKTOP) {
                        final CellLayout cellLayout = workspace.getScreenWithId(item.screenId);
                        if (cellLayout != null && cellLayout.isOccupied(item.cellX, item.cellY)) {
                            final View collisionView = cellLayout.getChildAt(item.cellX, item.cellY);
                            final Object collisionTag = collisionView != null ? collisionView.getTag() : null;
                            String collisionMessage = "Collision while binding workspace item: " + item +
                                    ". Collides with " + collisionTag;
                            if (collisionTag instanceof ItemInfo && ((ItemInfo) collisionTag).id == -1) {
                                cellLayout.removeViewInLayout(collisionView);
                            } else {
                                LauncherAppState.onItemCollision();
                                Logger.logError(collisionMessage);
                                try {
                                    if (collisionTag instanceof ItemInfo) {
                                        LauncherModel.updateItemInDatabaseSync(launcher, (ItemInfo) collisionTag, false);
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logErrorException("Update Collision item:", e);
                                }
                                LauncherModel.deleteItemFromDatabase(launcher, app);
                                installedItems.add(app);
                                continue;
                            }
                        }
                    }

                    view = launcher.createShortcut(app);
                    break;
                case 4:
                case 5:
                    // Widget types are placed by bindAppWidget, so view stays null and addInScreen
                    // below is skipped, but their screen can still drive the new-app animation.
                    launcher.bindAppWidget((IntentItemInfo) item, bounceAnims, needAnimateIcons, i, true);
                    if (needAnimateIcons) {
                        newScreenIndex = item.screenId;
                    }
                    view = null;
                    break;
                case 6:
                case 8:
                    // Types 6 and 8 are parented by the hotseat when their container is the
                    // hotseat, otherwise by their workspace screen.
                    ViewGroup parent = item.container == ItemInfo.CONTAINER_HOTSEAT ? hotSeat : workspace.getScreenWithId(item.screenId);
                    view = launcher.createContainerShortcut(parent, (ShortcutInfo) item);
                    break;
                default:
                    throw new RuntimeException("Invalid Item Type");
            }

            if (view != null) {
                workspace.addInScreen(view, item.container, item.screenId, item.cellX,
                        item.cellY, item.spanX, item.spanY);
            }

            // Collects each distinct screen id seen in this batch; the list is local and cleared
            // at the end.
            if (!newScreens.contains(item.screenId)) {
                newScreens.add(item.screenId);
            }

            if (needAnimateIcons && view != null) {
                launcher.addBounceAnimation(view, bounceAnims, true, i);
                newScreenIndex = item.screenId;
            }
        }
        // Items displaced by a missing folder or a cell collision are handed back to the model to
        // be added and bound in new positions.
        if (!installedItems.isEmpty()) {
            LauncherModel model = launcher.getModel();
            Objects.requireNonNull(model);
            Logger.logDebug("addAndBindFixedWorkspaceItems:" + installedItems);
            model.addAndBindAddedWorkspaceItems(launcher, installedItems, true, true, true);
        }

        if (needAnimateIcons) {
            int itemsSize = bounceAnims.size();
            // newScreenIndex is above -1 only when an animated view or widget was bound, holding
            // the screen id of the last one. Example: new icons landed on screen 3 while the next
            // page shows screen 1, so the runner drops at screen 3's page index and is posted at
            // once; if they landed on the shown screen, the drop index is -1 and the runner waits
            // newAppsAnimationDelay.
            if (newScreenIndex > -1) {
                final Workspace n = workspace;
                final long screenId = workspace.getScreenIdForPageIndex(workspace.getNextPage());
                final int index = workspace.getPageIndexForScreenId(newScreenIndex);
                if (newScreenIndex != screenId) {
                    ActivityTracker<Launcher> tracker = Launcher.sActivityTracker;
                    DragIconRunner runner = new DragIconRunner(n, anim, bounceAnims);
                    runner.setDropIndex(index, false);
                    launcher.prepareNewAppsAnimation(false);
                    n.postDelayed(runner, 0);
                } else {
                    DragIconRunner runner = new DragIconRunner(n, anim, bounceAnims);
                    runner.setDropIndex(-1, true);
                    n.postDelayed(runner, Launcher.newAppsAnimationDelay);
                }
            }
        }
        handleBindTag(tagItem);
        workspace.requestLayout();
        newScreens.clear();
    }

    /**
     * Tags 98 and 97 both reset the source type to 0, finish the workspace reorder and hide the
     * sort overlay; 97 also clears the item's screen id list. Returns whether a tag was handled,
     * so null or any other value gives false.
     */
    public boolean handleBindTag(ItemInfo tagItem) {
        if(tagItem !=null && tagItem.sourceType == 98){
            tagItem.sourceType = 0;
            workspace.finishReorder();
            showProgressDialog(false,true);
            return true;
        }else if(tagItem !=null && tagItem.sourceType == 97){
            tagItem.sourceType = 0;
            workspace.finishReorder();
            showProgressDialog(false,true);
            tagItem.screenIdList = null;
            return true;
        }
        return false;
    }

    /**
     * Requires alpha exactly 1.0, so an overlay mid-fade reads as not shown.
     */
    public boolean isProgressDialogShown() {
        return progressDialogView != null && progressDialogView.getVisibility() == View.VISIBLE
                && progressDialogView.getAlpha() == 1.0f;
    }

    /**
     * Nothing changes on notched screens. false adds FLAG_FULLSCREEN at once; true clears it,
     * unless a drag is running, in which case the request waits in pendingFullscreen until
     * resumePendingFullscreen.
     */
    public void setFullscreen(final boolean enable) {
        if (launcher != null && !ItelUtils.hasNotch(launcher)) {
            // If we have a notch, do not hide the status bar
            if (!enable) {
                WindowManager.LayoutParams winParams = launcher.getWindow().getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                launcher.getWindow().setAttributes(winParams);
            } else {
                if (!overlayController.isDragging()) {
                    WindowManager.LayoutParams winParams = launcher.getWindow().getAttributes();
                    winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    launcher.getWindow().setAttributes(winParams);
                } else {
                    pendingFullscreen = true;
                }
            }
        }
    }

    /**
     * The index is a child position in the workspace; a position with no child gives false, and
     * any child found is cast to CellLayout.
     */
    public boolean isPageAnimating(int index) {
        if(workspace == null){
            return false;
        }
        CellLayout cellLayout = (CellLayout)workspace.getChildAt(index);
        return (cellLayout != null && cellLayout.isAnimating());
    }

    /**
     * Needs both pendingTag and targetComponent to be set. When all apps live off the workspace,
     * the item must be the very same object recorded; otherwise the item's target component must
     * equal the recorded one.
     */
    public boolean isUninstallTarget(ItemInfo item) {
        boolean match = false;
        if (pendingTag != null && targetComponent != null) {
            if (AllAppsConfig.isAllAppsNotOnWorkspace(launcher)) {
                match = (targetItem == item);
            } else {
                ComponentName source = item.getTargetComponent();
                if (targetComponent.equals(source)) {
                    match = true;
                }
            }
        }
        return match;
    }

    /**
     * Without a folder container the close is only logged, together with a captured stack trace.
     */
    public void closeFolder(FolderIcon folderIcon,final boolean shouldAnimateBackgroundAlpha,final boolean animateFolderIcon){
        if (folderContainer != null) {
            folderContainer.closeFolder(folderIcon, shouldAnimateBackgroundAlpha, animateFolderIcon);
        } else {
            Logger.logErrorWithThrowable("closeFolder error, folderContainer is null.", Logger.captureStackThrowable());
        }
    }

    /**
     * Closes the current folder through the container, which must already exist from setup.
     */
    public void collapseFolder(){
        folderContainer.closeCurrentFolder(true, false);
    }

    /**
     * Gives folders an ordering key: the freezer gets Integer.MAX_VALUE, the special folder -99,
     * and an enabled cloud folder 10000. A hotseat folder gets cellX - 5, so cellX 2 gives -3. A
     * workspace folder gets pageIndex * columns * rows + cellY * rows + cellX + 1; with page 2, 4
     * columns, 5 rows, cellY 1 and cellX 3 that is 40 + 9 = 49. A null info or workspace is logged
     * and gives 0.
     */
    public int getPageOrderValue(FolderInfo folderInfo) {
        if (folderInfo != null && workspace != null) {
            if (folderInfo.isFreezer) {
                return Integer.MAX_VALUE;
            }
            if(folderInfo.isSpecialFolder()) {
                return -99;
            }
            if(CloudFolderUtils.getInstance().isOpenEnabled() && CloudFolderUtils.isCloudFolder(folderInfo)){
                return 10000;
            }
            long container = folderInfo.container;
            int y = folderInfo.cellY;
            int x = folderInfo.cellX;
            long screen;
            int index;
            if (container == ItemInfo.CONTAINER_HOTSEAT) {
                x = x - 5;
            } else {
                screen = folderInfo.screenId;
                index = workspace.getPageIndexForScreenId(screen);
                final int rowCount = AllAppsConfig.getAllAppsRowCount();
                x = index * AllAppsConfig.getAllAppsColumnCount() * rowCount
                    + (y * AllAppsConfig.getAllAppsRowCount() + x + 1);
            }
            return x;
        }
        Logger.logError(">getPageOrderValue--error..folderinfp:" + folderInfo + ",workspace:" + workspace);
        return 0;
    }

    public FolderViewContainer getFolderContainer(){
        return folderContainer;
    }

    public FreezerController getFreezer(){
        return freezer;
    }

    /**
     * Null when the freezer was never set up or has no icon yet.
     */
    public FolderIcon getFreezerFolderIcon(){
        return freezer!=null ? freezer.freezerIcon : null;
    }

    /**
     * Receives the result of a reflective delete from uninstallApp and only logs the package and
     * return code; no controller state changes here.
     */
    private class UninstallObserver extends IPackageDeleteObserver.Stub {
        UninstallObserver() {
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) {
            Logger.logError("packageDeleted app:" + packageName + ", returnCode is " + returnCode);
        }
    }
}
