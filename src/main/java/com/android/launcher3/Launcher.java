package com.android.launcher3;

import android.content.SharedPreferences;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.model.FolderDataSet;
import com.android.launcher3.model.WidgetsModel;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.ActivityTracker;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.ItemHolder;
import com.android.launcher3.util.OnboardingPrefs;
import com.android.launcher3.util.IterableLongSparseArray;
import com.android.launcher3.util.ItemMatcher;
import com.android.launcher3.util.TouchController;
import com.android.launcher3.widget.BaseWidget;
import com.android.launcher3.widget.CustomWidgetHelper;
import com.android.launcher3.widget.WidgetCallback;
import com.android.launcher3.widget.WidgetHandler;
import com.android.quickstep.src.com.android.launcher3.QuickstepAppTransitionManagerImpl;
import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.google.android.libraries.launcherclient.ZsPlanAppInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.FreezerFolderController;
import com.transsion.launcher.LauncherLog;
import com.transsion.launcher.XLauncher;
import com.transsion.xlauncher.folder.Folder;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;
import com.transsion.xlauncher.library.gaussian.GaussianWpLayer;
import com.transsion.xlauncher.folder.FolderViewContainer;
import com.transsion.xlauncher.freezer.Freezer;
import com.transsion.xlauncher.gesture.GestureHelper;
import com.transsion.xlauncher.gesture.LauncherGestureDetector;
import com.transsion.xlauncher.h5center.H5DataModel;
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.xlauncher.library.widget.IslSettingsManager;
import com.transsion.xlauncher.pageIndicator.PageIndicatorWrapper;
import com.transsion.xlauncher.popup.PopupContainer;
import com.transsion.xlauncher.popup.PopupDataProvider;
import com.transsion.xlauncher.popup.PopupHelper;
import com.transsion.xlauncher.powersavemode.PowerSaverHelper;
import com.transsion.xlauncher.recentdock.RecentDockHelper;
import com.transsion.xlauncher.search.bean.SearchResult;
import com.transsion.xlauncher.popup.MultiHashMap;

import app.unlock.UnlockManager;
import base.launcher.core.select.MultiChoiceController;
import i.g.x.gaussian.GaussianHelper;
import launcher.overlay.OverlayClientProxy;

import com.transsion.xlauncher.h5center.bean.ThemeIconHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The home screen activity. It lays out the workspace pages, the hotseat, the page indicator, the
 * folders and the all-apps list inside its drag layer, binds the items that the model loads,
 * opens apps on a tap and starts drags and popups on a long press.
 */
