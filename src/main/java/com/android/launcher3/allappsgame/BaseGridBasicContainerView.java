/*
 * Builds the drawer's grid in stages. The constructor creates the app list and the adapter,
 * onFinishInflate inflates the letter selector stub and attaches the recycler view, and each
 * onMeasure derives the column count from the device profile and pushes it to the recycler view,
 * adapter and list. Palette and configuration changes re-resolve the text color and reload icons.
 * It also handles long-press popups, closing after drags, and searches of the visible children for
 * BubbleTextViews. The recycler view and letter selector are null before inflation, so callers run
 * after onFinishInflate or use getRecyclerViewOptional.
 */
package com.android.launcher3.allappsgame;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BaseContainerView;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragController;
import com.android.launcher3.DragEndListener;
import com.android.launcher3.DragLayer;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.OnConfigListener;
import com.android.launcher3.SearchHistoryUtils;
import com.android.launcher3.Workspace;
import com.android.launcher3.allapps.AppListUtils;
import com.android.launcher3.util.SpanLookup;
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LetterSelectorLayout;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.folder.Folder;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.popup.PopupContainer;
import com.transsion.xlauncher.popup.PackageUserKey;

import com.transsion.xlauncher.h5center.bean.ThemeIconHolder;
import app.launcher.util.ItelUtils;
import shared.launcher.core.state.listener.LauncherStateListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Owns the AlphabeticalAppsGameList, the adapter and the recycler view and wires them together. Subclasses supply
 * the adapter and any extra views.
 */
abstract class BaseGridBasicContainerView extends BaseContainerView implements DragEndListener, LauncherStateListener, OnConfigListener, View.OnTouchListener, View.OnLongClickListener {
    /**
     * Null until initAllAppView runs; it also serves as that method's already-initialized guard.
     */
    private LetterSelectorLayout letterSelector;
    private final Launcher launcher;
    private final AlphabeticalAppsGameList appList;
    private final AllAppsGameAdapter adapter;
    private AllAppsGameRecyclerView recyclerView;
    private final SpanLookup spanLookup;
    /**
     * Starts at 0, so the first measure with a non-zero column count pushes the count everywhere.
     */
    private int numAppsPerRow = 0;
    /**
     * The last palette colors applied; onThemeChanged refreshes only when one of them differs.
     */
    private int lastBgColor = -1;
    private int lastTextColor = -1;

    /**
     * Called from this class's constructor before any subclass field initializers have run, so
     * implementations must not depend on subclass fields.
     */
    protected abstract AllAppsGameAdapter createAdapter();

    protected abstract void initViews();

    protected abstract void onHideAppsState(boolean transitionAnim);

    protected abstract void onShowAppsState(boolean transitionAnim);

    /**
     * Installed as the adapter's click listener. Only views tagged with a ThemeIconHolder are
     * passed to HotGameModel with their program data; others are just logged.
     */
    protected void onItemClicked(View view) {
        LauncherLog.info("BaseGridBasicContainerView onViewClick:" + view);
        if (view.getTag() instanceof ThemeIconHolder) {
            HotGameModel.onItemClick(view, getLauncher(), ((ThemeIconHolder) view.getTag()).getProgramData());
        }
    }

    @Override
    public void onStateScroll(Launcher launcher, float progress) {
    }

    @Override
    public void onStateStart(Launcher launcher, boolean animated, boolean fromWorkspace) {
    }

