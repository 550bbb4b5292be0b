/*
 * Shows a horizontal list of saved split-screen app pairs inside the recents overview and lets the
 * user add pairs by dragging a GroupedTaskView onto it. The pairs live in a SplitPairManager model
 * and reach the screen through a SplitShortcutAdapter, which is created only in onFinishInflate,
 * so every method that touches the adapter needs inflation to have finished. A content observer
 * marks the model stale and reloads it while the view is visible. A drag validates the pair,
 * appendEmptyPair inserts a pending item at the history-size index, and setItemAddState and
 * onDragActionEnded update that item and persist it on the model executor. A weakly referenced
 * handler runs the delayed scroll and the running-pair refresh.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.l;

import overscroll.bounce.decor.impl.ICardService;

import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.Executors;
import com.android.quickstep.src.com.android.quickstep.PackageStateCache;
import com.android.quickstep.src.com.android.quickstep.SplitShortcutAdapter;
import com.android.quickstep.src.com.android.quickstep.util.SplitGroupData;
import com.android.quickstep.src.com.android.quickstep.util.SplitUtils;
import com.android.quickstep.src.com.android.quickstep.SplitPairManager;
import com.android.quickstep.src.com.transsion.RecentAnalytics;
import com.transsion.itel.launcher.R;

import app.util.CommonUtils;
import app.teltevex.LayoutAwareItemAnimator;
import app.launcher.util.AppHelper;
import app.launcher.util.FoldableScreenUtils;
import vendor.common.launcher.framework.util.UserUtils;
import vendor.common.bounce.overscroll.CardInterface;
import vendor.common.bounce.overscroll.ListViewHelper;
import vendor.common.bounce.overscroll.OverScrollListener;

import java.lang.ref.WeakReference;

public class SplitShortCutHolderView extends FrameLayout implements Insettable,
        SplitShortcutAdapter.SplitShortcutCallback, SplitPairManager.GroupChangeListener,
        SplitPairRecycleView.OnRecycleViewClickListener, RecentsView.SplitShortcutHolder {

    /**
     * Marks int parameters that carry hide-reason bits for hiddenFlags.
     */
    public @interface ActionsHiddenFlags {
    }

    public static final int DEFAULT_STATE = 0;

    private SplitShortcutAdapter adapter;
    public View coverView;
    public SplitPairRecycleView recycleView;
    private boolean isTablet;
    private final Rect insets = new Rect();
    private final Paint backgroundPaint;
    /**
     * Bitmask of active hide reasons; any set bit keeps the view from being shown through
     * updateHiddenFlags.
     */
    private int hiddenFlags;
    /**
     * Last visibility applied after the filters in setVisibility. It starts INVISIBLE, so the
     * first VISIBLE call counts as a change.
     */
    private int visibilityState = View.INVISIBLE;
    private boolean isObserverRegistered;
    /**
     * Set by the content observer and cleared by updateListView, so a change that arrives while
     * hidden is picked up on the next show.
     */
    private boolean isProviderChanged;
    /**
     * Stays true until the first forced reload in setVisibility, so the full reload happens once.
     */
    private boolean isDataInitialized = true;
    public boolean isDraggingPair = false;
    private Launcher launcher;
    /**
     * State of the pending drag-added item. It is reset to 1 when a drag starts and set to 2 once
     * the drag is accepted.
     */
    private int itemAddState = 1;
    /**
     * Layout width minus background width; used as the left gap of the last history item and in
     * the add-location math.
     */
    private int lastItemInset;
    private int saveState = -1;
    private SplitPairManager splitPairModel;
    private Context context;
    /**
     * Posts message 1 (scroll to start) and message 2 (refresh running pairs); see
     * ShortcutHandler.
     */
    private ShortcutHandler handler = new ShortcutHandler(this);
    private ContentObserver providerObserver;
    /**
     * Remembered from the last drag event carrying a GroupedTaskView; appendEmptyPair reads it.
     */
    private GroupedTaskView draggedTaskView = null;

    public SplitShortCutHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        l.s("SplitShortCutHolderView");
        this.context = getContext();
        TypedValue colorBackground = new TypedValue();
        // Resolves the theme's colorBackground so the paint matches the window background colour.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, colorBackground, true);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(colorBackground.data);
        // ViewGroups skip their own drawing by default; this turns drawing back on for the holder.
        setWillNotDraw(false);
        lastItemInset = getResources().getDimensionPixelSize(R.dimen.recent_split_shortcut_layout_width)
                - getResources().getDimensionPixelSize(R.dimen.recent_split_shortcut_background_width);
        // The model is built with this view as its group-change listener before the adapter
        // exists; the adapter is attached later in onFinishInflate.
        splitPairModel = new SplitPairManager(this.context, this);
        // new Handler() binds to the looper of the constructing thread, so onChange runs there.
        // When the view is hidden the reload is deferred: only the stale flag is set.
        providerObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                l.s("onChange:" + selfChange);
                isProviderChanged = true;
                if (visibilityState == View.VISIBLE) {
                    updateListView(/* forceUpdate */ false);
                }
            }
        };
    }

    /**
     * Reloads the model first and then redraws every item, so the adapter never binds stale rows.
     * Clearing isProviderChanged afterwards stops setVisibility from reloading again.
     */
    private void updateListView(boolean forceUpdate) {
        l.s("updateListView");
        splitPairModel.initGroupData(forceUpdate);
        adapter.notifyDataSetChanged();
        isProviderChanged = false;
    }

    /**
     * Static so the weak-ref handler can call it with a resolved view. It rebuilds the running
     * pairs from the overview's GroupedTaskView children and then refreshes the history data.
     */
    static void refreshPairs(SplitShortCutHolderView view) {
        if (null == view.launcher) {
            return;
        }
        RecentsView overview = (RecentsView) view.launcher.getOverviewPanel();
        if (null == overview) {
            return;
        }
        // Running data is cleared first so that pairs from closed tasks do not survive the
        // rebuild.
        view.splitPairModel.clearRunningGroupData();
        // Scans at most 100 children, even if the overview holds more.
        for (int index = 0; index < overview.getChildCount() && index < 100; index++) {
            View child = overview.getChildAt(index);
            if (child instanceof GroupedTaskView) {
                GroupedTaskView taskView = (GroupedTaskView) child;
                // As soon as addGroupIfAbsent returns true, the method returns without calling
                // updateHistoryGroupData.
                if (view.splitPairModel.addGroupIfAbsent(view.buildPairInfo(taskView, true))) {
                    return;
                }
            }
        }
        view.splitPairModel.updateHistoryGroupData();
    }

    /**
     * Returns null unless both top components pass isComponentValid and belong to different
     * packages. For example, two activities of the same package give null.
     */
    private SplitGroupData buildPairInfo(GroupedTaskView taskView, boolean isHistory) {
        ComponentName comLeft = taskView.getTask().getTopComponent();
        ComponentName comRight = taskView.getSecondTask().getTopComponent();
        if (SplitPairManager.isComponentValid(context, comLeft)
                && SplitPairManager.isComponentValid(context, comRight)
                && !comLeft.getPackageName().equals(comRight.getPackageName())) {
            SplitGroupData groupData = new SplitGroupData();
            groupData.packageName1 = comLeft.getPackageName();
            groupData.className1 = comLeft.getClassName();
            groupData.packageName2 = comRight.getPackageName();
            groupData.className2 = comRight.getClassName();
            // A pair built here is not persisted yet; persistence happens later through the
            // provider call in onDragActionEnded.
            groupData.isPersisted = false;
            groupData.isHistory = isHistory;
            return groupData;
        }
        return null;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void onItemDataChanged(int position) {
        l.s("OnItemDataChanged position:" + position);
        adapter.notifyItemChanged(position);
    }

    /**
     * Only the item body starts edit mode. The shake runs as a layout animation with zero delay
     * between children, so all items shake at once. Both branches return true, so every long click
     * is consumed.
     */
    public boolean onItemLongClick(SplitShortcutAdapter.SplitShortcutViewHolder holder, View clicked) {
        if (clicked.getId() == R.id.spilit_shortcut_layout) {
            l.s("item onLongClick mIsEdit:" + adapter.isEditing());
            if (!adapter.isEditing()) {
                adapter.setEditState(true);
                Animation mShakeAnimation = adapter.createShakeAnimation();
                LayoutAnimationController controller = new LayoutAnimationController(mShakeAnimation, 0);
                recycleView.setLayoutAnimation(controller);
                recycleView.scheduleLayoutAnimation();
            }
            return true;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void setInsets(Rect insets) {
        this.insets.set(insets);
    }

    /**
     * Computes the screen point of the slot where a new item lands: the right edge minus the start
     * margin, minus one item width per history group plus lastItemInset, then minus half an item
     * width, at the vertical middle. For example, x=0, width 1000, margin 40, item width 200, two
     * history groups and inset 20 give 960 − 420 − 100 = 440.
     */
    public int[] getAddingItemLocation() {
        int[] location = {0, 0};
        getLocationOnScreen(location);
        int size = splitPairModel.getHistoryGroupCount();
        location[0] = location[0] + getWidth() - getResources().getDimensionPixelSize(R.dimen.recent_split_shortcut_layout_margin_start);
        if (size > 0) {
            location[0] = location[0] - getResources()
                    .getDimensionPixelSize(R.dimen.recent_split_shortcut_layout_width) * size - lastItemInset;
        }
        location[0] = location[0] - getResources()
                .getDimensionPixelSize(R.dimen.recent_split_shortcut_layout_width) / 2;
        location[1] = location[1] + getHeight() / 2;
        return location;
    }

    /**
     * Needs at least one group. The pending item sits at index getHistoryGroupSize(), right after
     * the history items, where appendEmptyPair put it. Repeating the same state does nothing.
     */
    public void setItemAddState(int addState) {
        if (splitPairModel.getGroupData().size() < 1) {
            return;
        }
        if (itemAddState != addState) {
            itemAddState = addState;
            SplitGroupData groupData = splitPairModel.getGroupDataAt(splitPairModel.getHistoryGroupSize());
            groupData.addState = itemAddState;
            adapter.notifyItemChanged(splitPairModel.getHistoryGroupSize());
            // When the state reaches 3, both pair keys are written to PackageStateCache on the
            // model executor to keep the work off the UI thread. groupData is captured, so the
            // write uses the item that was current at that moment.
            if (itemAddState == 3) {
                Runnable addToCache = new Runnable() {
                    @Override
                    public void run() {
                        PackageStateCache.HOLDER.get(context.getApplicationContext())
                                .update(groupData.getFirstPairKey(), groupData.isPersisted);
                        PackageStateCache.HOLDER.get(context.getApplicationContext())
                                .update(groupData.getSecondPairKey(), groupData.isPersisted);
                    }
                };
                Executors.MODEL_EXECUTOR.execute(addToCache);
            }
        }
    }

    public void setSaveState(int saveState) {
        this.saveState = saveState;
    }

    public int getSaveState() {
        return saveState;
    }

    /**
     * Returns 800 when the display rotation is 1 or 3 and 936 for any other rotation.
     */
    public int getTriggerToAddYPosition() {
        int screenType = DisplayController.INSTANCE.get(context).getInfo().rotation;
        if (screenType == 1 || screenType == 3) {
            return 800;
        }
        return 936;
    }

    /**
     * The requested visibility is forced to GONE unless the screen is foldable, the user is the
     * system user and the split shortcut feature is enabled. The later steps therefore see the
     * filtered value.
     */
    @Override
    public void setVisibility(int visibility) {
        if (!FoldableScreenUtils.isFoldingScreen(getContext())) {
            visibility = View.GONE;
        }
        if (!UserUtils.isSystemUser(context)) {
            visibility = View.GONE;
        }
        if (!Launcher.SPLIT_SHORTCUT_ENABLED) {
            visibility = View.GONE;
        }
        boolean dataChanged = false;
        super.setVisibility(visibility);
        // Leaving the screen always ends edit mode so that the next show does not start mid-edit.
        if (visibility != View.VISIBLE && adapter.isEditing()) {
            adapter.setEditState(false);
        }
        // The first time the view becomes visible, a forced full reload runs. dataChanged records
        // it so the lighter updateGroupData below is skipped.
        if (isDataInitialized && visibility == View.VISIBLE) {
            updateListView(true);
            isDataInitialized = false;
            dataChanged = true;
        }
        // Work below runs only on an actual change of the filtered visibility, so repeated calls
        // with the same value stay cheap.
        if (visibilityState != visibility) {
            visibilityState = visibility;
            l.s("visibleChanged:" + visibilityState + ", isDataHasInit:" + dataChanged
                    + ", isEdit:" + isEditing() + ", mIsProviderChanged:" + isProviderChanged);
            // Message 2 refreshes the pairs of the running split tasks.
            handler.removeMessages(2);
            // The drag listener is attached only while visible and removed otherwise, so drags are
            // not handled while the list is hidden.
            if (visibilityState == View.VISIBLE) {
                setOnDragListener((v, event) -> handleDragEvent(SplitShortCutHolderView.this, v,
                        event));
                if (adapter.isEditing()) {
                    adapter.setEditState(false);
                }
                // A deferred provider change wins over the light refresh. If neither the provider
                // changed nor a full load just ran, only updateGroupData is called.
                if (isProviderChanged) {
                    updateListView(false);
                } else {
                    if (!dataChanged) {
                        splitPairModel.updateGroupData();
                    }
                }
                // Running pairs are refreshed 100 ms after showing. removeMessages above keeps
                // only one refresh pending.
                handler.sendEmptyMessageDelayed(2, 100L);
            } else {
                setOnDragListener(null);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        l.s("onAttachedToWindow");
        // The flag guards against registering twice on repeated attaches. If registration throws,
        // the flag stays false and the next attach tries again.
        if (!isObserverRegistered) {
            try {
                // Observes only the exact URI, since notifyForDescendants is false, for the
                // current user.
                context.getContentResolver().registerContentObserver(SplitUtils.CONTENT_URI,
                        false, providerObserver, ActivityManager.getCurrentUser());
                isObserverRegistered = true;
            } catch (Exception e) {
                CommonUtils.logErrorException("SplitShortCutHolderView:", e);
            }

        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        l.s("onConfigurationChanged smallestScreenWidthDp:" + newConfig.smallestScreenWidthDp);
        // A smallest width above 600 dp counts as a tablet. While in overview, crossing that
        // threshold shows or hides the holder.
        isTablet = newConfig.smallestScreenWidthDp > 600;
        DisplayController.updateDisplayInfo(getContext());
        updateMargins();
        if (isTablet && visibilityState != View.VISIBLE && launcher != null && launcher.isInOverview()) {
            setVisibility(VISIBLE);
        } else if (!isTablet && visibilityState == View.VISIBLE && launcher != null && launcher.isInOverview()) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * The top margin depends on orientation and is written into the existing layout params object.
     */
    public void updateMargins() {
        int topMargin = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getDimensionPixelSize(R.dimen.recent_split_shortcut_layout_margin_top) : getResources().getDimensionPixelSize(R.dimen.recent_split_shortcut_layout_margin_portrait_top);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    public boolean isEditing() {
        return adapter.isEditing();
    }

    public void exitEditMode() {
        adapter.setEditState(false);
    }

    /**
     * Adds or clears hide-reason bits. Any bit left set hides a visible view; an empty mask shows
     * a hidden one. For example, 0b01 plus 0b10 gives 0b11 (hidden); removing 0b01 leaves 0b10,
     * which is still hidden.
     */
    public void updateHiddenFlags(@ActionsHiddenFlags int visibilityFlags, boolean add) {
        if (add) {
            hiddenFlags |= visibilityFlags;
        } else {
            hiddenFlags &= ~visibilityFlags;
        }
        boolean visibility = hiddenFlags != 0;
        if (getVisibility() == VISIBLE && visibility) {
            setVisibility(View.INVISIBLE);
            return;
        }

        if (!visibility && getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops both pending scroll and refresh messages.
     */
    public void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setupLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        l.s("onDetachedFromWindow");
        // Unregisters only what onAttachedToWindow registered, and resets the flag so a later
        // attach registers again.
        if (isObserverRegistered) {
            context.getContentResolver().unregisterContentObserver(providerObserver);
            isObserverRegistered = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        l.s("onFinishInflate");
        recycleView = findViewById(R.id.split_shortcut_list);
        coverView = findViewById(R.id.cover);
        // The list scrolls horizontally. The divider decoration shares the model so it can find
        // the last history item.
        LinearLayoutManager linearLayoutManager =
                new SplitPairLinearLayoutManager(getContext(), 25.0f);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.addItemDecoration(new SplitDividerDecoration(context, splitPairModel,
                R.drawable.ic_recent_split_shortcut_divider,
                R.dimen.recent_split_shortcut_item_divider_height,
                R.dimen.recent_split_shortcut_item_space, lastItemInset));

        // The adapter is created here, so the adapter-based methods work only after inflation.
        adapter = new SplitShortcutAdapter(context, splitPairModel);
        adapter.setCallback(this);
        recycleView.setAdapter(adapter);
        recycleView.setRecycleViewClickListener(this);

        // The cover starts GONE; handleDragEvent shows it while a valid pair is being dragged.
        coverView.setOnClickListener(ToastClickListener.INSTANCE);
        coverView.setVisibility(View.GONE);
        // 1 selects the horizontal over-scroll orientation.
        CardInterface overScrollDecor = ListViewHelper.getOverScrollDecor(recycleView, 1);
        if (null != overScrollDecor) {
            // The listener is installed but does nothing on over-scroll.
            OverScrollListener listener = new OverScrollListener() {
                @Override
                public void onOverScroll(float overScroll) {

                }
            };
            ((ICardService) overScrollDecor).overScrollListener = listener;
        } else {
            // Reached when the list has no over-scroll decoration.
            l.D("overScrollDecor null, BOUNCEEFFECT_SUPPORT is false!");
        }

        LayoutAwareItemAnimator itemAnimator = new LayoutAwareItemAnimator(false);
        recycleView.setItemAnimator(itemAnimator);
    }

    public void addPairFromTask(GroupedTaskView taskView) {
        splitPairModel.addGroup(buildPairInfo(taskView, true));
    }

    /**
     * Each key is split by SplitUtils.parseKey into a package at index 0 and a class at index 1.
     * When a check fails, groupData stays null and is still passed to addGroup.
     */
    public void addPairFromPackages(String key1, String key2) {
        SplitGroupData groupData = null;
        String[] packageInfo1 = SplitUtils.parseKey(key1);
        String[] packageInfo2 = SplitUtils.parseKey(key2);
        if (packageInfo1 != null && packageInfo2 != null && packageInfo1.length != 0 && packageInfo2.length != 0
                && SplitPairManager.isPackageValid(context, packageInfo1[0], packageInfo1[1])
                && SplitPairManager.isPackageValid(context, packageInfo2[0], packageInfo2[1])
                && !packageInfo1[0].equals(packageInfo2[0])) {
            groupData = new SplitGroupData();
            groupData.packageName1 = packageInfo1[0];
            groupData.className1 = packageInfo1[1];
            groupData.packageName2 = packageInfo2[0];
            groupData.className2 = packageInfo2[1];
            groupData.isPersisted = false;
            groupData.isHistory = true;
        }
        splitPairModel.addGroup(groupData);
    }

    /**
     * Static so it can be used as a lambda target while holding the view explicitly. Any drag
     * whose local state is not a GroupedTaskView is declined and clears isDraggingPair.
     */
    public static boolean handleDragEvent(SplitShortCutHolderView view, View v, DragEvent event) {
        l.s("onDrag v:" + v + ",getLocalState:"
                + event.getLocalState());
        if (null == event.getLocalState()
                || !(event.getLocalState() instanceof GroupedTaskView)) {
            view.isDraggingPair = false;
            return false;
        }

        int action = event.getAction();
        GroupedTaskView taskView = (GroupedTaskView) event.getLocalState();
        // Recorded before the action switch so that appendEmptyPair can rebuild the pair from this
        // view.
        view.draggedTaskView = taskView;
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                view.isDraggingPair = false;
                view.itemAddState = 1;
                l.s("onDrag ACTION_DRAG_STARTED");
                // A drag always ends edit mode first.
                if (view.adapter.isEditing()) {
                    view.adapter.setEditState(false);
                }
                // Refuses once the model holds 20 or more groups, with a toast.
                if (view.splitPairModel.getGroupCount() >= 20) {
                    AppHelper.showShortToastResId(view.getContext(), R.string.split_screens_saved_full_toast);
                    return false;
                }
                ComponentName comLeft = taskView.getTask().getTopComponent();
                ComponentName comRight = taskView.getSecondTask().getTopComponent();
                l.s("onDrag ACTION_DRAG_STARTED comLeft:"
                        + comLeft.getPackageName() + "/" + comLeft.getClassName()
                        + ", comRight:" + comRight.getPackageName() + "/"
                        + comRight.getClassName());
                // Duplicates are checked by package pair against the whole group list before
                // validity.
                if (view.splitPairModel.isSplitPairExist(comLeft.getPackageName(),
                        comRight.getPackageName(), view.splitPairModel.getGroupData())) {
                    AppHelper.showShortToastResId(view.getContext(), R.string.split_screen_existed_toast);
                    return false;
                }

                if (!SplitPairManager.isComponentValid(view.context, comLeft)
                        || !SplitPairManager.isComponentValid(view.context, comRight)
                        || comLeft.getPackageName().equals(comRight.getPackageName())) {
                    AppHelper.showShortToastResId(view.getContext(), R.string.split_screen_not_be_saved);
                    return false;
                }

                // For an accepted pair, the cover fades in over 100 ms and replaces the list, and
                // the state moves to 2.
                view.coverView.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(view.coverView, View.ALPHA, 0f, 1f).
                        setDuration(100).start();
                view.recycleView.setVisibility(View.GONE);
                view.isDraggingPair = true;
                view.itemAddState = 2;
                return false;
            case DragEvent.ACTION_DRAG_ENTERED:
                l.s("onDrag ACTION_DRAG_ENTERED");
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                l.s("onDrag ACTION_DRAG_EXITED");
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                l.s("onDrag ACTION_DRAG_LOCATION");
                break;
            case DragEvent.ACTION_DROP:
                l.s("onDrag ACTION_DROP");
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // The add location is only computed and logged here; no item is added in this
                // branch.
                int[] location = view.getAddingItemLocation();
                l.s("onDrag ACTION_DRAG_ENDED, getAddingItemLocation x:"
                        + location[0] + ", y:" + location[1]);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only itemAddState 4 or 5 persists the pending item; any other state just clears
     * isDraggingPair.
     */
    public void onDragActionEnded() {
        isDraggingPair = false;
        l.s("dragActionEnded mSplitItemAddState:" + itemAddState);
        if (itemAddState != 2 && itemAddState != 3 && (itemAddState == 5 || itemAddState == 4)) {
            SplitGroupData groupData = splitPairModel.getGroupDataAt(splitPairModel.getHistoryGroupSize());
            groupData.addState = itemAddState;
            adapter.notifyItemChanged(splitPairModel.getHistoryGroupSize());
            // Keys are read on the calling thread so that the background runnable does not read
            // groupData.
            String key1 = groupData.getFirstPairKey();
            String key2 = groupData.getSecondPairKey();
            Runnable saveToDB = new Runnable() {
                @Override
                public void run() {
                    Context applicationContext = context.getApplicationContext();
                    try {
                        // Stores the pair through the provider's "setAppPair" call. Failures are
                        // logged and the item stays in the list.
                        SplitUtils.logCallResult(applicationContext.getContentResolver()
                                .call(SplitUtils.CONTENT_URI, "setAppPair", null,
                                        SplitUtils.buildPairExtras(key1, key2, false)), "setSinglePair");
                    } catch (Exception e) {
                        l.e("setSinglePair Exception:" + e);
                    }
                }
            };
            Executors.MODEL_EXECUTOR.execute(saveToDB);
            // One analytics event is logged per package of the saved pair.
            RecentAnalytics.logStringEvent(100860000141L
                    , "multi_combination_save_success", "pkg1", groupData.packageName1);
            RecentAnalytics.logStringEvent(100860000141L
                    , "multi_combination_save_success", "pkg2", groupData.packageName2);
        }
    }

    public void removeHiddenFlag(int hideReason) {
        if ((hiddenFlags | hideReason) != 0) {
            hiddenFlags = hiddenFlags & ~hideReason;
        }
    }

    /**
     * Rebuilds the pair from draggedTaskView, so a GroupedTaskView drag event must have been
     * handled first. The new item goes in at the history-size index with addState 2, and every
     * item from there onward is redrawn.
     */
    public void appendEmptyPair() {
        ComponentName comLeft = draggedTaskView.getTask().getTopComponent();
        ComponentName comRight = draggedTaskView.getSecondTask().getTopComponent();
        SplitGroupData groupData = new SplitGroupData();
        groupData.packageName1 = comLeft.getPackageName();
        groupData.className1 = comLeft.getClassName();
        groupData.packageName2 = comRight.getPackageName();
        groupData.className2 = comRight.getClassName();
        groupData.isPersisted = false;
        groupData.addState = 2;
        splitPairModel.insertGroup(splitPairModel.getHistoryGroupSize(), groupData);
        adapter.notifyItemInserted(splitPairModel.getHistoryGroupSize());
        adapter.notifyItemRangeChanged(splitPairModel.getHistoryGroupSize(), splitPairModel.getTotalGroupCount());
        // Message 1 scrolls the list back to the start.
        handler.removeMessages(1);
        // Removing earlier scroll messages before posting with no delay leaves a single scroll to
        // the start in the queue.
        handler.sendEmptyMessageDelayed(1, 0L);
    }

    /**
     * On the item body, a tap either leaves edit mode or opens the pair. The remove icon deletes
     * the item at the holder's adapter position.
     */
    public void onItemClick(SplitShortcutAdapter.SplitShortcutViewHolder holder, View clickedView) {
        int currentPosition = holder.getAdapterPosition();
        switch (clickedView.getId()) {
            case R.id.spilit_shortcut_layout:
                l.s("item onClick currentPosition:" + currentPosition);
                if (adapter.isEditing()) {
                    adapter.setEditState(false);
                } else {
                    adapter.openSplitItem(currentPosition, launcher);
                }
                break;
            case R.id.task_icon_remove:
                l.s("remove onClick currentPosition:" + currentPosition);
                adapter.deleteSplitItem(currentPosition, true);
                break;
            default:
                break;
        }
    }

    /**
     * A tap on empty list space first leaves edit mode; otherwise it is forwarded to the recents
     * view as an empty-space click.
     */
    public void onRecycleViewClick() {
        l.s("onRecycleViewClick");
        if (adapter.isEditing()) {
            adapter.setEditState(false);
        } else if (launcher != null) {
            ((RecentsView) launcher.getOverviewPanel()).handleEmptySpaceClick();
        }
    }

    /**
     * Entering edit mode fades the recents and prediction views from 1 to 0.4 alpha, and leaving
     * fades them from 0.4 back to 1. Both fades run together for 250 ms on the same curve. It does
     * nothing without a launcher or either view.
     */
    public void animateSplitEdit(boolean isEditing) {
        l.s("onSplitEdit:" + isEditing);
        if (launcher == null) {
            return;
        }
        RecentsView recentsView = (RecentsView) launcher.getOverviewPanel();
        View predictionView = launcher.getPredictionView();

        if (recentsView == null || predictionView == null) {
            return;
        }

        // Clears any view animation still attached to either view before the fades start.
        recentsView.clearAnimation();
        predictionView.clearAnimation();

        float fromAlpha = isEditing ? 1 : 0.4f;
        float toAlpha = isEditing ? 0.4f : 1;

        PathInterpolator interpolator = new PathInterpolator(0.33f, 0f, 0.66f, 1f);
        ValueAnimator recentsAlpha = LauncherAnimUtils.createAnimator(recentsView,
                PropertyValuesHolder.ofFloat("alpha", fromAlpha, toAlpha));
        ValueAnimator predictionAlpha = LauncherAnimUtils.createAnimator(predictionView,
                PropertyValuesHolder.ofFloat("alpha", fromAlpha, toAlpha));
        recentsAlpha.setInterpolator(interpolator);
        predictionAlpha.setInterpolator(interpolator);

        AnimatorSet alphaAnim = new AnimatorSet();
        alphaAnim.playTogether(recentsAlpha, predictionAlpha);
        alphaAnim.setDuration(250);
        alphaAnim.start();
    }

    /**
     * Gives every item a left gap of itemSpace, except the last history item, which gets
     * lastItemInset. It draws the divider drawable in the space before that last history item.
     */
    private static class SplitDividerDecoration extends RecyclerView.ItemDecoration {
        private SplitPairManager splitPairModel;
        private Drawable dividerDrawable;
        private int dividerHeight;
        private int itemSpace;
        private int lastItemInset;

        public SplitDividerDecoration(Context context, SplitPairManager model, int drawableResId, int dividerHeightResId, int itemSpaceResId, int scrollInset) {
            dividerDrawable = context.getDrawable(drawableResId);
            this.splitPairModel = model;
            this.dividerHeight = context.getResources().getDimensionPixelSize(dividerHeightResId);
            this.itemSpace = context.getResources().getDimensionPixelSize(itemSpaceResId);
            this.lastItemInset = scrollInset;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Without history groups, every item, including the one at position 0, gets itemSpace.
            int count = splitPairModel.getHistoryGroupCount();
            if (count > 0) {
                if (parent.getChildAdapterPosition(view) == count - 1) {
                    outRect.left = lastItemInset;
                    return;
                }
            }
            outRect.left = itemSpace;
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            int count = splitPairModel.getHistoryGroupCount();
            if (count <= 0) {
                return;
            }

            final int childCount = parent.getChildCount();
            // Only the first min(childCount, history count) children are checked for adapter
            // position count−1.
            for (int i = 0; i < childCount && i < count; i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) != count - 1) {
                    continue;
                }
                // The divider sits on the parent's inner bottom edge and is dividerHeight tall.
                final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
                final int top = bottom - dividerHeight;
                final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // child.getRight() − child.getWidth() is the child's left edge, so the divider
                // ends lastItemInset before it, adjusted by the right margin, and spans itemSpace.
                // For example, left 300, margin 0, inset 20 and space 16 give bounds 264 to 280.
                final int right = child.getRight() + params.rightMargin - child.getWidth() - lastItemInset;
                final int left = right - itemSpace;

                if (dividerDrawable != null) {
                    dividerDrawable.setBounds(left, top, right, bottom);
                    dividerDrawable.draw(c);
                }
                break;
            }
        }
    }

    /**
     * Holds the view weakly so that queued messages do not keep a detached view alive. A message
     * that arrives after the view is collected is ignored.
     */
    private static class ShortcutHandler extends Handler {
        private WeakReference<SplitShortCutHolderView> viewRef;

        public ShortcutHandler(SplitShortCutHolderView shortCutHolderView) {
            viewRef = new WeakReference<>(shortCutHolderView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (viewRef != null && viewRef.get() != null) {
                SplitShortCutHolderView holderView = viewRef.get();
                switch (msg.what) {
                    case 1:
                        if (holderView.recycleView != null) {
                            // Message 1 scrolls back to the first item; appendEmptyPair posts it
                            // after an insert.
                            holderView.recycleView.smoothScrollToPosition(0);
                        }
                        break;

                    case 2:
                        // Message 2 rebuilds running pairs; setVisibility posts it 100 ms after
                        // showing.
                        refreshPairs(holderView);
                        break;

                }
            }
        }
    }
}