public class Launcher extends StatefulActivity<LauncherState> implements LauncherModel.Callbacks, com.transsion.xlauncher.hide.HideAppsNavigator.HideAppsCallback,
        View.OnClickListener, View.OnLongClickListener {

    public static final String TAG = "Launcher";
    /** How long the pages scroll to show a searched app. */
    private static final int LOCATE_SCROLL_DURATION = 300;

    /** Tracks the created home activity for the parts that wait for it. */
    public static final ActivityTracker<Launcher> ACTIVITY_TRACKER = new ActivityTracker<>();
    /** The same tracker as {@link #ACTIVITY_TRACKER}. */
    public static final ActivityTracker<Launcher> sActivityTracker = ACTIVITY_TRACKER;

    /** How long a newly bound page waits before the workspace scrolls to it. */
    public static final int NEW_SCREEN_DELAY = 500;
    public static final int NEW_SCREEN_SCROLL_DELAY = 300;
    public static final int newAppsAnimationDelay = 500;
    /** Delay of the drag-in animation of several icons at once. */
    public static final int D3 = 100;

    public static boolean isClosingToHome = false;
    public static boolean sIsDefaultLauncher = false;
    public static boolean sPendingPermissionRequest = false;
    public static boolean parallelExitAnimEnabled = true;
    public static boolean restrictedOverScrollEnabled = false;
    public static boolean isSearchOverlayActive = false;
    public static boolean SPLIT_SHORTCUT_ENABLED = true;
    /** The item whose activity the minus-one screen started. */
    public static ItemInfo overlayItemInfo = null;
    public static final TouchTracker sTouchTracker = new TouchTracker();

    private static boolean sRestrictedLayout = false;
    private static boolean sSmallWindowAnimEnabled = false;
    private static boolean sButtonNavGestureEnabled = false;
    private static final ArrayList<String> sDumpLogs = new ArrayList<>();

    /**
     * Scroll callbacks of the minus-one screen; each client handles the calls it knows.
     */
    public interface OverlayScrollCallbacks {
        default void onScrollInteractionBegin2() {
        }

        default void onScrollInteractionEnd2(float velocity) {
        }

        default boolean onScrollChange2(float progress, boolean rtl) {
            return false;
        }

        default void resetOverlay() {
        }

        default void onScrollInteractionEnd(float progress) {
        }

        default void onScrollChange(float progress, boolean rtl) {
        }

        default void closeOverlay() {
        }

        default void onOverlayIdle() {
        }
    }

    /**
     * Remembers where the last touch of the home screen went down.
     */
    public static final class TouchTracker {
        public float downX = -1;
        public float downY = -1;

        public void reset() {
            downX = -1;
            downY = -1;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Runnable> onResumeCallbacks = new ArrayList<>();
    private final Rect insets = new Rect();

    LauncherModel model;
    private InvariantDeviceProfile idp;
    private StateManager<LauncherState> stateManager;
    private OnboardingPrefs onboardingPrefs;

    private DragLayer dragLayer;
    private Workspace workspace;
    private HotSeat hotseat;
    private PageIndicatorWrapper pageIndicator;
    private FrameLayout wallpaperLayout;
    private FrameLayout topBarLayout;
    private FrameLayout foregroundLayer;
    private FrameLayout followHandsLayout;
    private ViewGroup overviewPanel;
    private View allAppsButton;
    private AllAppsContainerView appsView;
    private FolderViewContainer folderContainer;
    public ImageView blurWallpaperView;
    /** The blur over the wallpaper that follows a swipe on the workspace. */
    public GaussianLayer gaussianLayer;
    /** The wallpaper picture under the blur, from a screenshot of the wallpaper. */
    public GaussianWpLayer gaussianWpLayer;

    private DragController dragController;
    /** The drag controller, under the name the workspace's effects read. */
    public DragController dragTracker;
    private XLauncher xLauncher;
    private FreezerFolderController folderController;
    private Freezer freezer;
    private PopupHelper popupHelper;
    private PowerSaverHelper powerSaverHelper;
    private com.transsion.xlauncher.update.UpdateManager updateManager;
    private com.transsion.xlauncher.dialoghome.prompt.PromptDialoger promptDialoger;
    private PopupDataProvider popupDataProvider;
    private MultiChoiceController multiChoiceController;
    private GestureHelper gestureHelper;
    private LauncherGestureDetector launcherGestureDetector;
    private RecentDockHelper recentDockHelper;
    private UnlockManager unlockManager;
    private WorkspaceFollowHandsController followHandsController;
    private LauncherStateTransitionAnimation stateTransition;
    private LauncherAppWidgetHost appWidgetHost;
    private H5DataModel h5DataModel;
    private IslSettingsManager islSettingsManager;
    private HotGameModel hotGameModel;
    public OverlayClientProxy mOverlayClientProxy;
    public GaussianHelper gaussianHelper;
    public FolderDataSet folderDataSet;
    private final HotseatConfig hotseatConfig = new HotseatConfig();
    private final InteractionState interactionState = new InteractionState();

    private boolean workspaceLoading = true;
    private boolean paused = true;
    private boolean visible;
    private boolean editMode;
    private boolean smartSorting;
    private boolean draggingFromMenu;
    private boolean inZeroScreen;
    private boolean overlayMoving;
    private boolean pageSnapEnabled = true;
    private boolean onResumeCallbacksRunning;
    private boolean interactive = true;
    private boolean searchVisible = true;
    private boolean hotseatVisible = true;
    private boolean freezerVisible = true;
    private boolean allAppsVisible;
    private boolean dragHintVisible;
    private boolean guideShowing;
    private int specialFolderState;
    private int loadingProgress;
    private int lastSelectedPage = -1;
    private ArrayList<AppInfo> allApps = new ArrayList<>();
    private MultiHashMap<ComponentKey, String> deepShortcutMap;
    private WidgetsModel widgetsModel;

    // ---------------------------------------------------------------- static helpers

    /**
     * The home activity behind a context.
     */
    public static Launcher getLauncher(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return ACTIVITY_TRACKER.getActivity();
    }

    /**
     * Options that let an activity start scale up from the view that was tapped.
     */
    public static Bundle getActivityLaunchOptions(View v, Context context) {
        if (v == null) {
            return null;
        }
        int left = 0;
        int top = 0;
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        if (v instanceof BubbleTextView && ((BubbleTextView) v).getIcon() != null) {
            Rect bounds = new Rect();
            ((BubbleTextView) v).getIconBounds(bounds);
            left = bounds.left;
            top = bounds.top;
            width = bounds.width();
            height = bounds.height();
        }
        return ActivityOptions.makeClipRevealAnimation(v, left, top, width, height).toBundle();
    }

    public static Bundle getLaunchOptions(View v, Context context) {
        return getActivityLaunchOptions(v, context);
    }

    public static Bundle createLaunchOptions(View v, Context context) {
        return getActivityLaunchOptions(v, context);
    }

    public static Bundle getLaunchOptionsBundle(View v, Context context) {
        return getActivityLaunchOptions(v, context);
    }

    public static void addDumpLog(String tag, String log, boolean debugLog) {
        if (debugLog) {
            Log.d(tag, log);
        }
        synchronized (sDumpLogs) {
            sDumpLogs.add(tag + ": " + log);
            if (sDumpLogs.size() > 200) {
                sDumpLogs.remove(0);
            }
        }
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    /**
     * Whether the layout keeps the minus-one screen and the pages from scrolling past their ends.
     */
    public static boolean isRestrictedLayout() {
        return sRestrictedLayout;
    }

    public static boolean isSmallWindowAnimEnabled() {
        return sSmallWindowAnimEnabled;
    }

    public static boolean isButtonNavGestureEnabled() {
        return sButtonNavGestureEnabled;
    }

    /**
     * Forgets the static state of a launcher that is going away.
     */
    public static void resetStaticState() {
        isClosingToHome = false;
        overlayItemInfo = null;
        sTouchTracker.reset();
    }

    public static void resetAnimationState() {
        isClosingToHome = false;
    }

    /**
     * Makes the model work out the folder categories again (the category data changed).
     */
    public static void refreshFolderCategories() {
        Launcher launcher = ACTIVITY_TRACKER.getActivity();
        if (launcher != null && launcher.model != null) {
            launcher.model.forceReload();
        }
    }

    public static void prepareCategoryLookup() {
        Launcher launcher = ACTIVITY_TRACKER.getActivity();
        if (launcher != null && launcher.model != null && launcher.model.getFolderAssorter() != null) {
            launcher.model.getFolderAssorter().toString();
        }
    }

    // ---------------------------------------------------------------- life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance();
        idp = app.getInvariantDeviceProfile();
        initDeviceProfile(idp);
        model = app.getModel();
        app.getDynamicIconCache().init(this, this);
        stateManager = new StateManager<>(this, LauncherState.NORMAL);
        onboardingPrefs = createOnboardingPrefs(Utilities.getPrefs(this));

        dragController = new DragController(this);
        dragTracker = dragController;
        multiChoiceController = new MultiChoiceController(this);
        popupDataProvider = new PopupDataProvider(this, null);

        setContentView(R.layout.launcher);
        setupViews();

        xLauncher = new XLauncher(this);
        freezer = new Freezer(this);
        // The folder container reads the folder controller while it is bound.
        folderController = new FreezerFolderController(this);
        folderController.setup(new com.transsion.xlauncher.freezer.FreezerController(this));
        xLauncher.bindLauncher(freezer);
        // The launcher's own widgets, in the slots their helpers read: the clean widget in 0
        // (CleanWidgetUtils), the wallpaper switch in 1 (WallpaperUtils); sharp news in 2.
        registerWidget(0, null, null, new com.transsion.xlauncher.clean.CleanHelper(this));
        registerWidget(1, null, new com.transsion.xlauncher.switchwallpaper.SwitchWallpaperHandler(), null);
        registerWidget(2, null, null, new com.android.launcher3.widget.sharpnews.SharpNewsWidgetHelper());
        popupHelper = new PopupHelper(this);
        recentDockHelper = new RecentDockHelper(this);
        gestureHelper = new GestureHelper(this);
        followHandsController = new WorkspaceFollowHandsController(this);
        stateTransition = new LauncherStateTransitionAnimation(this);
        unlockManager = new UnlockManager(this);
        mOverlayClientProxy = new OverlayClientProxy(this);
        mOverlayClientProxy.initOverlay();
        folderDataSet = model.folderDataSet;
        powerSaverHelper = new PowerSaverHelper(this);
        if (powerSaverHelper.isPowerSaverEnabled()) {
            powerSaverHelper.enterPowerSaverMode();
        }

        appWidgetHost = new LauncherAppWidgetHost(this);
        appWidgetHost.startListening();

        ACTIVITY_TRACKER.onActivityCreated(this);
        model.addCallbacks(this);
        // -1001: no page was saved; the loader binds the workspace's current page first then.
        int currentPage = savedInstanceState != null ? savedInstanceState.getInt("launcher.current_screen", -1001) : -1001;
        model.startLoader(currentPage);
        // The update check runs once per start; its prompt waits in the queue for a resume.
        updateManager = new com.transsion.xlauncher.update.UpdateManager(this);
        updateManager.loadUpdateData();
        promptDialoger = new com.transsion.xlauncher.dialoghome.prompt.PromptDialoger();
        promptDialoger.add(updateManager.getTracker(),
                new com.transsion.xlauncher.hide.prompt.EnterPromptController(this).getBehavior());
    }

    private void initDeviceProfile(InvariantDeviceProfile idp) {
        int orientation = getResources().getConfiguration().orientation;
        DeviceProfile profile = idp.getDeviceProfile(orientation);
        if (profile == null) {
            profile = new DeviceProfile.Builder(this, idp).setSize(
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels).build();
        }
        deviceProfile = profile;
    }

    private void setupViews() {
        dragLayer = findViewById(R.id.drag_layer);
        workspace = findViewById(R.id.workspace);
        hotseat = findViewById(R.id.hotseat);
        pageIndicator = findViewById(R.id.page_indicator);
        wallpaperLayout = findViewById(R.id.launcher_wallpaper_layout);
        topBarLayout = findViewById(R.id.launcher_top_bar_layout);
        foregroundLayer = findViewById(R.id.launcher_foreground_layer);
        followHandsLayout = findViewById(R.id.launcher_follow_hands_layout);
        overviewPanel = findViewById(R.id.overview_panel);
        folderContainer = findViewById(R.id.folder_view_container);
        blurWallpaperView = findViewById(R.id.launcher_gaosi_bg);
        gaussianLayer = findViewById(R.id.launcher_gaussian_layer);
        View apps = findViewById(R.id.apps_view);
        appsView = apps instanceof AllAppsContainerView ? (AllAppsContainerView) apps : null;

        dragLayer.setup(this, dragController);
        workspace.setup(dragController);
        workspace.setPageSwitchListener(null);
        workspace.setOnLongClickListener(this);
        hotseat.setOnLongClickListener(this);
        dragController.setMoveHandlerView(dragLayer);
        dragController.setScrollView(dragLayer);

        dragLayer.setOnApplyWindowInsetsListener((v, windowInsets) -> {
            android.graphics.Insets systemBars = windowInsets.getInsets(WindowInsets.Type.systemBars());
            Rect newInsets = new Rect(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            applyInsets(newInsets);
            return windowInsets;
        });
        applyInsets(new Rect());
    }

    /**
     * Lays the workspace and hotseat out inside the window insets.
     */
    private void applyInsets(Rect newInsets) {
        insets.set(newInsets);
        deviceProfile.updateInsets(newInsets);
        dragLayer.setInsets(newInsets);
        ViewGroup.MarginLayoutParams hotseatLp = (ViewGroup.MarginLayoutParams) hotseat.getLayoutParams();
        hotseatLp.height = deviceProfile.hotseatBarSizePx + newInsets.bottom;
        hotseat.setPadding(deviceProfile.horizontalPaddingPx, deviceProfile.hotseatBarTopPaddingPx,
                deviceProfile.horizontalPaddingPx, deviceProfile.hotseatBarBottomPaddingPx + newInsets.bottom);
        hotseat.setLayoutParams(hotseatLp);
        workspace.setPadding(deviceProfile.horizontalPaddingPx, newInsets.top,
                deviceProfile.horizontalPaddingPx, deviceProfile.workspaceBottomPaddingPx);
        if (pageIndicator != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pageIndicator.getLayoutParams();
            lp.bottomMargin = deviceProfile.hotseatBarSizePx + newInsets.bottom;
            pageIndicator.setLayoutParams(lp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mOverlayClientProxy.onStart();
        if (appWidgetHost != null) {
            appWidgetHost.setListenIfResumed(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        visible = true;
        ACTIVITY_TRACKER.onActivityResume(this);
        handler.post(this::onDeferredResume);
        powerSaverHelper.onResume();
        if (mOverlayClientProxy != null) {
            mOverlayClientProxy.onResume();
        }
    }

    /**
     * Runs the resume work that waits for the first frame after onResume.
     */
    public void onDeferredResume() {
        runOnResumeCallbacks();
        promptDialoger.showWith(com.transsion.xlauncher.dialoghome.prompt.PromptOpportunity.ON_HOST_RESUME, true);
    }

    /**
     * The touch controllers that the drag layer offers each touch first; the drag controller is
     * one.
     */
    public TouchController[] createTouchControllers() {
        return new TouchController[]{dragController};
    }

    /**
     * Starts an activity for a view's intent; returns whether it started.
     */
    public boolean onLaunchIntent(View sourceContainer, Intent intent, Object startActivityOptions) {
        return startActivitySafely(sourceContainer, intent, null);
    }

    /**
     * Starts an activity (or, with a pending intent tag, a pending intent's activity) with the
     * launcher's open animation.
     */
    protected void startActivityWithAnimation(Intent intent, long pendingIntentTag, long startTime,
            int startFlags, int requestCode) {
        intent.addFlags(startFlags);
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode, null);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        dragController.cancelDrag();
        if (mOverlayClientProxy != null) {
            mOverlayClientProxy.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
        if (appWidgetHost != null) {
            appWidgetHost.setListenIfResumed(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ACTIVITY_TRACKER.onActivityDestroyed(this);
        if (promptDialoger != null) {
            promptDialoger.cancel();
        }
        if (model != null && model.isActiveCallbacks(this)) {
            model.stopLoader();
        }
        if (appWidgetHost != null) {
            appWidgetHost.stopListening();
        }
        if (xLauncher != null) {
            xLauncher.destroyViews();
        }
        if (powerSaverHelper != null && powerSaverHelper.isPowerSaverEnabled()) {
            powerSaverHelper.exitPowerSaverMode(true);
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (workspace != null) {
            outState.putInt("launcher.current_screen", workspace.getNextPage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean alreadyOnHome = hasWindowFocus() && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            AbstractFloatingView.closeAllOpenViews(this, alreadyOnHome);
            closeFolder(alreadyOnHome);
            if (alreadyOnHome && workspace != null) {
                workspace.moveToDefaultScreen(true);
            }
            stateManager.goToState(LauncherState.NORMAL);
        }
    }

    @Override
    public void onBackPressed() {
        if (dragController.isDragging()) {
            dragController.cancelDrag();
            return;
        }
        AbstractFloatingView top = AbstractFloatingView.getTopOpenView(this);
        if (top != null) {
            top.close(true);
        } else if (isFolderOpen()) {
            closeFolder(true);
        } else if (editMode) {
            setEditMode(false, true);
        } else if (!isInState(LauncherState.NORMAL)) {
            stateManager.goToState(LauncherState.NORMAL);
        } else if (workspace != null) {
            workspace.moveToDefaultScreen(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            sTouchTracker.downX = ev.getRawX();
            sTouchTracker.downY = ev.getRawY();
        }
        if (gestureHelper != null && !dragController.isDragging()
                && gestureHelper.dispatchTouchEvent(ev, isInState(LauncherState.NORMAL) && !isFolderOpen())) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initDeviceProfile(idp);
        dispatchDeviceProfileChanged();
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        synchronized (sDumpLogs) {
            for (String log : sDumpLogs) {
                writer.println(prefix + log);
            }
        }
    }

    // ---------------------------------------------------------------- binding (model callbacks)

    @Override
    public void startBinding() {
        workspaceLoading = true;
        AbstractFloatingView.closeAllOpenViews(this, false);
        if (xLauncher != null) {
            xLauncher.resetFolders();
        }
        workspace.removeAllWorkspaceScreens();
        hotseat.resetLayout();
        interactionState.setBusy(true);
    }

    @Override
    public void bindScreens(ArrayList<Long> orderedScreenIds) {
        if (orderedScreenIds.isEmpty()) {
            workspace.insertNewWorkspaceScreen(1);
        }
        bindAddScreens(orderedScreenIds);
    }

    /**
     * Adds a page for each screen id that has none yet.
     */
    public void bindAddScreens(ArrayList<Long> orderedScreenIds) {
        for (long screenId : orderedScreenIds) {
            workspace.insertNewWorkspaceScreen(screenId);
        }
    }

    public void bindNewScreens(ArrayList<Long> newScreens) {
        bindAddScreens(newScreens);
    }

    @Override
    public void bindScreensDone() {
        workspace.requestLayout();
    }

    @Override
    public void onNewScreenAdded(long screenId, boolean added) {
        if (added) {
            workspace.insertNewWorkspaceScreen(screenId);
        }
    }

    @Override
    public ArrayList<Long> reorderScreens(ArrayList<Long> screens) {
        return screens;
    }

    @Override
    public void bindItems(ArrayList<Long> screens, ArrayList<ItemInfo> items, ArrayList<ItemInfo> animatedItems, boolean forceAnimate) {
        if (screens != null) {
            bindAddScreens(screens);
        }
        if (items != null && !items.isEmpty()) {
            xLauncher.bindItems(items, 0, items.size(), false);
        }
        if (animatedItems != null && !animatedItems.isEmpty()) {
            xLauncher.bindItems(animatedItems, 0, animatedItems.size(), forceAnimate);
        }
    }

    @Override
    public void bindItemsRange(ArrayList<ItemInfo> items, int start, int end, boolean forceAnimate, boolean isLast) {
        xLauncher.bindItems(items, start, end, forceAnimate);
    }

    /**
     * Binds added items, and with animate lets the new icons bounce in.
     */
    public void bindAddedItems(ArrayList<ItemInfo> items, int start, int end, boolean animate, boolean added) {
        xLauncher.bindItems(items, start, end, animate);
    }

    @Override
    public void bindItemsAndApps(ArrayList<ItemInfo> items, ArrayList<AppInfo> apps, ItemHolder<FolderInfo> folder) {
        if (items != null && !items.isEmpty()) {
            xLauncher.bindItems(items, 0, items.size(), false);
        }
        if (apps != null && !apps.isEmpty()) {
            bindAppsAdded(null, null, null, apps);
        }
    }

    @Override
    public void bindFolder(FolderInfo folder) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(folder);
        xLauncher.bindItems(items, 0, 1, false);
    }

    @Override
    public void updateFolder(FolderInfo folder, Object payload) {
        FolderIcon icon = getFolderIcon(folder.id);
        if (icon != null) {
            icon.invalidate();
        }
    }

    @Override
    public void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
            ArrayList<ItemInfo> addAnimated, ArrayList<AppInfo> addedApps) {
        xLauncher.bindAppsAdded(newScreens, addNotAnimated, addAnimated, addedApps);
        if (addedApps != null && !addedApps.isEmpty()) {
            for (AppInfo app : addedApps) {
                if (!allApps.contains(app)) {
                    allApps.add(app);
                }
            }
            if (appsView != null) {
                appsView.setAllApps(new ArrayList<>(allApps));
            }
        }
    }

    @Override
    public void bindAppAdded(AppInfo app) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(app);
        bindAppsAdded(null, null, null, apps);
    }

    @Override
    public void bindAppSentToDesktop(ItemInfo target, FolderInfo parent, long newScreenId, ShortcutInfo shortcut) {
        if (newScreenId > 0) {
            workspace.insertNewWorkspaceScreen(newScreenId);
        }
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(shortcut);
        xLauncher.bindItems(items, 0, 1, true);
    }

    @Override
    public void bindAllApps(ArrayList<AppInfo> apps, ArrayList<ComponentKey> filteredKeys) {
        allApps = new ArrayList<>(apps);
        if (appsView != null) {
            appsView.setAllApps(new ArrayList<>(apps));
        }
    }

    @Override
    public void bindFilteredApps(ArrayList<ComponentKey> apps) {
        if (appsView != null) {
            appsView.refreshApps();
        }
    }

    @Override
    public void bindAppsUpdated(ArrayList<AppInfo> apps, Pair<ItemMatcher, Boolean> suspendUpdate) {
        if (apps != null) {
            for (AppInfo app : apps) {
                int index = allApps.indexOf(app);
                if (index >= 0) {
                    allApps.set(index, app);
                }
            }
        }
        workspace.mapOverItems(true, (info, view, parent) -> {
            if (view instanceof BubbleTextView && apps != null) {
                for (AppInfo app : apps) {
                    if (app.componentName != null && app.componentName.equals(info.getTargetComponent())) {
                        ((BubbleTextView) view).refreshIcon();
                    }
                }
            }
            return false;
        });
        if (appsView != null) {
            appsView.refreshApps();
        }
    }

    @Override
    public void bindShortcutsAdded(ArrayList<ShortcutInfo> shortcuts) {
        ArrayList<ItemInfo> items = new ArrayList<>(shortcuts);
        xLauncher.bindItems(items, 0, items.size(), true);
    }

    @Override
    public void bindShortcutsChanged(ArrayList<ShortcutInfo> updated, ArrayList<ShortcutInfo> removed,
            UserHandleCompat user, List<Long> removedIds) {
        if (updated != null) {
            final HashSet<ShortcutInfo> updates = new HashSet<>(updated);
            workspace.mapOverItems(true, (info, view, parent) -> {
                if (updates.contains(info) && view instanceof BubbleTextView) {
                    ((BubbleTextView) view).applyFromShortcutInfo((ShortcutInfo) info);
                }
                return false;
            });
        }
        if (removed != null && !removed.isEmpty()) {
            bindShortcutsRemoved(removed);
        }
    }

    @Override
    public void bindShortcutsRemoved(ArrayList<ShortcutInfo> shortcuts) {
        final HashSet<ShortcutInfo> removed = new HashSet<>(shortcuts);
        removeItemViews(info -> removed.contains(info));
    }

    @Override
    public void bindShortcutRemoved(Intent intent, UserHandleCompat user, int reason) {
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        final ComponentName cn = intent.getComponent();
        removeItemViews(info -> info instanceof ShortcutInfo && cn.equals(info.getTargetComponent())
                && (user == null || user.equals(info.user)));
    }

    @Override
    public void bindComponentsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> apps,
            UserHandleCompat user, int reason) {
        final HashSet<String> packages = new HashSet<>(packageNames != null ? packageNames : new ArrayList<>());
        removeItemViews(info -> {
            ComponentName cn = info.getTargetComponent();
            return cn != null && packages.contains(cn.getPackageName())
                    && (user == null || info.user == null || user.equals(info.user));
        });
        if (apps != null) {
            allApps.removeAll(apps);
        }
        if (packageNames != null) {
            for (int i = allApps.size() - 1; i >= 0; i--) {
                ComponentName cn = allApps.get(i).componentName;
                if (cn != null && packages.contains(cn.getPackageName())) {
                    allApps.remove(i);
                }
            }
        }
        if (appsView != null) {
            appsView.setAllApps(new ArrayList<>(allApps));
        }
        dragController.removeMatchingItems(packageNames, new HashSet<>(), user);
    }

    private interface ItemPredicate {
        boolean test(ItemInfo info);
    }

    /**
     * Removes the views of the workspace and hotseat items that the predicate picks.
     */
    private void removeItemViews(ItemPredicate predicate) {
        final ArrayList<View> toRemove = new ArrayList<>();
        workspace.mapOverItems(false, (info, view, parent) -> {
            if (predicate.test(info)) {
                toRemove.add(view);
            }
            return false;
        });
        for (View view : toRemove) {
            CellLayout layout = workspace.getParentCellLayoutForView(view);
            if (layout != null) {
                layout.removeView(view);
            }
            if (view instanceof DropTarget) {
                dragController.removeDropTarget((DropTarget) view);
            }
        }
        if (!toRemove.isEmpty()) {
            workspace.stripEmptyScreens();
        }
    }

    @Override
    public void bindRestoreItemsChanged(HashSet<ItemInfo> items) {
        workspace.mapOverItems(true, (info, view, parent) -> {
            if (items.contains(info) && view instanceof BubbleTextView) {
                ((BubbleTextView) view).refreshIcon();
            }
            return false;
        });
    }

    @Override
    public void bindDeepShortcutMap(MultiHashMap<ComponentKey, String> deepShortcutMap) {
        this.deepShortcutMap = deepShortcutMap;
        popupHelper.getMenuBuilder().setShortcutIdsMap(deepShortcutMap);
    }

    @Override
    public void bindDeepShortcutsChanged(List<ShortcutInfo> shortcuts) {
        bindShortcutsChanged(new ArrayList<>(shortcuts), null, null, null);
    }

    @Override
    public void bindWidgetsModel(WidgetsModel model, boolean refresh) {
        widgetsModel = model;
        if (xLauncher != null) {
            xLauncher.bindWidgetModel(model);
        }
    }

    @Override
    public void bindWidgetWithAnimation(IntentItemInfo widget, Collection<Animator> animators, boolean animate, int delay, boolean focus) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(widget);
        xLauncher.bindItems(items, 0, 1, animate);
    }

    @Override
    public void bindWidgetsRestored(ArrayList<IntentItemInfo> widgets) {
        ArrayList<ItemInfo> items = new ArrayList<>(widgets);
        if (!items.isEmpty()) {
            xLauncher.bindItems(items, 0, items.size(), false);
        }
    }

    // The callbacks that the model's loader and update tasks queue (LauncherModel.ModelCallbacksImpl).

    /** A full bind starts: the pages, the dock and the folders are emptied first. */
    @Override
    public void bindAllItems() {
        startBinding();
    }

    @Override
    public void bindItems(List<ItemInfo> items) {
        if (items != null && !items.isEmpty()) {
            ArrayList<ItemInfo> list = new ArrayList<>(items);
            xLauncher.bindItems(list, 0, list.size(), false);
        }
    }

    @Override
    public void setFlag(boolean loading) {
        setWorkspaceLoading(loading);
    }

    /** The widgets, smart advice and system tools that the widget menu lists. */
    @Override
    public void bindFolders(FolderDataSet folders, boolean forceUpdate) {
        if (folders != null && (forceUpdate || folderDataSet == null || folderDataSet != folders)) {
            folderDataSet = folders;
        }
    }

    @Override
    public void bindApp(AppInfo app) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(app);
        bindAppsUpdated(apps, null);
    }

    /**
     * Binds a widget item of a page, or updates its view when it is already bound.
     */
    @Override
    public void updateItem(IntentItemInfo item, Object payload, boolean animate, int delay, boolean forceUpdate) {
        final View[] bound = new View[1];
        workspace.mapOverItems(false, (info, view, parent) -> {
            if (info == item || (info != null && info.id == item.id)) {
                bound[0] = view;
                return true;
            }
            return false;
        });
        if (bound[0] != null && !forceUpdate) {
            bound[0].setTag(item);
            bound[0].requestLayout();
            return;
        }
        if (bound[0] != null) {
            CellLayout layout = workspace.getParentCellLayoutForView(bound[0]);
            if (layout != null) {
                layout.removeView(bound[0]);
            }
        }
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(item);
        xLauncher.bindItems(items, 0, 1, animate);
    }

    @Override
    public void setCurrentScreen(int page) {
        if (page >= 0 && page < workspace.getChildCount()) {
            workspace.setCurrentPage(page);
        }
    }

    /** The folder of the cloud category (12 games, 13 hot apps) on the home screen. */
    @Override
    public FolderIcon findCloudFolderIcon(int category) {
        final FolderIcon[] found = new FolderIcon[1];
        workspace.mapOverItems(false, (info, view, parent) -> {
            if (view instanceof FolderIcon && info instanceof FolderInfo
                    && ((FolderInfo) info).cateoryType == category) {
                found[0] = (FolderIcon) view;
                return true;
            }
            return false;
        });
        return found[0];
    }

    @Override
    public FolderIcon findFolderIconById(long folderId) {
        return getFolderIcon(folderId);
    }

    /** The theme changed the icons: every bound icon draws again, with its label colour. */
    @Override
    public void setIconRefresh(boolean refresh) {
        onIconCacheChanged();
        if (refresh && appsView != null) {
            appsView.refreshApps();
        }
    }

    /** The pages were loaded again after the user unlocked the device. */
    @Override
    public void onUserUnlockReload() {
        setWorkspaceLoading(false);
        onIconCacheChanged();
        if (appsView != null) {
            appsView.refreshApps();
        }
    }

    @Override
    public void refreshWorkspace() {
        onIconCacheChanged();
        workspace.requestLayout();
        if (hotseat != null) {
            hotseat.requestLayout();
        }
    }

    /** Another screen took the front: the binds that still wait are dropped. */
    @Override
    public void unbindCallbacks() {
        clearPendingBinds();
        if (model != null) {
            model.clearPendingWorkspaceItems();
        }
    }

    @Override
    public void setFreezerLoading(boolean loading, boolean animate) {
        if (xLauncher != null) {
            xLauncher.showProgressDialog(loading, false);
        }
    }

    /** The freezer folder shows the memory that freezing frees; -1 while it is counted. */
    @Override
    public void refreshFreezer(long freeMemory) {
        FolderIcon freezerIcon = xLauncher != null ? xLauncher.getFreezerFolderIcon() : null;
        if (freezerIcon != null) {
            freezerIcon.refreshPreviewItems();
        }
        if (freeMemory >= 0 && xLauncher != null) {
            xLauncher.showProgressDialog(false, false);
        }
    }

    @Override
    public void addFreezerItems(ArrayList<ShortcutInfo> items) {
        FolderIcon freezerIcon = xLauncher != null ? xLauncher.getFreezerFolderIcon() : null;
        if (freezerIcon != null && items != null && !items.isEmpty()) {
            freezerIcon.getFolderInfo().addAll(items);
        }
    }

    /**
     * Frozen apps leave the home screen: their icons go, and the folders that held them show
     * their new contents.
     */
    @Override
    public void removeFreezerItems(ArrayList<ItemInfo> folderItems, ArrayList<ItemInfo> items,
            IterableLongSparseArray<FolderInfo> folders) {
        final HashSet<ItemInfo> removed = new HashSet<>();
        if (folderItems != null) {
            removed.addAll(folderItems);
        }
        if (items != null) {
            removed.addAll(items);
        }
        removeItemViews(removed::contains);
        if (folders != null) {
            for (FolderInfo folder : folders) {
                folder.itemsChanged();
            }
        }
    }

    @Override
    public void removeWorkspaceItems(ArrayList<ShortcutInfo> shortcuts, ArrayList<ItemInfo> items,
            UserHandleCompat user, Object reason) {
        final HashSet<ItemInfo> removed = new HashSet<>();
        if (shortcuts != null) {
            removed.addAll(shortcuts);
        }
        if (items != null) {
            removed.addAll(items);
        }
        removeItemViews(removed::contains);
    }

    @Override
    public void removeApps(ArrayList<AppInfo> apps, UserHandleCompat user) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        allApps.removeAll(apps);
        if (appsView != null) {
            appsView.setAllApps(new ArrayList<>(allApps));
        }
    }

    @Override
    public void onBindingFinished() {
        interactionState.setBusy(false);
    }

    @Override
    public void onLoadFinished() {
        finishBindingItems();
    }

    /** The all-apps view type changed in the settings: the activity is made again with it. */
    @Override
    public void mayChangeAppsView() {
        recreate();
    }

    /** No bound view reads the folder scroll setting; a folder reads it when it opens. */
    @Override
    public void updateFolderScrolling() {
    }

    @Override
    public void mayUpdatePrimaryColor() {
        workspace.mapOverItems(true, (info, view, parent) -> {
            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).updateTextColor();
            }
            return false;
        });
        if (appsView != null) {
            appsView.refreshApps();
        }
    }

    /** The grid or the icon size changed in the settings: the profile is made again and the pages reload. */
    @Override
    public void mayReloadLauncher() {
        LauncherAppState app = LauncherAppState.getInstance();
        app.getInvariantDeviceProfile().onConfigChanged(this);
        app.invalidateDeviceProfile();
        onDeviceProfileChanged(app, Boolean.FALSE);
        if (model != null) {
            model.forceReload();
        }
    }

    /** Apps that the freezer let go of again: they come back to the apps list. */
    @Override
    public void bindInfos(ArrayList<AppInfo> apps) {
        if (apps != null && !apps.isEmpty()) {
            bindAppsAdded(null, null, null, apps);
        }
    }

    /**
     * Frozen apps leave the home screen and the apps list; the folders that held them show their
     * new contents.
     */
    @Override
    public void bindWorkspaceItemsRemoved(ArrayList<ItemInfo> items, ArrayList<AppInfo> apps,
            IterableLongSparseArray<FolderInfo> folders) {
        if (items != null && !items.isEmpty()) {
            final HashSet<ItemInfo> removed = new HashSet<>(items);
            removeItemViews(removed::contains);
        }
        removeApps(apps, null);
        if (folders != null) {
            for (FolderInfo folder : folders) {
                folder.itemsChanged();
            }
        }
    }

    /** A smart sort starts: menus and folders close, and the sort progress shows. */
    @Override
    public void startSmartSort() {
        smartSortHelper.onSmartSortStart(this);
        if (xLauncher != null) {
            xLauncher.showProgressDialog(true, true);
        }
    }

    @Override
    public void finishSmartSort() {
        setSmartSorting(false);
        if (xLauncher != null) {
            xLauncher.showProgressDialog(false, true);
        }
    }

    /** The sort put an app into a folder: its icon leaves the page and the folder holds it. */
    @Override
    public void mergeToFolder(FolderInfo folder, ItemInfo item) {
        removeItemViews(info -> info == item);
        if (item instanceof ShortcutInfo && !folder.contents.contains(item)) {
            folder.add((ShortcutInfo) item);
        }
    }

    /** The sort took a folder off the home screen; the sort itself updates the database. */
    @Override
    public void removeFolder(FolderInfo folder) {
        removeItem(getFolderIcon(folder.id), folder, false);
        onFolderRemoved(folder);
    }

    /**
     * Shows where a searched app is: its page of the home screen, its folder opened, or, when it
     * is not on the home screen, all apps with the app highlighted.
     */
    @Override
    public void locateApp(com.transsion.xlauncher.search.bean.AppSearchInfo info) {
        if (info == null) {
            return;
        }
        final ItemInfo target = info.getItemInfo();
        final ComponentName cn = info.getIntent() != null ? info.getIntent().getComponent() : null;
        final View[] found = new View[2];
        workspace.mapOverItems(true, (item, view, parent) -> {
            if (item == target || (cn != null && cn.equals(item.getTargetComponent()))) {
                found[0] = view;
                found[1] = parent;
                return true;
            }
            return false;
        });
        if (found[0] == null) {
            if (cn != null && appsView != null && (isInState(LauncherState.ALL_APPS) || showAllApps(null))) {
                appsView.setHighLightApp(new ComponentKey(cn, info.getUser()));
            }
            return;
        }
        if (isInState(LauncherState.ALL_APPS)) {
            hideAllApps();
        }
        View onPage = found[1] instanceof FolderIcon ? found[1] : found[0];
        CellLayout layout = workspace.getParentCellLayoutForView(onPage);
        int page = layout != null ? workspace.indexOfChild(layout) : -1;
        if (page >= 0 && page != workspace.getCurrentPage()) {
            workspace.snapToPage(page, LOCATE_SCROLL_DURATION);
        }
        if (found[1] instanceof FolderIcon) {
            openFolder((FolderIcon) found[1]);
        }
    }

    /** The recommended apps of the apps list were switched on or off. */
    @Override
    public void onRecommendAppsChanged() {
        if (appsView != null) {
            appsView.refreshApps();
        }
    }

    @Override
    public void finishBindingItems() {
        workspaceLoading = false;
        interactionState.setBusy(false);
        if (workspace.getChildCount() > 0 && lastSelectedPage >= 0 && lastSelectedPage < workspace.getChildCount()) {
            workspace.setCurrentPage(lastSelectedPage);
        }
        lastSelectedPage = -1;
        workspace.stripEmptyScreens();
    }

    @Override
    public void finishBindingWorkspace() {
        finishBindingItems();
    }

    @Override
    public void clearPendingBinds() {
    }

    @Override
    public void onPageBoundSynchronously() {
    }

    @Override
    public void onLoadComplete() {
        workspaceLoading = false;
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
        setWorkspaceLoading(loading);
    }

    @Override
    public void setWorkspaceLoading(boolean loading) {
        workspaceLoading = loading;
    }

    public void setWorkspaceLoaded(boolean loaded) {
        workspaceLoading = !loaded;
    }

    public void setLoadingState(boolean loaded) {
        setWorkspaceLoaded(loaded);
    }

    @Override
    public void setLoadingProgress(int progress) {
        loadingProgress = progress;
    }

    @Override
    public void onAllAppsLoaded() {
        if (appsView != null) {
            appsView.refreshApps();
        }
    }

    @Override
    public void onReloadStarted() {
        workspaceLoading = true;
    }

    @Override
    public void onModelChanged() {
    }

    @Override
    public void onPackagesUpdated() {
        if (appsView != null) {
            appsView.refreshApps();
        }
    }

    @Override
    public void onIconCacheChanged() {
        workspace.mapOverItems(true, (info, view, parent) -> {
            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).refreshIcon();
            }
            return false;
        });
    }

    @Override
    public void onLayoutChanged() {
        workspace.requestLayout();
    }

    @Override
    public void onDeviceProfileChanged(LauncherAppState app, Boolean animate) {
        idp = app.getInvariantDeviceProfile();
        initDeviceProfile(idp);
        applyInsets(insets);
        dispatchDeviceProfileChanged();
    }

    @Override
    public void onScreenCountChanged(int count) {
        if (pageIndicator != null) {
            pageIndicator.requestLayout();
        }
    }

    @Override
    public int getCurrentPage() {
        return workspace != null ? workspace.getNextPage() : 0;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isWorkspaceLocked() {
        return workspaceLoading || interactionState.isLocked();
    }

    @Override
    public void onItemAlreadyExists(ItemInfo item) {
        showToast(R.string.shortcut_duplicate);
    }

    @Override
    public void setEditMode(boolean enabled, boolean animate) {
        editMode = enabled;
        workspace.setStateWithAnimation(enabled ? WorkspaceScreenPage.State.OVERVIEW : WorkspaceScreenPage.State.NORMAL,
                -1, animate, null);
    }

    @Override
    public void setSearchVisible(boolean visible) {
        searchVisible = visible;
    }

    @Override
    public void setAllAppsVisible(boolean visible) {
        allAppsVisible = visible;
    }

    @Override
    public void setHotseatVisible(boolean visible) {
        hotseatVisible = visible;
        hotseat.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFreezerVisible(boolean visible) {
        freezerVisible = visible;
    }

    @Override
    public void removeFreezerFolder() {
        if (xLauncher != null) {
            xLauncher.refreshFreezer();
        }
    }

    @Override
    public void onPhoneMasterChanged() {
    }

    @Override
    public void onBlurBitmapChanged(Bitmap bitmap) {
        if (xLauncher != null) {
            xLauncher.setBlurBitmap(bitmap);
        }
    }

    /** Shows the blurred wallpaper behind recents in the overview states, and hides it elsewhere. */
    public void updateRecentBlur(LauncherState state, boolean animate) {
        if (blurWallpaperView == null
                || !com.android.quickstep.src.com.transsion.FeatureFlags.recentBlurSupported) {
            return;
        }
        float alpha = state == LauncherState.OVERVIEW || state == LauncherState.OVERVIEW_MODAL
                ? 1f : 0f;
        blurWallpaperView.animate().cancel();
        if (animate) {
            blurWallpaperView.animate().alpha(alpha).setDuration(state.getTransitionDuration(this));
        } else {
            blurWallpaperView.setAlpha(alpha);
        }
    }

    @Override
    public void onWallpaperBitmapChanged(Bitmap bitmap) {
        if (blurWallpaperView != null && bitmap != null) {
            blurWallpaperView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onRecommendChanged() {
    }

    @Override
    public void onTestPackageInstalled() {
    }

    @Override
    public void refreshPopupMenu() {
        if (popupHelper != null && popupHelper.isPopupOpen()) {
            popupHelper.closePopup(false);
        }
    }

    @Override
    public void onSearchResult(SearchResult result) {
    }

    @Override
    public void onThemePackageRemoved() {
        onIconCacheChanged();
    }

    @Override
    public void onUserUnlocked() {
        if (model != null) {
            model.forceReload();
        }
    }

    @Override
    public void refreshRecents() {
        if (recentDockHelper != null) {
            recentDockHelper.refreshRecentDock();
        }
    }

    @Override
    public void onNetworkChanged() {
    }

    @Override
    public void updatePalette() {
        onIconCacheChanged();
    }

    @Override
    public boolean requestWallpaperPermission() {
        return false;
    }

    @Override
    public void onFolderAssorted() {
    }

    @Override
    public void onPowerSaveChanged() {
        if (powerSaverHelper.updatePowerSaverState()) {
            if (powerSaverHelper.isPowerSaverEnabled()) {
                powerSaverHelper.enterPowerSaverMode();
            } else {
                powerSaverHelper.exitPowerSaverMode(false);
            }
        }
    }

    @Override
    public HotGameModel getHotGameModel() {
        if (hotGameModel == null) {
            hotGameModel = HotGameModel.create(this);
        }
        return hotGameModel;
    }

    /**
     * The hot games finished loading, or failed: the all-apps list is rebuilt so that its game
     * rows follow the model. The model tells it from its worker thread.
     */
    public void onHotGamesLoaded(boolean success) {
        runOnUiThread(() -> {
            if (appsView != null) {
                appsView.setAllApps(new ArrayList<>(allApps));
            }
        });
    }

    // ---------------------------------------------------------------- views and controllers

    public Workspace getWorkspace() {
        return workspace;
    }

    public Workspace getWorkspaceView() {
        return workspace;
    }

    public ScreenPage getScreenPage() {
        return workspace;
    }

    @Override
    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragLayer getDragLayerView() {
        return dragLayer;
    }

    public View getRootLayout() {
        return dragLayer;
    }

    public ViewGroup getRootContainer() {
        return dragLayer;
    }

    public ViewGroup getDialogParent() {
        return dragLayer;
    }

    public ViewGroup getContentLayer() {
        return dragLayer;
    }

    public ViewGroup getGuideContainer() {
        return dragLayer;
    }

    public ViewGroup getPageContainer() {
        return dragLayer;
    }

    public ViewGroup getAnimContainer() {
        return dragLayer;
    }

    public ViewGroup getAnimationLayout() {
        return dragLayer;
    }

    public FrameLayout getWallpaperLayout() {
        return wallpaperLayout;
    }

    public FrameLayout getTopBarLayout() {
        return topBarLayout;
    }

    public FrameLayout getForegroundLayer() {
        return foregroundLayer;
    }

    public FrameLayout getFollowHandsLayout() {
        return followHandsLayout;
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    public Handler getHandler() {
        return handler;
    }

    public HotSeat getHotseat() {
        return hotseat;
    }

    public HotSeat getHotSeat() {
        return hotseat;
    }

    public HotSeat getHotSeatView() {
        return hotseat;
    }

    public CellLayout getHotseatLayout() {
        return hotseat != null ? hotseat.getLayout() : null;
    }

    /** The dock with the recent apps lives in the hotseat. */
    public HotSeat getRecentDockContainer() {
        return hotseat;
    }

    public CellLayout getRecentDockLayout() {
        return getHotseatLayout();
    }

    public RecentDockHelper getRecentDock() {
        return recentDockHelper;
    }

    /** Whether a swipe home brings the workspace back to its first page: not while editing. */
    public boolean shouldSnapToDefaultPage() {
        return workspace != null && !editMode && isInState(LauncherState.NORMAL);
    }

    public void snapToPage(int page) {
        workspace.snapToPage(page);
    }

    public RecentDockHelper getRecentDockHelper() {
        return recentDockHelper;
    }

    public HotseatConfig getHotseatConfig() {
        return hotseatConfig;
    }

    public PageIndicatorWrapper getPageIndicator() {
        return pageIndicator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T getOverviewPanel() {
        return (T) overviewPanel;
    }

    /** The gesture service's device state, handed on to the recents view. */
    public void setDeviceState(
            com.android.quickstep.src.com.android.quickstep.DeviceProfileProvider deviceState) {
        if (overviewPanel instanceof com.android.quickstep.src.com.android.quickstep.views.RecentsView) {
            ((com.android.quickstep.src.com.android.quickstep.views.RecentsView) overviewPanel)
                    .deviceState = deviceState;
        }
    }

    public AllAppsContainerView getAppsView() {
        return appsView;
    }

    public PictureTopBarHost getAllAppsView() {
        return appsView;
    }

    public AllAppsContainerView getAllAppsContainer() {
        return appsView;
    }

    public LauncherModel getModel() {
        return model;
    }

    public DragController getDragController() {
        return dragController;
    }

    public MultiChoiceController getMultiChoiceController() {
        return multiChoiceController;
    }

    public MultiChoiceController getMultiSelectHelper() {
        return multiChoiceController;
    }

    public FreezerFolderController getFolderController() {
        return folderController;
    }

    public FreezerFolderController getFreezerFolderController() {
        return folderController;
    }

    public XLauncher getXLauncher() {
        return xLauncher;
    }

    public PopupHelper getPopupHelper() {
        return popupHelper;
    }

    public PopupDataProvider getPopupDataProvider() {
        return popupDataProvider;
    }

    public PopupContainer getOpenPopup() {
        return PopupContainer.getOpenPopup(this);
    }

    public StateManager<LauncherState> getStateManager() {
        return stateManager;
    }

    /** The record of what the user has already been shown; subclasses add their own entries. */
    protected OnboardingPrefs createOnboardingPrefs(SharedPreferences sharedPrefs) {
        return new OnboardingPrefs<>(this, sharedPrefs);
    }

    public LauncherStateTransitionAnimation getStateTransitionAnimation() {
        return stateTransition;
    }

    public LauncherStateTransitionAnimation getStateTransition() {
        return stateTransition;
    }

    public WorkspaceFollowHandsController getFollowHandsController() {
        return followHandsController;
    }

    public WorkspaceFollowHandsController getWorkspaceFollowHandsController() {
        return followHandsController;
    }

    public LauncherGestureDetector getGestureDetector() {
        return launcherGestureDetector;
    }

    public LauncherGestureDetector.WorkspaceMovingData getCurrentMovingData() {
        return launcherGestureDetector != null ? launcherGestureDetector.getCurrentMovingData() : null;
    }

    public LauncherGestureDetector getGestureController() {
        return launcherGestureDetector;
    }

    public InteractionState getInteractionState() {
        return interactionState;
    }

    public UnlockManager getUnlockManager() {
        return unlockManager;
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public H5DataModel getH5DataModel() {
        if (h5DataModel == null) {
            h5DataModel = new H5DataModel(this);
        }
        return h5DataModel;
    }

    public IslSettingsManager getIslSettingsManager() {
        if (islSettingsManager == null) {
            islSettingsManager = new IslSettingsManager(this);
        }
        return islSettingsManager;
    }

    public QuickstepAppTransitionManagerImpl getAppTransitionManager() {
        return null;
    }

    public Rect getInsets() {
        return insets;
    }

    public Rect getOverlayInsets() {
        return new Rect(insets);
    }

    public int getNavigationBarHeight() {
        return insets.bottom;
    }

    public int getMultiWindowInsetHeight() {
        return isInMultiWindowMode() ? insets.bottom : 0;
    }

    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public boolean isLandscape() {
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isLargeScreenLayout() {
        return deviceProfile != null && deviceProfile.isLargeScreen();
    }

    public int getCurrentWorkspaceScreen() {
        return workspace != null ? workspace.getCurrentPage() : 0;
    }

    public long getCurrentScreenId() {
        return workspace != null ? workspace.getCurrentLayoutScreenId() : -1;
    }

    public int getQuickAddPageIndex() {
        return -1;
    }

    public String getLogTag() {
        return TAG + "@" + Integer.toHexString(hashCode());
    }

    // ---------------------------------------------------------------- states

    public boolean isInState(LauncherState state) {
        return stateManager != null && stateManager.getState() == state;
    }

    /**
     * The state the launcher keeps across its own restarts: the frozen apps.
     */
    public PersistentState getLauncherState() {
        return persistentState;
    }

    private final PersistentState persistentState = new PersistentState();

    public final class PersistentState {
        private com.android.launcher3.model.FreezerPackages freezerPackages;

        public com.android.launcher3.model.FreezerPackages getFreezerPackages() {
            if (freezerPackages == null) {
                freezerPackages = new com.android.launcher3.model.FreezerPackages(Launcher.this);
            }
            return freezerPackages;
        }

        @Override
        public String toString() {
            return "PersistentState(state=" + (stateManager != null ? stateManager.getState() : null) + ")";
        }
    }

    /**
     * 1 on the normal home screen, 2 while all apps shows, 3 while a folder is open, 0 otherwise.
     */
    public int getState() {
        if (isFolderOpen()) {
            return 3;
        }
        if (isInState(LauncherState.ALL_APPS)) {
            return 2;
        }
        return isInState(LauncherState.NORMAL) ? 1 : 0;
    }

    /** 1 while all apps shows (the all-apps list's state check), else 0. */
    public int getCurrentStateId() {
        return isInState(LauncherState.ALL_APPS) ? 1 : 0;
    }

    public boolean isStateTransitioning() {
        return stateManager != null && stateManager.isInTransition();
    }

    public boolean isInTransition() {
        return isStateTransitioning() || (workspace != null && workspace.isInTransition());
    }

    public boolean isTransitionRunning() {
        return isInTransition();
    }

    public boolean isWorkspaceAnimating() {
        return workspace != null && (workspace.isSwitchingState() || workspace.isPageSettling());
    }

    public boolean isWorkspaceLoading() {
        return workspaceLoading;
    }

    public boolean isReady() {
        return !workspaceLoading;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isInEditMode() {
        return editMode;
    }

    public boolean isScaleMode() {
        return workspace != null && workspace.getScaleX() != 1f;
    }

    public boolean isInOverview() {
        return isInState(LauncherState.OVERVIEW) || (workspace != null && workspace.isInOverviewMode());
    }

    public boolean isInMultiMode() {
        return isInMultiWindowMode();
    }

    public boolean isBusy() {
        return workspaceLoading || isStateTransitioning() || dragController.isDragging();
    }

    public boolean isLauncherBusy() {
        return isBusy();
    }

    public boolean isDragging() {
        return dragController != null && dragController.isDragging();
    }

    public boolean isDragSuppressed() {
        return draggingFromMenu;
    }

    public boolean isDraggingEnabled() {
        return !workspaceLoading && interactive;
    }

    public boolean canStartDrag() {
        return isDraggingEnabled() && !isStateTransitioning();
    }

    public boolean isAppsLongPressEnabled() {
        return isDraggingEnabled();
    }

    public boolean isFolderOpen() {
        return folderContainer != null && folderContainer.isFolderOpened();
    }

    public boolean isLauncherResumed() {
        return !paused;
    }

    public boolean isForeground() {
        return !paused;
    }

    public boolean isLauncherVisible() {
        return visible;
    }

    public boolean isHomeScreenVisible() {
        return visible && isInState(LauncherState.NORMAL) && !isFolderOpen();
    }

    public boolean isWorkspaceShowing() {
        return isHomeScreenVisible();
    }

    public boolean isWorkspaceVisible() {
        return workspace != null && workspace.getVisibility() == View.VISIBLE && workspace.getAlpha() > 0f;
    }

    public void setWorkspaceVisible(boolean visible) {
        if (workspace != null) {
            workspace.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isHotseatHidden() {
        return !hotseatVisible;
    }

    public boolean isTouchBlocked() {
        return workspaceLoading || interactionState.isLocked();
    }

    public boolean isInputBlocked() {
        return !interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isGestureBlocked() {
        return isTouchBlocked() || dragController.isDragging() || isFolderOpen();
    }

    public boolean isGestureFollowHandsMoving() {
        return gestureHelper != null && gestureHelper.isFollowHandMoving();
    }

    public boolean isFlingDownDisabled() {
        return editMode;
    }

    public boolean isTouchInExcludedArea(MotionEvent ev) {
        return hotseat != null && ev.getY() >= hotseat.getTop();
    }

    public boolean isUnlockAnimSupported() {
        return workspace != null && !isInMultiWindowMode();
    }

    public boolean isAllAppsEnabled() {
        return appsView != null;
    }

    public boolean isAllAppsInteractive() {
        return isInState(LauncherState.ALL_APPS) && !isStateTransitioning();
    }

    public boolean isAzUpDisabled() {
        return false;
    }

    public boolean isEditLocked() {
        return false;
    }

    public boolean isOverlayScrollBlocked() {
        return dragController.isDragging() || isFolderOpen() || editMode;
    }

    public boolean isOverlayScrollDisabled() {
        return isOverlayScrollBlocked();
    }

    public boolean isOverlayScrollLocked() {
        return workspaceLoading;
    }

    public boolean isRightScrollBlocked() {
        return false;
    }

    public boolean isOverlayVisible() {
        return inZeroScreen;
    }

    public boolean isOverlayShown() {
        return inZeroScreen;
    }

    public boolean isZeroScreenShowing() {
        return inZeroScreen;
    }

    public boolean isReadyForPrompt() {
        return isHomeScreenVisible() && !workspaceLoading;
    }

    public boolean isReadyToShowDialog() {
        return isReadyForPrompt();
    }

    public boolean canShowDialog() {
        return isReadyForPrompt();
    }

    public boolean isPromptBlocked() {
        return guideShowing || dragController.isDragging();
    }

    public boolean isGrayscaleMode() {
        return false;
    }

    public boolean isGrayMode() {
        return isGrayscaleMode();
    }

    public boolean isAnimationSuppressed() {
        return paused;
    }

    public boolean isTransitionEnabled() {
        return !paused;
    }

    public boolean canRunNewAppsAnimation() {
        return isTransitionEnabled() && !dragController.isDragging();
    }

    public boolean isPlanCardSupport() {
        return false;
    }

    public boolean shouldResetShowState() {
        return !visible;
    }

    public boolean isOnResumeCallbacksRunning() {
        return onResumeCallbacksRunning;
    }

    /**
     * Runs the work that waited for the launcher to resume.
     */
    public void runOnResumeCallbacks() {
        onResumeCallbacksRunning = true;
        ArrayList<Runnable> callbacks = new ArrayList<>(onResumeCallbacks);
        onResumeCallbacks.clear();
        for (Runnable r : callbacks) {
            r.run();
        }
        onResumeCallbacksRunning = false;
    }

    public void postRunnable(Runnable runnable) {
        if (paused) {
            onResumeCallbacks.add(runnable);
        } else {
            handler.post(runnable);
        }
    }

    public void postOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    // ---------------------------------------------------------------- showing the home screen

    public void showWorkspace(boolean animated) {
        closeFolder(animated);
        if (workspace != null) {
            workspace.setStateWithAnimation(WorkspaceScreenPage.State.NORMAL, -1, animated, null);
        }
        stateManager.goToState(LauncherState.NORMAL);
    }

    public void animateToWorkspace(boolean animated, int duration, Runnable onComplete) {
        showWorkspace(animated);
        if (onComplete != null) {
            handler.postDelayed(onComplete, animated ? duration : 0);
        }
    }

    public void exitOverviewMode() {
        setEditMode(false, true);
    }

    public void updateHiddenOverviewState(boolean hidden) {
        if (workspace != null && (workspace.isInOverviewMode() || workspace.isInOverviewHideMode())) {
            workspace.onStateChangeEnd(hidden ? WorkspaceScreenPage.State.OVERVIEW_HIDDEN
                    : WorkspaceScreenPage.State.OVERVIEW);
        }
    }

    /**
     * Opens all apps; returns whether it opened.
     */
    public boolean showAllApps(Object source) {
        if (appsView == null || dragController.isDragging()) {
            return false;
        }
        closeFolder(false);
        appsView.getView().setVisibility(View.VISIBLE);
        stateManager.goToState(LauncherState.ALL_APPS);
        if (appsView instanceof shared.launcher.core.state.listener.LauncherStateListener) {
            ((shared.launcher.core.state.listener.LauncherStateListener) appsView).onStateShow(this, false, true);
        }
        return true;
    }

    public void hideAllApps() {
        if (appsView != null) {
            appsView.getView().setVisibility(View.GONE);
        }
        stateManager.goToState(LauncherState.NORMAL);
        if (appsView instanceof shared.launcher.core.state.listener.LauncherStateListener) {
            ((shared.launcher.core.state.listener.LauncherStateListener) appsView).onStateHide(this, false, true);
        }
    }

    /** After a privacy dialog over the launcher is handled: the dialog the app keeps open is closed. */
    public void dismissActiveDialog() {
        XApplication app = XApplication.asXApplication(getApplication());
        if (app != null) {
            app.dismissActiveDialog();
        }
    }

    public void setPageSnapEnabled(boolean enabled) {
        pageSnapEnabled = enabled;
        if (workspace != null) {
            workspace.setNotAllowSnapPage(!enabled);
        }
    }

    public void onPageScrollStart() {
        AbstractFloatingView.closeOpenViews(this, true, AbstractFloatingView.TYPE_ACTION_POPUP);
    }

    public void setSystemBarDarkMode(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public void returnToHome() {
        showWorkspace(true);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showTip(int resId) {
        showToast(resId);
    }

    public void showOutOfSpaceMessage(boolean isHotseatLayout) {
        showToast(isHotseatLayout ? R.string.hotseat_out_of_space : R.string.out_of_space);
    }

    // ---------------------------------------------------------------- starting apps

    /**
     * Starts the activity of the tapped item. Returns false when it could not be started.
     */
    public boolean startActivitySafely(View v, Intent intent, Object tag) {
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (v != null) {
            intent.setSourceBounds(getViewBounds(v));
        }
        try {
            Bundle options = v != null ? getActivityLaunchOptions(v, this) : null;
            UserHandleCompat user = tag instanceof ItemInfo ? ((ItemInfo) tag).user : null;
            if (user == null || user.equals(UserHandleCompat.myUserHandle())) {
                startActivity(intent, options);
            } else {
                android.content.pm.LauncherApps launcherApps = getSystemService(android.content.pm.LauncherApps.class);
                launcherApps.startMainActivity(intent.getComponent(), user.getUser(), intent.getSourceBounds(), options);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            showToast(R.string.activity_not_found);
            Log.e(TAG, "Unable to launch. tag=" + tag + " intent=" + intent, e);
        }
        return false;
    }

    public boolean startActivityFromView(View v, Intent intent, Object tag) {
        return startActivitySafely(v, intent, tag);
    }

    public boolean startActivityFromOverlay(View v, Intent intent) {
        return startActivitySafely(v, intent, overlayItemInfo);
    }


    /**
     * A tap on an icon starts its app; on a folder, opens the folder.
     */
    @Override
    public void onClick(View v) {
        if (v.getWindowToken() == null || workspaceLoading && !(v.getTag() instanceof ItemInfo)) {
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo shortcut = (ShortcutInfo) tag;
            startActivitySafely(v, shortcut.getIntent(), shortcut);
        } else if (tag instanceof AppInfo) {
            AppInfo app = (AppInfo) tag;
            startActivitySafely(v, app.getIntent(), app);
        } else if (tag instanceof FolderInfo && v instanceof FolderIcon) {
            openFolder((FolderIcon) v);
        } else if (tag instanceof IntentItemInfo && v instanceof BubbleTextView) {
            onCustomWidgetClick((BubbleTextView) v, customWidgetType(((IntentItemInfo) tag).providerName));
        } else if (v instanceof CellLayout && editMode) {
            setEditMode(false, true);
        }
    }

    /**
     * A long press on an item starts dragging it and shows its popup; on an empty place of a
     * page, it shows the edit mode.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!isDraggingEnabled() || isStateTransitioning() || dragController.isDragging()) {
            return false;
        }
        if (v instanceof CellLayout || v == workspace || v == hotseat) {
            if (!editMode && isInState(LauncherState.NORMAL)) {
                setEditMode(true, true);
                return true;
            }
            return false;
        }
        if (!(v.getTag() instanceof ItemInfo)) {
            return false;
        }
        CellLayout.CellInfo cellInfo = new CellLayout.CellInfo(v, (ItemInfo) v.getTag());
        workspace.startDrag(cellInfo);
        if (popupHelper != null && (v instanceof BubbleTextView || v instanceof FolderIcon)) {
            popupHelper.tryShowPopup(v);
        }
        return true;
    }

    public void prepareForDrag(boolean closePopup, boolean fromPopup) {
        if (closePopup) {
            AbstractFloatingView.closeOpenViews(this, false, AbstractFloatingView.TYPE_ACTION_POPUP);
        }
        if (fromPopup) {
            onDragStartedFromPopup();
        }
    }

    public void onDragStartedFromPopup() {
        if (workspace != null) {
            workspace.setIsDragAction(true);
        }
    }

    public void setDraggingFromMenu(boolean fromMenu) {
        draggingFromMenu = fromMenu;
    }

    public void setDragHintVisible(boolean visible) {
        dragHintVisible = visible;
    }

    public void setDropTargetsEnabled(boolean enabled) {
        interactive = enabled;
    }

    public void updateMultiSelectState() {
        if (workspace != null) {
            final boolean multiSelect = workspace.isMultiSelectMode();
            workspace.mapOverItems(true, (info, view, parent) -> {
                if (view instanceof BubbleTextView) {
                    ((BubbleTextView) view).updateMultiSelectState(multiSelect);
                }
                return false;
            });
        }
    }

    /**
     * Puts dragged views back after a multi-selection drop that left them on screen.
     */
    public void restoreMultiDragViews(ArrayList<DragView> dragViews, ArrayList<View> views) {
        for (int i = 0; i < dragViews.size(); i++) {
            dragLayer.clearAnimatedView(dragViews.get(i), i < views.size() ? views.get(i) : null);
        }
    }

    public void finishMultiDrag(ArrayList<DragView> dragViews, ArrayList<View> views) {
        restoreMultiDragViews(dragViews, views);
        multiChoiceController.clearSelection(false, true);
        updateMultiSelectState();
    }

    // ---------------------------------------------------------------- item views

    /**
     * The icon view of an app shortcut, ready to be added to a page.
     */
    public View createShortcutView(ShortcutInfo info) {
        CellLayout parent = workspace != null && workspace.getChildCount() > 0
                ? (CellLayout) workspace.getChildAt(workspace.getCurrentPage()) : null;
        return createShortcutViewInGroup(parent, info);
    }

    public View createShortcutViewInGroup(ViewGroup parent, ShortcutInfo info) {
        BubbleTextView favorite = (BubbleTextView) getLayoutInflater().inflate(R.layout.app_icon, parent, false);
        favorite.applyFromShortcutInfo(info);
        favorite.setOnClickListener(this);
        favorite.setOnLongClickListener(this);
        return favorite;
    }

    /**
     * The view of an item dropped from all apps, a folder or a popup.
     */
    public View createItemView(ItemInfo info, CellLayout layout) {
        if (info instanceof ShortcutInfo) {
            return createShortcutViewInGroup(layout, (ShortcutInfo) info);
        }
        if (info instanceof AppInfo) {
            return createShortcutViewInGroup(layout, ((AppInfo) info).makeShortcut());
        }
        return null;
    }

    /**
     * The workspace item that an all-apps entry becomes when dropped on a page.
     */
    public ItemInfo makeWorkspaceItem(ItemInfo info) {
        if (info instanceof AppInfo) {
            return ((AppInfo) info).makeShortcut();
        }
        return info;
    }

    /**
     * Adds the view of a widget item to its page.
     */
    public void addWidgetItem(IntentItemInfo item, Collection<Animator> bounceAnims, boolean animate, int index, boolean fromBind) {
        if (item.isCustomWidget()) {
            View icon = createCustomWidgetView(item, item.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT
                    ? hotseat : workspace.getScreenWithId(item.screenId));
            if (icon != null) {
                workspace.addInScreen(icon, item.container, item.screenId, item.cellX, item.cellY, item.spanX, item.spanY);
                if (animate && bounceAnims != null) {
                    animateViewIn(icon, bounceAnims, true, index);
                }
            }
            return;
        }
        AppWidgetProviderInfo providerInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(item.appWidgetId);
        AppWidgetHostView view;
        if (providerInfo == null) {
            view = new PendingAppWidgetHostView(this, item, appWidgetHost);
        } else {
            view = appWidgetHost.createView(this, item.appWidgetId, providerInfo);
        }
        view.setTag(item);
        workspace.addInScreen(view, item.container, item.screenId, item.cellX, item.cellY, item.spanX, item.spanY);
        if (animate && bounceAnims != null) {
            animateViewIn(view, bounceAnims, true, index);
        }
    }

    /**
     * Puts a widget view from a menu onto the current page.
     */
    public void addWidgetToDesktop(View view) {
        CellLayout layout = workspace.getCurrentDropLayout();
        if (layout == null) {
            return;
        }
        int[] cell = new int[2];
        if (!layout.findNextVacantCell(1, 1, cell)) {
            showOutOfSpaceMessage(false);
            return;
        }
        workspace.addInScreen(view, Workspace.CONTAINER_DESKTOP, workspace.getIdForScreen(layout), cell[0], cell[1], 1, 1);
    }

    /**
     * Adds a bounce-in animation of a new item to the list.
     */
    public void animateViewIn(View view, Collection<Animator> bounceAnims, boolean scale, int index) {
        view.setAlpha(0f);
        view.setScaleX(0f);
        view.setScaleY(0f);
        ObjectAnimator bounce = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f));
        bounce.setDuration(450);
        bounce.setStartDelay(index * 85L);
        bounceAnims.add(bounce);
    }

    public void addBounceAnimation(View view, ArrayList<Animator> bounceAnims, boolean scale, int index) {
        animateViewIn(view, bounceAnims, scale, index);
    }

    public void prepareNewAppsAnimation(boolean animate) {
        setPageSnapEnabled(!animate);
    }

    public FolderIcon getFolderIcon(long folderId) {
        final FolderIcon[] found = new FolderIcon[1];
        if (workspace != null) {
            workspace.mapOverItems(false, (info, view, parent) -> {
                if (view instanceof FolderIcon && info.id == folderId) {
                    found[0] = (FolderIcon) view;
                    return true;
                }
                return false;
            });
        }
        return found[0];
    }

    public FolderIcon findFolderIcon(int folderId) {
        return getFolderIcon(folderId);
    }

    public void openFolder(FolderIcon folderIcon) {
        if (xLauncher != null) {
            xLauncher.openFolder(folderIcon, true);
        }
    }

    public void prepareOpenFolder() {
        AbstractFloatingView.closeOpenViews(this, false, AbstractFloatingView.TYPE_ACTION_POPUP);
        if (workspace != null) {
            workspace.onFolderOpening();
        }
    }

    public void closeFolder(boolean animate) {
        if (isFolderOpen() && xLauncher != null) {
            xLauncher.closeFolder(folderContainer.getCurrentFolderIcon(), animate);
        }
    }

    public void setSpecialFolderState(int state) {
        specialFolderState = state;
    }

    public void setSmartSorting(boolean sorting) {
        smartSorting = sorting;
    }

    /** The minus-one card's clean reports the percent of memory in use; the clean widget takes it. */
    public void setMemoryPercent(float percent) {
        ((com.transsion.xlauncher.clean.CleanHelper) getWidgetHelper(0)).setMemoryUsed(percent);
    }

    /** The percent of memory in use, as the clean widget measured or was last told it. */
    public float getMemoryRate() {
        return ((com.transsion.xlauncher.clean.CleanHelper) getWidgetHelper(0)).getMemoryUsed();
    }

    public void onMemoryCleaned() {
        // The clean widget's helper already holds the memory in use after its clean; the
        // minus-one card reads it from there (getMemoryRate) when it is entered next.
    }

    // ---------------------------------------------------------------- the minus-one screen

    public void setInZeroScreen(boolean inZeroScreen) {
        this.inZeroScreen = inZeroScreen;
    }

    public void onOverlayConnected() {
        if (workspace != null) {
            workspace.onCreateMinusOne();
        }
    }

    public void updateOverlayMoveState(boolean moving) {
        overlayMoving = moving;
    }

    public void onOverlayScrollReset() {
        overlayMoving = false;
        if (workspace != null) {
            workspace.onOverlayScrollChanged(0f);
        }
    }

    public void onZeroScreenStart() {
        inZeroScreen = true;
    }

    public void hideOverlay(int duration) {
        inZeroScreen = false;
        if (workspace != null) {
            workspace.onOverlayScrollChanged(0f);
        }
    }

    public void prepareScrollAnim(int duration, boolean hide) {
        if (workspace != null) {
            workspace.animate().alpha(hide ? 0f : 1f).setDuration(duration).start();
        }
    }

    public void onZsGdprDisagree(int type) {
        inZeroScreen = false;
    }

    public void setGaoSiBg() {
        if (xLauncher != null) {
            xLauncher.clearBlur();
        }
    }

    public void setLauncherGaoSiBg() {
        setGaoSiBg();
    }

    /**
     * The most-used apps, as the search's grid lists them, for the minus-one screen's recent card.
     * Called on the overlay's worker: the apps list is read from a copy.
     */
    public List<RecentAppInfo> getRecentApps() {
        List<RecentAppInfo> recentApps = new ArrayList<>();
        ArrayList<AppInfo> apps = (ArrayList<AppInfo>) model.getAllAppsList().data.clone();
        for (com.android.launcher3.util.AppItem item : model.getMostUsedApps()) {
            for (AppInfo app : apps) {
                if (item.equals(app.getComponentKey())) {
                    RecentAppInfo recent = new RecentAppInfo();
                    recent.setName(app.getTitle());
                    recent.setPackageName(app.componentName.getPackageName());
                    recent.setPhoto(app.iconBitmap);
                    recent.setIntent(new Intent(app.getIntent()));
                    recentApps.add(recent);
                    break;
                }
            }
        }
        return recentApps;
    }

    public List<RecentAppInfo> getRecentAppsData() {
        return getRecentApps();
    }

    public List<ZsPlanAppInfo> getPlanAppsData(boolean refresh) {
        return new ArrayList<>();
    }

    public void onPlanItemClick(int planId, int position) {
    }

    public void onPlanItemShow(int planId, int position) {
    }

    public void startSearchActivityInLauncher() {
        Intent intent = new Intent(this, com.android.launcher3.searchbox.CustomSearchActivity.class);
        startActivitySafely(null, intent, null);
    }

    /**
     * Opens the launcher's settings.
     */
    public void openLauncherSettings(boolean fromGesture) {
        Intent intent = new Intent(this, com.transsion.xlauncher.setting.SettingsActivity.class);
        startActivitySafely(null, intent, null);
    }

    public void onRotateGestureHandled() {
    }

    public void onGuideFinished() {
        guideShowing = false;
    }

    public void onGuideRemoved() {
        guideShowing = false;
    }

    @Override
    public void prepareForRecentsGesture() {
        closeFolder(false);
    }

    public void prepareForPowerSaver() {
        AbstractFloatingView.closeAllOpenViews(this, false);
        closeFolder(false);
    }

    public View getPowerSaverHiddenView() {
        return hotseat;
    }

    public View getPreviewContainer() {
        return workspace;
    }

    public View getPredictionView() {
        return null;
    }

    public View getQsbContainer() {
        return null;
    }

    public View getBottomBar() {
        return null;
    }

    public void delayStartIconZoomPrompt(View view) {
    }

    public void updateAllAppsGaussianWallpaper() {
        if (gaussianHelper != null) {
            gaussianHelper.requestScreenShot(0);
        }
    }

    /** Takes the wallpaper screenshot for the blur after the given delay (ms). */
    public void updateAllAppsGaussianWallpaperDelayed(long delay) {
        handler.postDelayed(this::updateAllAppsGaussianWallpaper, delay);
    }

    public void resetForTheme() {
        AbstractFloatingView.closeAllOpenViews(this, false);
        closeFolder(false);
        if (model != null) {
            model.forceReload();
        }
    }

    public void showRatingDialog() {
        com.transsion.xlauncher.rating.EmojiRatingHelper.showRatingDialogImmediately(this);
    }

    public void openSearchMarket(View v, Object from, String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://search?q=" + android.net.Uri.encode(query)));
        startActivitySafely(v, intent, null);
    }

    // ---------------------------------------------------------------- dock menus and panels

    public ViewGroup getNormalPanel() {
        return hotseat;
    }

    public ViewGroup getOverviewMenu() {
        return overviewPanel;
    }

    public ViewGroup getOverviewEffectPanel() {
        return overviewPanel;
    }

    public ViewGroup getOverviewSortPanel() {
        return overviewPanel;
    }

    public ViewGroup getOverviewWallpaperPanel() {
        return overviewPanel;
    }

    public ViewGroup getWallpaperMenu() {
        return overviewPanel;
    }

    public ViewGroup getEffectMenu() {
        return overviewPanel;
    }

    public ViewGroup getSortMenu() {
        return overviewPanel;
    }

    public ViewGroup getDockMenu() {
        return overviewPanel;
    }

    public boolean isDockMenuAnimating() {
        return overviewPanel != null && overviewPanel.getAnimation() != null
                && !overviewPanel.getAnimation().hasEnded();
    }

    /**
     * Hides a dock menu and shows the hotseat again.
     */
    public void hideDockMenu(ViewGroup menu) {
        if (menu != null && menu != hotseat) {
            menu.setVisibility(View.GONE);
        }
        hotseat.setVisibility(hotseatVisible ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- the launcher's own widgets

    private final android.util.SparseArray<CustomWidgetHelper> widgetHelpers = new android.util.SparseArray<>();
    private final android.util.SparseArray<WidgetHandler> widgetHandlers = new android.util.SparseArray<>();
    private final android.util.SparseArray<BaseWidget> widgets = new android.util.SparseArray<>();
    private final ArrayList<WidgetCallback> widgetCallbacks = new ArrayList<>();

    /**
     * Registers a widget of the launcher (the clean widget, the wallpaper switch) by its type.
     */
    public void registerWidget(int type, BaseWidget widget, WidgetHandler handler, CustomWidgetHelper helper) {
        if (widget != null) {
            widgets.put(type, widget);
        }
        if (handler != null) {
            widgetHandlers.put(type, handler);
        }
        if (helper != null) {
            widgetHelpers.put(type, helper);
        }
    }

    /**
     * The slot of one of the launcher's own widgets by its descriptor: the clean widget is 0, the
     * wallpaper switch 1, sharp news 2; -1 for any other.
     */
    private static int customWidgetType(ComponentName provider) {
        String name = provider == null ? null : provider.getClassName();
        return com.transsion.xlauncher.clean.CleanWidget.class.getName().equals(name) ? 0
                : com.transsion.xlauncher.switchwallpaper.SwitchWidget.class.getName().equals(name) ? 1
                : com.android.launcher3.widget.sharpnews.SharpNewsWidget.class.getName().equals(name) ? 2 : -1;
    }

    /** The icon view of a custom widget item, made by what is registered in its slot. */
    public View createCustomWidgetView(IntentItemInfo item, ViewGroup parent) {
        int type = customWidgetType(item.providerName);
        View view = null;
        if (widgetHelpers.get(type) != null) {
            view = widgetHelpers.get(type).createCustomWidgetView(item, parent, this);
        } else if (widgetHandlers.get(type) != null) {
            view = widgetHandlers.get(type).createWidgetView(item, parent, this);
        } else if (widgets.get(type) != null) {
            view = widgets.get(type).createView(item, parent, this);
        }
        if (view != null) {
            view.setOnLongClickListener(this);
        }
        return view;
    }

    private void onCustomWidgetClick(BubbleTextView v, int type) {
        if (widgetHelpers.get(type) != null) {
            widgetHelpers.get(type).onCustomWidgetClick(this, v);
        } else if (widgetHandlers.get(type) != null) {
            widgetHandlers.get(type).onWidgetClick(this, v);
        } else if (widgets.get(type) != null) {
            widgets.get(type).onWidgetClick(this, v);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (widgetHandlers.get(1) instanceof com.transsion.xlauncher.switchwallpaper.SwitchWallpaperHandler) {
            ((com.transsion.xlauncher.switchwallpaper.SwitchWallpaperHandler) widgetHandlers.get(1))
                    .onPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

    public CustomWidgetHelper getWidgetHelper(int type) {
        return widgetHelpers.get(type);
    }

    public WidgetHandler getWidgetHandler(int type) {
        return widgetHandlers.get(type);
    }

    public BaseWidget getWidget(int type) {
        return widgets.get(type);
    }

    public void addWidgetCallback(WidgetCallback callback) {
        if (!widgetCallbacks.contains(callback)) {
            widgetCallbacks.add(callback);
        }
    }

    public void removeWidgetCallback(WidgetCallback callback) {
        widgetCallbacks.remove(callback);
    }

    // ---------------------------------------------------------------- small controllers

    private final DesktopController desktopController = new DesktopController();
    private final DragHelper dragHelper = new DragHelper();
    private final FolderManager folderManager = new FolderManager();
    private final PageManager pageManager = new PageManager();
    private final ScaleInfo scaleInfo = new ScaleInfo();
    private final AllAppsController allAppsController = new AllAppsController();
    private final PendingStateHandler pendingStateHandler = new PendingStateHandler();

    public DesktopController getDesktopController() {
        return desktopController;
    }

    public DragHelper getDragHelper() {
        return dragHelper;
    }

    public FolderManager getFolderManager() {
        return folderManager;
    }

    public FolderManager getFolderAnimManager() {
        return folderManager;
    }

    public FolderManager getFolderBackgroundView() {
        return folderManager;
    }

    public FolderManager getIconArranger() {
        return folderManager;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public ScaleInfo getScaleInfo() {
        scaleInfo.profile = deviceProfile;
        return scaleInfo;
    }

    public AllAppsController getAllAppsController() {
        return allAppsController;
    }

    public PendingStateHandler getPendingStateHandler() {
        return pendingStateHandler;
    }

    /** Whether a state change waits on the handler for the state animation to end. */
    public boolean hasPendingStateRequest() {
        return handler.hasMessages(0, pendingStateHandler);
    }

    /** Drops the waiting state change: the state just requested replaces it. */
    public void handlePendingStateRequest(int reason) {
        LauncherLog.d("handlePendingStateRequest reason:" + reason);
        pendingStateHandler.reset();
    }

    public MultiChoiceController getOverviewController() {
        return multiChoiceController;
    }

    /**
     * The status bar and navigation bar look of the home screen.
     */
    public DesktopController getBarModeController() {
        return desktopController;
    }

    /**
     * The hotseat's size, which the grid settings change.
     */
    public static final class HotseatConfig {
        private boolean gridChanged;
        private int count = -1;

        public int getHotseatCount() {
            Launcher launcher = ACTIVITY_TRACKER.getActivity();
            if (count < 0 && launcher != null && launcher.idp != null) {
                return Math.max(1, (int) launcher.idp.numHotseatIcons);
            }
            return Math.max(1, count);
        }

        public void setHotseatCount(int count) {
            if (this.count != count) {
                this.count = count;
                gridChanged = true;
            }
        }

        public boolean isHotseatGridChanged() {
            return gridChanged;
        }

        public void setHotseatGridChanged(boolean changed) {
            gridChanged = changed;
        }
    }

    /**
     * Whether the home screen takes input: busy while binding, locked by a running effect.
     */
    public static final class InteractionState {
        private boolean busy;
        private boolean locked;
        private boolean pending;

        public boolean isBusy() {
            return busy;
        }

        void setBusy(boolean busy) {
            this.busy = busy;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public boolean isPending() {
            return pending;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }

        /** Whether an interaction holds the home screen (binding or a running effect). */
        public boolean isActive() {
            return busy || locked;
        }
    }

    /**
     * The notification panel of the home screen and the system bar look.
     */
    public final class DesktopController {
        public ViewGroup getPanel() {
            return overviewPanel;
        }

        public boolean isShowing() {
            return overviewPanel != null && overviewPanel.getVisibility() == View.VISIBLE;
        }

        public boolean isAnimating() {
            return isDockMenuAnimating();
        }

        public void applyBarMode(boolean lightBars) {
            setSystemBarDarkMode(lightBars);
        }
    }

    /**
     * Feedback while dragging.
     */
    public final class DragHelper {
        private boolean autoScrolling;

        public void showDragRejected(View v) {
            if (v != null) {
                v.animate().translationX(8f).setDuration(50).withEndAction(
                        () -> v.animate().translationX(0f).setDuration(50).start()).start();
            }
            showToast(R.string.out_of_space);
        }

        public void setAutoScrolling(boolean scrolling) {
            autoScrolling = scrolling;
        }

        public boolean isAutoScrolling() {
            return autoScrolling;
        }
    }

    /**
     * The folders of the home screen: which one is open, their icons and their open and close
     * animations.
     */
    public final class FolderManager {
        private final FolderIndexTracker indexTracker = new FolderIndexTracker();
        private final FolderIcons folderIcons = new FolderIcons();
        private boolean configAnimationRunning;

        public boolean isFolderOpen() {
            return Launcher.this.isFolderOpen();
        }

        public FolderIndexTracker getFolderIndexTracker() {
            return indexTracker;
        }

        public FolderIcons getFolderIcons() {
            return folderIcons;
        }

        public boolean isConfigAnimationRunning() {
            return configAnimationRunning;
        }

        /**
         * Fades the folder container in over the home screen.
         */
        public void animateOpen(boolean animated, FolderIcon folderIcon) {
            if (folderContainer == null) {
                return;
            }
            folderContainer.setVisibility(View.VISIBLE);
            if (animated) {
                folderContainer.setAlpha(0f);
                folderContainer.animate().alpha(1f).setDuration(200).start();
            } else {
                folderContainer.setAlpha(1f);
            }
        }

        public void animateClose(boolean animated, FolderIcon folderIcon, boolean forced) {
            if (folderContainer == null) {
                return;
            }
            if (animated && !forced) {
                folderContainer.animate().alpha(0f).setDuration(200)
                        .withEndAction(() -> folderContainer.setVisibility(View.GONE)).start();
            } else {
                folderContainer.setAlpha(0f);
                folderContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Dims the home screen behind an open folder.
         */
        public void setFolderOpen(boolean open) {
            if (workspace != null) {
                workspace.animate().alpha(open ? 0f : 1f).setDuration(200).start();
            }
            if (hotseat != null) {
                hotseat.animate().alpha(open ? 0f : 1f).setDuration(200).start();
            }
        }
    }

    /**
     * Which folder a swipe through the open folders shows.
     */
    public static final class FolderIndexTracker {
        private int currentFolderIndex;

        public int getCurrentFolderIndex() {
            return currentFolderIndex;
        }

        public void setCurrentFolderIndex(int index) {
            currentFolderIndex = index;
        }

        public void resetCurrentFolderIndex() {
            currentFolderIndex = 0;
        }
    }

    /**
     * Finds the folder icons on the home screen.
     */
    public final class FolderIcons {
        public FolderIcon find(long folderId) {
            return getFolderIcon(folderId);
        }
    }

    /**
     * Tells the pages of the workspace apart.
     */
    public final class PageManager {
        /**
         * Whether the page is the empty page added for drops, not one of the user's pages.
         */
        public boolean isExtraPage(int pageIndex) {
            return workspace != null && workspace.getScreenIdForPageIndex(pageIndex) == Workspace.EXTRA_EMPTY_SCREEN_ID;
        }
    }

    /**
     * The profile that the icons of the home screen are scaled by.
     */
    public static final class ScaleInfo {
        public DeviceProfile profile;
    }

    /**
     * Whether the all-apps state animation runs.
     */
    public final class AllAppsController {
        public boolean isAnimating() {
            return stateTransition != null && stateTransition.isRunning();
        }

        public boolean isStateAnimRunning() {
            return isAnimating() || isStateTransitioning();
        }
    }

    /**
     * Drops a state change that waits for the state animation.
     */
    public final class PendingStateHandler {
        public void reset() {
            handler.removeCallbacksAndMessages(PendingStateHandler.this);
        }
    }

    // ---------------------------------------------------------------- more small controllers

    private final SearchPanel searchPanel = new SearchPanel();
    private final UninstallHost uninstallHost = new UninstallHost();
    private final SmartSortHelper smartSortHelper = new SmartSortHelper();
    private final DockMenuController dockMenuController = new DockMenuController();
    private final DragLayerController dragLayerController = new DragLayerController();
    private final PopupManager popupManager = new PopupManager();
    private final ThemeManager themeManager = new ThemeManager();
    private AllAppsScrollCallback allAppsScrollCallback;

    public SearchPanel getSearchPanel() {
        return searchPanel;
    }

    public UninstallHost getUninstallHost() {
        return uninstallHost;
    }

    public SmartSortHelper getSmartSortHelper() {
        return smartSortHelper;
    }

    public DockMenuController getDockMenuController() {
        return dockMenuController;
    }

    public DragLayerController getDragLayerController() {
        return dragLayerController;
    }

    public PopupManager getPopupManager() {
        return popupManager;
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    public AllAppsScrollCallback getAllAppsScrollCallback() {
        return allAppsScrollCallback;
    }

    public void setAllAppsScrollCallback(AllAppsScrollCallback callback) {
        allAppsScrollCallback = callback;
    }

    /**
     * Whether a touch gesture of the system navigation is kept from the launcher now.
     */
    public boolean isTouchBlocked(TouchController.Event event) {
        return isTouchBlocked() || (event == TouchController.Event.NO_BUTTON_TO_OVERVIEW && dragController.isDragging());
    }

    public boolean shouldDisableNavGesture(TouchController.Event event) {
        return isTouchBlocked(event) || isFolderOpen();
    }

    /**
     * The search overlay of the home screen.
     */
    public final class SearchPanel {
        public boolean isOpen() {
            return isSearchOverlayActive;
        }
    }

    /**
     * The area that an app being uninstalled shows in.
     */
    public final class UninstallHost {
        private View uninstallLayout;

        public void setUnInstallLayout(View layout) {
            if (uninstallLayout != null && uninstallLayout.getParent() == dragLayer && layout == null) {
                dragLayer.removeView(uninstallLayout);
            }
            uninstallLayout = layout;
        }

        public View getUnInstallLayout() {
            return uninstallLayout;
        }
    }

    /**
     * Runs on the worker before a smart sort: the sort groups apps by category, so the categories
     * of the installed apps are loaded first and waited for.
     */
    public static void prepareSmartSort(Context context) {
        try {
            com.transsion.xlauncher.folder.AppCategory.startLoading(context).join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The user confirmed removing the recent apps widget: its views leave the pages and the
     * database, and the model binds again without it.
     */
    public void onRecentFolderConfirm() {
        final ArrayList<ItemInfo> recent = new ArrayList<>();
        workspace.mapOverItems(false, (info, view, parent) -> {
            if (com.android.launcher3.recentwidget.RecentWidgetUtils.isRecentWidget(info)) {
                recent.add(info);
            }
            return false;
        });
        removeItemViews(recent::contains);
        for (ItemInfo info : recent) {
            LauncherModel.deleteItemFromDatabase(this, info);
        }
        com.android.launcher3.recentwidget.RecentWidgetHelper.removeRecentFolder();
    }

    /**
     * Prepares the home screen for a smart sort of its icons.
     */
    public final class SmartSortHelper {
        public void onSmartSortStart(Launcher launcher) {
            AbstractFloatingView.closeAllOpenViews(launcher, false);
            closeFolder(false);
            setSmartSorting(true);
        }
    }

    /**
     * The widget menu of the dock.
     */
    public final class DockMenuController {
        public com.transsion.xlauncher.dockmenu.widgetmenu.WidgetMenu getWidgetMenuView() {
            return xLauncher != null ? xLauncher.getWidgetMenu() : null;
        }
    }

    /**
     * Ends a drop from a dock menu onto the home screen.
     */
    public final class DragLayerController {
        public void onDropFinished() {
            setDraggingFromMenu(false);
            if (workspace != null) {
                workspace.cleanupAfterDrop();
            }
        }
    }

    /**
     * The notification data of the popups.
     */
    public final class PopupManager {
        public PopupDataProvider getPopupDataProvider() {
            return popupDataProvider;
        }
    }

    /**
     * The icons of the current theme, for the all-apps list to draw.
     */
    public final class ThemeManager {
        private final ArrayList<ThemeIconHolder> themeIcons = new ArrayList<>();

        public List<ThemeIconHolder> getThemeIcons() {
            return themeIcons;
        }

        public void setThemeIcons(List<ThemeIconHolder> icons) {
            themeIcons.clear();
            themeIcons.addAll(icons);
        }
    }

    /**
     * Hears where the all-apps list is scrolled to.
     */
    public interface AllAppsScrollCallback {
        void onFirstVisibleItemChanged(int position);
    }

    // ---------------------------------------------------------------- items, folders and the freezer

    /** The screen id of the freezer folder of frozen apps. */
    private static final long FREEZER_FOLDER_ID = -99L;

    /**
     * Whether the shortcut is one of the launcher's own (a custom entry, not an app).
     */
    public static boolean isCustomShortcut(ShortcutInfo info) {
        return info != null && (info.itemType == 6 || info.itemType == 8);
    }

    /**
     * Starts the item as a tap on its view would.
     */
    public boolean startItem(View v, ItemInfo info, boolean fromPopup) {
        if (info instanceof FolderInfo && v instanceof FolderIcon) {
            openFolder((FolderIcon) v);
            return true;
        }
        Intent intent = info.getIntent();
        return intent != null && startActivitySafely(v, intent, info);
    }

    /**
     * The layout that holds items of the container: the hotseat's or the page's.
     */
    public CellLayout getCellLayout(long container, long screenId) {
        if (container == Workspace.CONTAINER_HOTSEAT) {
            return getHotseatLayout();
        }
        return workspace != null ? workspace.getScreenWithId(screenId) : null;
    }

    public View createShortcut(ShortcutInfo info) {
        return createShortcutView(info);
    }

    public View createShortcut(CellLayout parent, ShortcutInfo info) {
        return createShortcutViewInGroup(parent, info);
    }

    public View createShortcut(Folder folder, ShortcutInfo info) {
        return createShortcutViewInGroup(folder, info);
    }

    public View createContainerShortcut(ViewGroup parent, ShortcutInfo info) {
        return createShortcutViewInGroup(parent, info);
    }

    public void bindAppWidget(IntentItemInfo item, ArrayList<Animator> bounceAnims, boolean animate, int index, boolean fromBind) {
        addWidgetItem(item, bounceAnims, animate, index, fromBind);
    }

    public FolderIcon getFolderIconById(long folderId) {
        return getFolderIcon(folderId);
    }

    public void onFolderRemoved(FolderInfo info) {
        if (xLauncher != null) {
            xLauncher.onFolderRemoved(info);
        }
    }

    /**
     * Takes a folder off the home screen with its items.
     */
    /**
     * Takes a folder icon off its page; with deleteFromDb the folder also leaves the database.
     */
    public void removeItem(FolderIcon icon, FolderInfo info, boolean deleteFromDb) {
        if (icon != null) {
            CellLayout layout = workspace.getParentCellLayoutForView(icon);
            if (layout != null) {
                layout.removeView(icon);
            }
            if (icon instanceof DropTarget) {
                dragController.removeDropTarget((DropTarget) icon);
            }
        }
        if (deleteFromDb && info != null) {
            LauncherModel.deleteItemFromDatabase(this, info);
        }
    }

    public void removeFolder(FolderInfo info, Runnable onRemoved) {
        FolderIcon icon = getFolderIcon(info.id);
        if (icon != null) {
            CellLayout layout = workspace.getParentCellLayoutForView(icon);
            if (layout != null) {
                layout.removeView(icon);
            }
            if (icon instanceof DropTarget) {
                dragController.removeDropTarget((DropTarget) icon);
            }
        }
        LauncherModel.deleteItemFromDatabase(this, info);
        onFolderRemoved(info);
        if (onRemoved != null) {
            onRemoved.run();
        }
    }

    /**
     * Replaces a folder by its items, each on a free cell of the folder's page (the current page
     * for a folder in the hotseat).
     */
    public void dissolveFolder(FolderInfo info, Runnable onDone) {
        CellLayout layout = info.container == Workspace.CONTAINER_HOTSEAT
                ? workspace.getCurrentDropLayout() : getCellLayout(info.container, info.screenId);
        ArrayList<ShortcutInfo> items = new ArrayList<>(info.contents);
        removeFolder(info, null);
        int[] cell = new int[2];
        for (ShortcutInfo item : items) {
            if (layout == null || !layout.findNextVacantCell(1, 1, cell)) {
                long screenId = workspace.getEmptyScreenId();
                layout = workspace.getScreenWithId(screenId);
                layout.findNextVacantCell(1, 1, cell);
            }
            long screenId = workspace.getIdForScreen(layout);
            LauncherModel.moveItemInDatabase(this, item, Workspace.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
            workspace.addInScreen(createShortcutViewInGroup(layout, item), Workspace.CONTAINER_DESKTOP, screenId,
                    cell[0], cell[1], 1, 1);
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Applies a selection made in the open folder: the newly chosen shortcuts leave the home
     * screen and move into the folder, and the items of the removed views go back to the home
     * screen. Returns the new views of the added shortcuts, for the folder to lay out.
     */
    public ArrayList<View> applyFolderSelection(ArrayList<?> selected, ArrayList<View> views, long screenId) {
        ArrayList<View> added = new ArrayList<>();
        FolderIcon icon = folderContainer != null ? folderContainer.getCurrentFolderIcon() : null;
        if (icon == null || icon.getFolderInfo() == null) {
            return added;
        }
        FolderInfo folder = icon.getFolderInfo();
        for (Object o : selected) {
            if (o instanceof ShortcutInfo && !folder.contents.contains(o)) {
                final ShortcutInfo item = (ShortcutInfo) o;
                workspace.mapOverItems(false, (info, view, parent) -> {
                    if (info == item) {
                        CellLayout layout = workspace.getParentCellLayoutForView(view);
                        if (layout != null) {
                            layout.removeView(view);
                        }
                        return true;
                    }
                    return false;
                });
                LauncherModel.moveItemInDatabase(this, item, folder.id, 0, item.cellX, item.cellY);
                View v = createShortcutView(item);
                v.setOnClickListener(null);
                added.add(v);
            }
        }
        ArrayList<ShortcutInfo> removed = new ArrayList<>();
        if (views != null) {
            for (View v : views) {
                if (v.getTag() instanceof ShortcutInfo) {
                    ShortcutInfo item = (ShortcutInfo) v.getTag();
                    item.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
                    item.screenId = screenId;
                    removed.add(item);
                }
            }
        }
        if (!removed.isEmpty()) {
            getModel().addAndBindAddedWorkspaceItems(this, removed, false, true, false);
        }
        workspace.stripEmptyScreens();
        return added;
    }

    /**
     * Creates a folder of the category in the free cell, stores it and puts its icon on the page.
     */
    public FolderIcon addCategoryFolder(CellLayout layout, long container, long screenId, int cellX, int cellY, int category) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.cateoryType = category;
        folderInfo.title = com.transsion.xlauncher.folder.AppCategory.getCategoryName(category, this);
        folderInfo.needRename = true;
        LauncherModel.addItemToDatabase(this, folderInfo, container, screenId, cellX, cellY);
        FolderIcon icon = FolderIcon.fromXml(R.layout.x_folder_icon, this, layout, folderInfo, null);
        workspace.addInScreen(icon, container, screenId, cellX, cellY, 1, 1);
        xLauncher.onFolderIconBound(icon);
        return icon;
    }

    /**
     * Moves the shortcuts of the views (already taken off the pages) into the folder.
     */
    public void moveShortcutsToFolder(ArrayList<View> views, FolderInfo folder) {
        for (View v : views) {
            if (v.getTag() instanceof ShortcutInfo && !folder.contents.contains(v.getTag())) {
                ShortcutInfo item = (ShortcutInfo) v.getTag();
                folder.add(item);
                LauncherModel.moveItemInDatabase(this, item, folder.id, 0, item.cellX, item.cellY);
            }
        }
    }

    /**
     * Leaves the drag state for the home screen after the delay, then runs onComplete. Nothing
     * happens outside the drag state.
     */
    public void exitSpringLoadedDragModeDelayed(boolean successfulDrop, int delay, Runnable onComplete) {
        if (!isInState(LauncherState.SPRING_LOADED)) {
            return;
        }
        handler.postDelayed(() -> {
            stateManager.goToState(LauncherState.NORMAL, successfulDrop);
            if (onComplete != null) {
                onComplete.run();
            }
        }, delay);
    }

    public void addItemsToFreezer(ArrayList<ShortcutInfo> items, long container) {
        if (freezer != null) {
            freezer.addDisabledAppsToFolder(items, container);
        }
    }

    public void onFreezerItemsSelected(ArrayList<ShortcutInfo> items) {
        addItemsToFreezer(items, FREEZER_FOLDER_ID);
    }

    /**
     * Asks the system to uninstall the app of the item.
     */
    public boolean startUninstall(ItemInfo info, DragSource source, View view) {
        ComponentName cn = info.getTargetComponent();
        return cn != null && uninstallComponent(cn, 0, info.user);
    }

    public boolean uninstallComponent(ComponentName cn, Integer flags, UserHandleCompat user) {
        if (cn == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE,
                android.net.Uri.fromParts("package", cn.getPackageName(), cn.getClassName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (user != null) {
            intent.putExtra(Intent.EXTRA_USER, user.getUser());
        }
        return startActivitySafely(null, intent, null);
    }

    /**
     * Shows where an app found by search sits: its page, or its folder.
     */
    public void showAppLocation(ItemInfo info, com.android.launcher3.util.AppItem appItem, int oldContainer, int cellX) {
        if (info == null) {
            return;
        }
        if (info.container > 0) {
            FolderIcon folder = getFolderIcon(info.container);
            if (folder != null) {
                showWorkspace(false);
                openFolder(folder);
            }
            return;
        }
        showWorkspace(false);
        int page = workspace.getPageIndexForScreenId(info.screenId);
        if (page >= 0) {
            workspace.snapToPage(page, 300);
        }
    }

    /**
     * Puts a shortcut of the app on the cell of the page.
     */
    public void addShortcutToScreen(ComponentName cn, int container, long screenId, int[] cell) {
        for (AppInfo app : allApps) {
            if (cn.equals(app.componentName)) {
                ShortcutInfo item = app.makeShortcut();
                LauncherModel.addItemToDatabase(this, item, container, screenId, cell[0], cell[1]);
                View view = createShortcutView(item);
                workspace.addInScreen(view, container, screenId, cell[0], cell[1], 1, 1);
                return;
            }
        }
    }

    /**
     * Adds a widget from the widget menu onto the page.
     */
    public void addWidgetToScreen(com.android.launcher3.widget.PendingAddWidgetInfo info, int container,
            long screenId, int[] cell, int[] span) {
        addAppWidgetToWorkspace(info, container, screenId, cell, span);
    }

    public void addAppWidgetToWorkspace(com.android.launcher3.widget.PendingAddWidgetInfo info, long container,
            long screenId, int[] cell, int[] span) {
        if (info.info.isCustomWidget) {
            // One of the launcher's own widgets: no id of the widget host to bind.
            IntentItemInfo item = new IntentItemInfo(IntentItemInfo.CUSTOM_WIDGET_ID, info.componentName);
            item.spanX = span[0];
            item.spanY = span[1];
            LauncherModel.addItemToDatabase(this, item, container, screenId, cell[0], cell[1]);
            addWidgetItem(item, null, false, 0, false);
            return;
        }
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        boolean bound = AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId,
                info.componentName);
        if (!bound) {
            appWidgetHost.deleteAppWidgetId(appWidgetId);
            showToast(R.string.out_of_space);
            return;
        }
        IntentItemInfo item = new IntentItemInfo(appWidgetId, info.componentName);
        item.spanX = span[0];
        item.spanY = span[1];
        LauncherModel.addItemToDatabase(this, item, container, screenId, cell[0], cell[1]);
        addWidgetItem(item, null, false, 0, false);
    }
}