    public BaseGridBasicContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a Launcher; any other context fails this cast.
        this.launcher = (Launcher) context;
        this.appList = new AlphabeticalAppsGameList(getLauncher());
        this.adapter = createAdapter();
        this.adapter.setClickListener(view -> onItemClicked(view));
        this.appList.setAdapter(getAdapter());
        this.spanLookup = new SpanLookup(this, 2);
    }

    public BaseGridBasicContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGridBasicContainerView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initAllAppView();
    }

    private void initAllAppView() {
        if (this.letterSelector != null) {
            return;
        }
        LauncherLog.info("BaseGridBasicContainerView initAllAppView start.");
        // The stub's inflated root becomes the letter selector returned by getContent.
        this.letterSelector = (LetterSelectorLayout) ((ViewStub) findViewById(R.id.all_apps_container_view_stub)).inflate();
        this.recyclerView = (AllAppsGameRecyclerView) findViewById(R.id.apps_list_view);
        this.recyclerView.setAppList(this.appList);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(getAdapter().getLayoutManager());
        // The recycler view's own size does not depend on the adapter's contents.
        this.recyclerView.setHasFixedSize(true);
        // Change animations are turned off so that refreshed items are rebound in place without a
        // cross-fade.
        if (this.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The base adapter returns null here, so only subclasses that override
        // createItemDecoration add one.
        RecyclerView.ItemDecoration createItemDecoration = this.adapter.createItemDecoration();
        if (createItemDecoration != null) {
            this.recyclerView.addItemDecoration(createItemDecoration);
        }
        // The scroller and subclass views are set up before refreshContent applies the text color
        // and reloads icons.
        setScroller();
        initViews();
        refreshContent();
        LauncherLog.info("BaseGridBasicContainerView initAllAppView end.");
    }

    @Override
    public void onStateShow(Launcher launcher, boolean animated, boolean fromWorkspace) {
        // The fromWorkspace flag is passed on as the transition flag; animated is not used.
        onShowAppsState(fromWorkspace);
    }

    @Override
    public void onStateHide(Launcher launcher, boolean animated, boolean fromWorkspace) {
        onHideAppsState(fromWorkspace);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LauncherLog.debug("BaseGridBasicContainerView onConfigurationChanged orientation:" + configuration.orientation);
        reloadAppIcons(true);
    }

    /**
     * An icon counts as available when its top, in window coordinates, is below the recycler
     * view's top and its bottom y is at most the screen height minus the open popup's bottom
     * padding. For example, with the recycler at y=200 and a view at y=180 with icon bounds 30 to
     * 90, the top 210 is below 200, and the bottom 270 must not exceed the screen height minus the
     * padding. Any exception gives false.
     */
    private boolean isChildAvailable(RecyclerView recyclerView, BubbleTextView bubbleTextView) {
        boolean available = false;
        int[] mWinLoc = new int[2];
        int[] mWinLoc2 = new int[2];
        Rect iconBounds = new Rect();
        try {
            recyclerView.getLocationInWindow(mWinLoc);
            bubbleTextView.getLocationInWindow(mWinLoc2);
            bubbleTextView.getIconBounds(iconBounds);
            float bottom = launcher.getOpenPopup() == null ? 0.0f : launcher.getOpenPopup().getPaddingBottom();
            float duration = ItelUtils.getScreenHeight(getContext()) - bottom;
            if (mWinLoc2[1] + iconBounds.top > mWinLoc[1] && mWinLoc2[1] + iconBounds.bottom <= duration) {
                available = true;
            }
            return available;
        } catch (Exception e) {
            LauncherLog.error("BaseGridBasicContainerView isChildAvailable fail:" + e);
            return false;
        }
    }

    /**
     * Walks the recycler view's attached children in order and returns the first BubbleTextView
     * that is available and accepted by the first matcher; later matchers are not consulted.
     * Errors are logged and yield null, as does finding no match.
     */
    protected View findMatchingView(Workspace.ItemMatcher... itemMatchers) {
        BubbleTextView bubbleTextView = null;
        try {
            int childCount = getRecyclerView().getChildCount();
            for (int i = 0; i < childCount; i++) {
                BubbleTextView findBubbleTextView = findBubbleTextView(getRecyclerView().getChildAt(i));
                if (findBubbleTextView != null && (findBubbleTextView instanceof BubbleTextView) && (findBubbleTextView.getTag() instanceof ItemInfo)) {
                    ItemInfo itemInfo = (ItemInfo) findBubbleTextView.getTag();
                    boolean isChildAvailable = isChildAvailable(getRecyclerView(), findBubbleTextView);
                    if (isChildAvailable && itemMatchers[0].matches(itemInfo, findBubbleTextView, null)) {
                        bubbleTextView = findBubbleTextView;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LauncherLog.error("BaseGridBasicContainerView getAllAppsMatchView error:" + e);
        }
        LauncherLog.info("BaseGridBasicContainerView getAllAppsMatchView findView:" + bubbleTextView);
        return bubbleTextView;
    }

    @Override
    public void onDragEnd(View target, List<DragController.DragItem> dragItems, boolean deleted, boolean success) {
        // Close unless a successful drop landed on the workspace or a folder
        if (deleted || !success || (target != getWorkspace() && !(target instanceof Folder))) {
            animateClose();
        }
        if (success) {
            return;
        }
        // Reached only after a failed drop. Each item is cleared of pending, and a drop on a
        // workspace cell that is occupied on the current screen also disables the drop targets.
        for (DragController.DragItem dragItem : dragItems) {
            boolean occupied = false;
            if (target instanceof Workspace) {
                long screenId = getLauncher().getCurrentScreenId();
                CellLayout cellLayout = ((Workspace) target).getScreenWithId(screenId);
                ItemInfo itemInfo = (ItemInfo) dragItem.info;
                if (cellLayout != null) {
                    occupied = !cellLayout.isRegionVacant(null, itemInfo.cellX, itemInfo.cellY);
                }
            }
            if (occupied) {
                getLauncher().setDropTargetsEnabled(false);
            }
            dragItem.pending = false;
        }
    }

    @Override
    public void onThemeChanged() {
        int k = PaletteControls.getInstance(getContext()).primaryColor;
        int v = PaletteControls.getInstance(getContext()).getTextColor();
        // Refreshes only when the palette's primary or text color differs from the last applied
        // pair, so repeated theme callbacks with the same colors do no work.
        if (this.lastBgColor != k || v != this.lastTextColor) {
            this.lastBgColor = k;
            this.lastTextColor = v;
            refreshContent();
            AppListUtils.refreshAdapter(this.adapter);
        }
    }

    private void applyBadge(AppInfo appInfo) {
        if (appInfo.hasBadge) {
            appInfo.updateBadge(launcher);
        }
    }

    /**
     * Breadth-first search: a ViewGroup child is queued and examined after the rest of its level,
     * and the first BubbleTextView met is returned. For example, a FrameLayout holding a
     * LinearLayout that holds a BubbleTextView finds it on the second level. A non-group view is
     * returned only if it is itself a BubbleTextView; otherwise the result is null.
     */
    public BubbleTextView findBubbleTextView(View childView) {
        if (childView == null) {
            return null;
        }
        if (childView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) childView;
            LinkedList<ViewGroup> linkedList = new LinkedList<>();
            linkedList.add(viewGroup);
            while (!linkedList.isEmpty()) {
                ViewGroup removeFirst = linkedList.removeFirst();
                for (int i = 0; i < removeFirst.getChildCount(); i++) {
                    if (removeFirst.getChildAt(i) == null || !(removeFirst.getChildAt(i) instanceof ViewGroup)) {
                        if (removeFirst.getChildAt(i) != null && (removeFirst.getChildAt(i) instanceof BubbleTextView)) {
                            return (BubbleTextView) removeFirst.getChildAt(i);
                        }
                    } else {
                        linkedList.addLast((ViewGroup) removeFirst.getChildAt(i));
                    }
                }
            }
        } else if (childView instanceof BubbleTextView) {
            return (BubbleTextView) childView;
        }
        return null;
    }

    private void refreshContent() {
        // The adapter's text color is updated before the icons are reloaded.
        getAdapter().updateTextColor();
        reloadAppIcons(true);
    }

    /**
     * Any Throwable raised while hiding the keyboard is logged and swallowed.
     */
    protected void hideInputMethod(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable th) {
            LauncherLog.error("BaseGridBasicContainerView hideInputMethod error : " + th);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // An exception thrown while dispatching is swallowed, and the event is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception e) {
            return false;
        }
    }

    protected void refreshApps() {
        // Badges are updated only when the drawer settings show them; the adapter is refreshed in
        // either case.
        if (LauncherAppState.getInstance().getModel().getDrawerSettings().showBadges) {
            getList().getApps().forEach(appInfo -> applyBadge(appInfo));
        }
        AppListUtils.refreshAdapter(this.adapter);
    }

    protected void refreshMatchingItems(Set<?> userPackages) {
        // One key is reused for every child; setFromItem refills it and must succeed before the
        // set lookup.
        PackageUserKey filter = new PackageUserKey(null, null, null);
        int childCount = getRecyclerView().getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getRecyclerView().getChildAt(i);
            // Only direct BubbleTextView children are checked, unlike findMatchingView, which
            // searches nested views.
            if (childAt instanceof BubbleTextView) {
                if (childAt.getTag() instanceof ItemInfo) {
                    ItemInfo itemInfo = (ItemInfo) childAt.getTag();
                    if (filter.setFromItem(itemInfo) && userPackages.contains(filter)) {
                        BubbleTextView bubbleTextView = (BubbleTextView) childAt;
                        bubbleTextView.setPackageStatus(bubbleTextView.getComponentName().getPackageName(), itemInfo, true);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        // Cancels the view's own pending long press first. A popup needs touch mode, the all-apps
        // state, all apps enabled, a workspace not in transition, and interactive all apps.
        view.cancelLongPress();
        if (view.isInTouchMode() && isInAllAppsState() && getLauncher().isAllAppsEnabled() && !getWorkspace().isInTransition()) {
            if (!getLauncher().isAllAppsInteractive()) {
                return false;
            }
            if ((view.getTag() instanceof ItemInfo) && (view instanceof BubbleTextView)) {
                // On large screens, an app long press is consumed without a popup.
                if (getDeviceProfile().isLargeScreen()) {
                    return true;
                }
                PopupContainer.show(getLauncher(), view);
                getDragLayer().performHapticFeedback(1);
                return true;
            } else if (view.getTag() instanceof ThemeIconHolder) {
                ThemeIconHolder themeIconItem = (ThemeIconHolder) view.getTag();
                // Theme icons are always consumed; the popup appears only on non-large screens for
                // non-system icons.
                if (!getDeviceProfile().isLargeScreen() && !themeIconItem.isSystem) {
                    PopupContainer.show(getLauncher(), view);
                }
                return true;
            }
        }
        return false;
    }

    protected boolean isInAllAppsState() {
        return getLauncher().getCurrentStateId() == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from bounds when they are set, otherwise from the measure spec.
        int width;
        if (!this.bounds.isEmpty()) {
            width = this.bounds.width();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        DeviceProfile dp = getDeviceProfile();
        dp.updateLayout(getResources(), width, 0);
        int numColumns = dp.numColumns;
        // Pushed only on change. For example, moving from 4 to 5 columns updates the recycler
        // view, the adapter's span count and the list once, and later measures at 5 skip this
        // block.
        if (this.numAppsPerRow != numColumns) {
            this.numAppsPerRow = numColumns;
            getRecyclerView().setNumAppsPerRow(dp, this.numAppsPerRow);
            getAdapter().setSpanCount(this.numAppsPerRow);
            getList().setColumnCount(this.numAppsPerRow);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected AllAppsGameAdapter getAdapter() {
        return this.adapter;
    }

    protected LetterSelectorLayout getContent() {
        return this.letterSelector;
    }

    protected DeviceProfile getDeviceProfile() {
        return getLauncher().getDeviceProfile();
    }

    protected DragLayer getDragLayer() {
        return getLauncher().getDragLayerView();
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        DeviceProfile dp = getDeviceProfile();
        // A float ratio of intrinsic to displayed icon size; for example, 48 / 60 = 0.8.
        return (float) dp.intrinsicIconSize / dp.iconSize;
    }

    protected Launcher getLauncher() {
        return this.launcher;
    }

    protected AlphabeticalAppsGameList getList() {
        return this.appList;
    }

    protected int getNumAppsPerRow() {
        return this.numAppsPerRow;
    }

    /**
     * Empty before onFinishInflate has set the recycler view.
     */
    protected Optional<AllAppsGameRecyclerView> getRecyclerViewOptional() {
        AllAppsGameRecyclerView allAppsGameRecyclerView = this.recyclerView;
        return allAppsGameRecyclerView != null ? Optional.of(allAppsGameRecyclerView) : Optional.empty();
    }

    @Override
    public AllAppsGameRecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    protected Workspace getWorkspace() {
        return getLauncher().getWorkspace();
    }

    protected boolean isTablet() {
        return SearchHistoryUtils.isTabletResources(getResources());
    }

    public void animateClose() {
        getLauncher().animateToWorkspace(true, 300, null);
    }

    protected SpanLookup.SpanInfo getSpanInfo(int position) {
        return this.spanLookup.lookup(position);
    }

    /**
     * Only direct BubbleTextView children are visited, and nothing happens before the recycler
     * view is set.
     */
    protected void forEachChild(Consumer<BubbleTextView> callback) {
        if (getRecyclerView() != null) {
            int childCount = getRecyclerView().getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = getRecyclerView().getChildAt(i);
                if (childAt instanceof BubbleTextView) {
                    callback.accept((BubbleTextView)childAt);
                }
            }
        }
    }
}
