/*
 * Shows every app as pages of fixed-size CellLayout grids and lets the user drag icons to reorder
 * them, keeping that order as JSON in SharedPreferences. setApps, addApps, updateApps and
 * removeApps edit the name-sorted apps list, then invalidateAppsData recomputes the page count and
 * asks for layout; it waits while a drag runs or a bulk bind is open. onLayout posts onDataReady,
 * which reads the grid size and restores the page, while syncPages rebuilds empty pages and
 * syncHorizontalPageItems or syncPageItems fills them with recycled or inflated icons. A drag
 * starts in onLongClick, shifts icons through a 250 ms alarm and reorderForDrag, carries one icon
 * across the page edge in scrollLeft and scrollRight, and ends in onDropCompleted, which stores
 * the order, and in onDragEnd, which unregisters and runs any deferred refresh.
 */
package com.android.launcher3.allappspane;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DragLayer;
import com.android.launcher3.Launcher;
import com.android.launcher3.Alarm;
import com.android.launcher3.allapps.WorkProfileFilter;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragController;
import com.android.launcher3.ScrollTarget;
import com.android.launcher3.AppInfo;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.DropTarget.DragObject;
import com.android.launcher3.model.MostUsedAppModel;
import com.android.launcher3.PagedViewHost;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.SystemTrace;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.OnAlarmListener;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.pageIndicator.PageIndicatorWrapper;
import com.transsion.xlauncher.popup.PopupContainer;
import com.transsion.xlauncher.popup.PopupHelper;
import com.transsion.xlauncher.library.lightness.LightnessProvider;

import app.config.DeviceUtils;
import app.config.ResourceConfigReader;
import app.launcher.util.ItelUtils;
import app.launcher.util.TraceLog;
import app.core.launcher.effect.PageEffectController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged grid of all apps that supports drag-to-reorder and keeps a saved horizontal order.
 */
public class AppsCustomizePagedView extends AppsPagedView implements View.OnClickListener,
        View.OnKeyListener, PagedViewHost, LightnessProvider, DropTarget, DragSource, ScrollTarget,
        DragController.DragListener {
    /**
     * Name of the preferences file that holds the saved horizontal order; prefs opens it in the
     * constructor.
     */
    private static final String ALL_APPS_HORIZONTAL_ORDER_SP = "allappsuserorder";
    /**
     * Key of the order string inside that file: a JSON array whose first object maps each app key
     * to a value.
     */
    private static final String ALL_APPS_HORIZONTAL_ORDER_DATA = "ALLAPPS_HORIZONTAL_ORDER_DATA";

    /**
     * Lowest page that onDataReady will restore.
     */
    public static final int DEFAULT_PAGE = 0;

    private final LayoutInflater inflater;

    /**
     * Apps shown in the grid, kept in app-name comparator order so addAppsSorted can binary-search
     * it; work-profile apps are never added.
     */
    @NonNull
    private ArrayList<AppInfo> apps;
    /**
     * Keys of the frequently used apps; freqSectionApps is resolved from them against apps.
     */
    @NonNull
    private ArrayList<AppItem> topApps;
    /**
     * Installed apps that match topApps, rebuilt by updateFreqSectionApps whenever topApps or apps
     * change through setApps, setTopApps or removeApps.
     */
    @NonNull
    private ArrayList<AppInfo> freqSectionApps;
    /**
     * Grid columns and rows, both zero until onDataReady or onConfigurationChanged sets them; all
     * cell math here divides or takes modulo by these.
     */
    protected int cellCountX = 0;
    protected int cellCountY = 0;

    /**
     * Number of pages that syncPages creates, derived from apps.size() by updateNumAppsPages.
     */
    private int numAppsPages;
    /**
     * Measured size minus padding, used by setupPage as the AT_MOST bound for each page.
     */
    private int pageContentWidth;
    private int pageContentHeight;

    private Launcher launcher;
    /**
     * Latest drag object seen by onDragOver, reused by scrollLeft and scrollRight to find the
     * target cell on the page being entered.
     */
    private DropTarget.DragObject lastDragObject;
    /**
     * Cell under the drag point on the next page; updateDragTargetCell replaces it with the array
     * findNearestArea returns.
     */
    private int[] targetCell = new int[2];
    /**
     * Target for which the alarm was last armed; onDragEnter sets it to -1 so the first onDragOver
     * always arms the alarm.
     */
    private int[] previousTargetCell = new int[2];
    /**
     * Hole left by the dragged icon. reorderForDrag writes into the array it is handed, so this
     * moves along as icons shift into it, and onDrop puts the icon back here.
     */
    private int[] emptyCell = new int[2];
    /**
     * Copy of emptyCell taken before a page crossing, used to close the hole on the page being
     * left.
     */
    private int[] lastEmptyCell = new int[2];
    /**
     * Icon view and its item under drag, set in onLongClick and cleared in onDragEnd.
     */
    private View dragView;
    private ItemInfo dragInfo;
    /**
     * Delays each reorder until the drag has stayed on one cell for 250 ms.
     */
    private Alarm alarm= new Alarm();
    /**
     * True from a started drag until onDragEnd; it blocks a second drag and makes
     * invalidateAppsData defer.
     */
    private boolean dragInProgress = false;
    /**
     * While true, onDragOver leaves the target cell alone so edge scrolling does not trigger
     * reordering.
     */
    private boolean inScrollArea;
    /**
     * Deferred data refresh queued during a drag; onDragEnd runs it, and the runnable clears
     * itself after running.
     */
    Runnable pendingRunnable;

    /**
     * Set when a refresh was asked for during a bulk bind; setBulkBind(false) replays it.
     */
    private boolean pendingInvalidate;
    private boolean bulkBinding;

    /**
     * Icons detached by syncPages, handed out last-in-first-out by obtainBubbleTextView so pages
     * can be refilled without inflating.
     */
    private ArrayList<BubbleTextView> recycledViews;

    /**
     * Global app index used to choose the page to restore; -1 means not yet computed, and
     * onPageEndMoving resets it to that.
     */
    private int saveInstanceStateIndex = -1;

    /**
     * Fires once the drag has rested on a new target cell; the reorder runs on the next page and
     * moves the hole in emptyCell to targetCell.
     */
    private final OnAlarmListener onAlarmListener = new OnAlarmListener() {
        @Override
        public void onAlarm(Alarm alarm) {
            Logger.logDebug("AppsCustomizePagedView,onAlarm() CurrentPage="
                    + getCurrentPage() + " NextPage=" + getNextPage());
            reorderForDrag(emptyCell, targetCell, getNextPage());
        }
    };

    /**
     * Preferences that hold the saved horizontal order, read and written only under
     * ALL_APPS_HORIZONTAL_ORDER_DATA.
     */
    private SharedPreferences prefs;

    /**
     * The context must be a Launcher, since setup casts it; the lists start empty so the getters
     * never return null before setApps.
     */
    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        apps = new ArrayList<>();
        topApps = new ArrayList<>();
        freqSectionApps = new ArrayList<>();
        recycledViews = new ArrayList<>(apps.size());
        setup((Launcher) context);
        // Only the AUTO default is raised to YES, so a value set in the layout XML is kept.
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        pageEffectController = new PageEffectController(null);
        settingsPrefs = LauncherAppState.getInstance().getSettingsPrefs();
        prefs = ItelUtils.getDirectBootSp(context, ALL_APPS_HORIZONTAL_ORDER_SP);
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1.0f;
    }

    @Override
    public void fillHitRect(Rect outRect) {
        getHitRect(outRect);
    }

    /**
     * Pages sit at their plain positions; no extra offset is added for any index.
     */
    @Override
    protected int getPageOffset(int index) {
        return 0;
    }

    /**
     * Page indices are used as they are, with no remapping.
     */
    @Override
    protected int mapPageIndex(int index) {
        return index;
    }

    @Override
    public void resetScroll() {

    }

    public Launcher getLauncher() {
        return launcher;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDragFinished(DragSource target, Object info, int success) {

    }

    /**
     * Returns the number of pages, whatever index is passed.
     */
    @Override
    protected int getPageItemCount(int pageIndex) {
        return getChildCount();
    }

    @Override
    public View getPageAt(int index) {
        return getChildAt(index);
    }

    /**
     * Any open icon popup is closed with animation as soon as the pages start to move.
     */
    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
        Logger.logDebug("AppsCustomizePagedView onPageBeginMoving...");
        PopupHelper popupHelper = launcher.getPopupHelper();
        if (popupHelper != null) {
            popupHelper.closePopup(true);
        }
    }

    /**
     * Clearing saveInstanceStateIndex makes the next getSaveInstanceStateIndex recompute from the
     * page where scrolling stopped; effect type 2 also has its transforms reset here.
     */
    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();

        pageHidden = true;
        saveInstanceStateIndex = -1;
        if (pageEffectController != null && pageEffectController.getEffectType() == 2) {
            resetPageEffects();
        }
    }

    /**
     * The page effect is drawn only on a phone layout while the workspace is visible; in every
     * other case the page is put back to its untransformed state.
     */
    @Override
    protected void applyPageTransform(float progress, View page) {
        if (pageEffectController != null) {
            if (!launcher.getDeviceProfile().isTabletLayout()
                    && launcher.isWorkspaceVisible()) {
                boolean scrolling = shouldAnimatePage(pageEffectController.getEffectState());
                pageEffectController.applyTransform(progress, page, false, scrolling);
            } else {
                pageEffectController.resetView(page);
            }
        }
    }

    @Override
    protected void onPageTouchEvent(MotionEvent event) {

    }

    /**
     * pwdError, when it is not -1, takes the place of currentPage. The page is shown 1-based, so
     * page 0 of 3 pages reads as 1 and 3 in the format string.
     */
    @Override
    protected String getCurrentPageDescription() {
        int page = (pwdError == -1) ? currentPage : pwdError;
        int stringId = R.string.desc_content_apps_customize_apps_scroll_format;
        return String.format(getContext().getString(stringId), page + 1, numAppsPages);
    }

    @Override
    protected void onPageChanged(int page) {
        super.onPageChanged(page);
    }

    @Override
    public void scrollToPage(int page, int duration) {
        super.scrollToPage(page, duration);
    }

    /**
     * Walks every page in order and hands each BubbleTextView whose tag is an ItemInfo to the
     * visitor; a true return stops the whole walk, not just the current page. Every page child
     * must be a CellLayout or the cast throws.
     */
    void forEachItem(@NonNull ItemVisitor visitor) {
        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            ViewGroup child = ((CellLayout) getChildAt(i)).getShortcutsAndWidgets();
            int itemCount = child.getChildCount();
            for (int j = 0; j < itemCount; j++) {
                View view = child.getChildAt(j);
                Object tag = view.getTag();
                if (view instanceof BubbleTextView && tag instanceof ItemInfo) {
                    if (visitor.visit((ItemInfo) tag, view)) {
                        return;
                    }
                }
            }
        }
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    @NonNull
    public List<AppItem> getTopApps() {
        return topApps;
    }

    /**
     * Copies into the field list so later changes to the caller's list do not show here, then
     * re-resolves the frequent section.
     */
    public void setTopApps(@NonNull List<AppItem> topApps) {
        this.topApps.clear();
        this.topApps.addAll(topApps);
        updateFreqSectionApps();
    }

    public List<AppInfo> getFreqSectionApps() {
        return freqSectionApps;
    }

    /**
     * Replaces both lists outright; the incoming order of list is kept and work-profile apps are
     * dropped before the frequent section is rebuilt and the pages refreshed.
     */
    public void setApps(@NonNull List<AppInfo> list, @NonNull List<AppItem> topApps) {
        Logger.logDebug("AppsCustomizePagedView, setApps list.size=" + list.size()
                + ", topApps=" + topApps.size());
        TraceLog.beginSection("setApps");
        this.topApps.clear();
        this.topApps.addAll(topApps);
        apps.clear();
        // Filtered into a separate list first so the two log lines can report sizes before and
        // after filtering.
        ArrayList<AppInfo> filteredApps = new ArrayList<>();
        Logger.logInfo("WorkProfileModel>>static  getFilterAppsWithoutWork apps size = " + list.size());
        for (AppInfo info : list) {
            if (!WorkProfileFilter.isWorkProfileApp(info)) {
                filteredApps.add(info);
            }
        }
        Logger.logInfo("WorkProfileModel>>static  getFilterAppsWithoutWork filterApps size = "
                + filteredApps.size());
        apps.addAll(filteredApps);
        updateFreqSectionApps();
        LauncherAppState.getInstance().prepareApps(apps, "prepareAllApps");
        // Goes through invalidateAppsData, so during a drag or bulk bind the page rebuild waits.
        invalidateAppsData();
        TraceLog.endSection("setApps", "AppsCustomizePagedView setApps");
    }

    /**
     * Collects the installed apps that match the top apps, in top-app order.
     */
    private void updateFreqSectionApps() {
        freqSectionApps.clear();
        for (AppItem item : topApps) {
            // Apps with no component or no user can never match and are skipped; the break keeps
            // only the first matching app for each top item.
            for (AppInfo info : apps) {
                ComponentName componentName = info.componentName;
                if (componentName != null) {
                    UserHandleCompat user = info.user;
                    if (user != null && new AppItem(componentName, user).equals(item)) {
                        freqSectionApps.add(info);
                        break;
                    }
                }
            }
        }
        // With the most-used model on, the list is re-sorted by the frequency comparator;
        // otherwise it stays in top-app order.
        if (MostUsedAppModel.isEnabled()) {
            Collections.sort(freqSectionApps, LauncherAppState.getInstance().getFreqAppComparator());
        }
    }

    /**
     * Reuses the most recently recycled icon when one is left; otherwise inflates a new one
     * without attaching it, leaving the caller to add it to the cell. The trace around inflation
     * runs only when DeviceUtils.enabledByDefault is set.
     */
    @NonNull
    private BubbleTextView obtainBubbleTextView(@NonNull ViewGroup parent) {
        if (recycledViews.isEmpty()) {
            boolean traceEnabled = DeviceUtils.enabledByDefault;
            if (traceEnabled) {
                SystemTrace.beginTrace("ACPV#getBubbleTextView#P#" + parent);
            }
            BubbleTextView bubble = (BubbleTextView) inflater
                    .inflate(R.layout.apps_customize_application, parent, false);
            if (traceEnabled) {
                SystemTrace.endNativeTrace();
            }
            return bubble;
        }

        // Taking from the end avoids shifting the list.
        return recycledViews.remove(recycledViews.size() - 1);
    }

    /**
     * The visitor always returns false so every icon on every page is refreshed.
     */
    @Override
    public void refreshAllIcons() {
        forEachItem(new ItemVisitor() {
            @Override
            public boolean visit(@NonNull ItemInfo itemInfo, @NonNull View v) {
                if (v instanceof BubbleTextView) {
                    ((BubbleTextView) v).refreshIcon();
                }
                return false;
            }
        });
    }

    /**
     * Nothing is done unless a page effect is active; then transforms are cleared and the scroll
     * state recomputed.
     */
    public void refreshPages() {
        if (pageEffectController != null && pageEffectController.isActive()) {
            resetPageEffects();
            updateScrollState();
        }
    }

    @Override
    protected void resetPageState() {
        super.resetPageState();
        // Cleared after the base reset so the pending reset request is not acted on again.
        needsReset = false;
    }

    /**
     * Undoes the page effect on every CellLayout page and puts its icon container back to full
     * opacity; other children are skipped.
     */
    @Override
    public void resetPageEffects() {
        if (pageEffectController != null) {
            int pageCount = getChildCount();
            for (int i = 0; i < pageCount; i++) {
                View child = getChildAt(i);
                if (child != null && child instanceof CellLayout) {
                    pageEffectController.resetView(child);
                    ((CellLayout) child).getShortcutsAndWidgets().setAlpha(1f);
                }
            }
        }
    }

    /**
     * apps must already be sorted by the same name comparator, or binarySearch gives undefined
     * positions. A negative result encodes the insertion point: pos -3 means insert at index 2. A
     * non-negative result means an entry comparing equal exists and the new app is skipped.
     */
    private void addAppsSorted(List<AppInfo> add) {
        int appCount = add.size();
        for (int i = 0; i < appCount; i++) {
            AppInfo info = add.get(i);

            // Work-profile apps are kept out of the grid here just as in setApps.
            if (WorkProfileFilter.isWorkProfileApp(info)) continue;
            int pos = Collections.binarySearch(apps, info,
                    LauncherAppState.getInstance().getAppNameComparator());
            if (pos < 0) {
                apps.add(-(pos + 1), info);
            }
        }
    }

    /**
     * For each entry the first app with the same user and intent component is removed, and the
     * count of removals is returned. Every app on both sides needs a non-null intent, component
     * and user, or the comparison throws. An entry with no match removes nothing.
     */
    private int removeMatchingApps(List<AppInfo> remove) {
        int removeCount = remove.size();
        int totalRemoveCount = 0;
        for (int i = 0; i < removeCount; i++) {
            AppInfo info = remove.get(i);

            List<AppInfo> list = apps;
            ComponentName removeComponentName = info.intent.getComponent();

            int index = -1;
            int listSize = list.size();
            for (int j = 0; j < listSize; j++) {
                AppInfo listinfo = list.get(j);
                if (listinfo.user.equals(info.user)
                        && listinfo.intent.getComponent().equals(removeComponentName)) {
                    index = j;
                    break;
                }
            }
            if (index > -1) {
                apps.remove(index);
                totalRemoveCount++;
            }
        }

        return totalRemoveCount;
    }

    /**
     * Pages needed to hold all apps: ceil(apps / (columns × rows)). With 45 apps on a 5×4 grid
     * that is ceil(45 / 20) = 3; appPageCount is 0, so it adds no cells.
     */
    private void updateNumAppsPages() {
        int appPageCount = 0;
        numAppsPages = (int) Math
                .ceil((float) (apps.size() + appPageCount * cellCountX) / (cellCountX * cellCountY));
    }

    /**
     * When the settings view type equals 2, all pages are filled in one go from the saved order,
     * and only when the call is for the last page, so the calls for other pages do nothing. Any
     * other view type fills the single page through syncPageItems.
     */
    @Override
    public void syncHorizontalPageItems(int page, boolean immediate) {
        int allAppsViewType = LauncherAppState.getInstance().getSettingsPrefs().allAppsViewType;
        if (allAppsViewType == 2) {
            if (page == getChildCount() - 1) {
                Logger.logDebug("AppsCustomizePagedView,syncAppsPageItemsHorizontal");
                int numCells = cellCountX * cellCountY;
                LinkedHashMap<String, AppInfo> horizontalOrderMap =
                        new LinkedHashMap<String, AppInfo>();
                LinkedHashMap<String, AppInfo> newInstallOrderMap =
                        new LinkedHashMap<String, AppInfo>();
                ArrayList<AppInfo> localApps = new ArrayList<>();
                Launcher launcher = this.launcher;

                // Saved user order, or the preinstalled order from resources when none is saved yet
                String order = prefs.getString(ALL_APPS_HORIZONTAL_ORDER_DATA, "");
                LinkedHashMap<String, String> horizontalOrder;
                // Each preinstalled component is stored with the value "-1", the same form as a
                // saved order, so the merge below treats both alike; strings that do not parse to
                // a component are skipped.
                if (order.equals("")) {
                    horizontalOrder = null;
                    Object object =
                            ResourceConfigReader.getResObject(launcher, "itel_launcher_allapps_list", "array");
                    if (object != null) {
                        if (object instanceof TypedArray) {
                            TypedArray array = (TypedArray) object;
                            int length = array.length();
                            if (length > 0) {
                                horizontalOrder = new LinkedHashMap<>();
                                UserHandleCompat userHandle = UserHandleCompat.myUserHandle();
                                String preinstallApps = null;
                                for (int i = 0; i < length; i++) {
                                    preinstallApps = array.getString(i);
                                    if (preinstallApps != null) {
                                        final ComponentName cn =
                                                ComponentName.unflattenFromString(preinstallApps);
                                        if (cn != null) {
                                            horizontalOrder.put(
                                                    new AppItem(cn, userHandle).toKey(launcher),
                                                    "-1");
                                        }
                                    }
                                }
                            }
                            // The TypedArray is recycled even when it was empty.
                            array.recycle();
                        } else if (object instanceof String[]) {
                            String[] preinstallApps = (String[]) object;
                            if (preinstallApps.length > 0) {
                                horizontalOrder = new LinkedHashMap<>();
                                UserHandleCompat userHandle = UserHandleCompat.myUserHandle();
                                for (String preinstallApp : preinstallApps) {
                                    final ComponentName cn =
                                            ComponentName.unflattenFromString(preinstallApp);
                                    if (cn != null) {
                                        horizontalOrder.put(
                                                new AppItem(cn, userHandle).toKey(launcher), "-1");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A parse error leaves this map empty rather than null, so every installed app
                    // then counts as new and is shown in apps order.
                    horizontalOrder = new LinkedHashMap<String, String>();
                    try {
                        JSONArray valueArray = new JSONArray(order);
                        JSONObject object = valueArray.getJSONObject(0);
                        JSONArray nameArray = object.names();
                        if (nameArray != null) {
                            for (int i = 0; i < nameArray.length(); i++) {
                                String key = nameArray.getString(i);
                                String value = object.getString(key);
                                horizontalOrder.put(key, value);
                            }
                        }
                    } catch (JSONException jsonException) {
                        Logger.logDebug(
                                "AppsCustomizePagedView,getHorizontalAllAppsOrder error");
                    }
                }

                // Installed apps found in the order are marked "0". Putting an existing key again
                // keeps its place in the LinkedHashMap, so the saved sequence holds. Unknown apps
                // go to the new-install map in apps order.
                if (horizontalOrder != null) {
                    for (AppInfo info : apps) {
                        AppItem item = new AppItem(info.componentName, info.user);
                        String key = item.toKey(launcher);
                        if (horizontalOrder.containsKey(key)) {
                            horizontalOrder.put(key, "0");
                            horizontalOrderMap.put(key, info);
                        } else {
                            newInstallOrderMap.put(key, info);
                        }
                    }

                    // Entries never marked belong to apps that are no longer installed and are
                    // dropped. Example: saved A, B, C with installed B, D, A gives A, B, then D; C
                    // is removed.
                    Iterator iterator = horizontalOrder.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = (Map.Entry) iterator.next();
                        if (next.getValue().equals("0")) {
                            localApps.add(horizontalOrderMap.get(next.getKey()));
                        } else {
                            iterator.remove();
                        }
                    }

                    Logger.logDebug(
                            "AppsCustomizePagedView,syncAppsPageItemsHorizontal horizontalOrder:"
                                    + horizontalOrder.size() + " origin:"
                                    + horizontalOrderMap.size() + " newInstall:"
                                    + newInstallOrderMap.size());
                    for (Map.Entry entry : newInstallOrderMap.entrySet()) {
                        localApps.add((AppInfo) entry.getValue());
                    }
                } else {
                    // No saved order and no preinstalled list: apps is used as it stands, by
                    // reference rather than as a copy.
                    localApps = apps;
                    Logger.logDebug("AppsCustomizePagedView,First time localApps:" + localApps.size());
                }
                Logger.logDebug("AppsCustomizePagedView,localApps:"
                        + "size is:" + localApps.size() + " localApps:" + localApps + ","
                        + getPageCount());

                // Rebuilt from the icons actually placed, so the stored order drops removed apps
                // and takes in new ones the next time it is read.
                LinkedHashMap<String, String> saveOrder = new LinkedHashMap<>();

                // Page i shows the slice from i × numCells up to the next page start or the list
                // end. With 20 cells and 45 apps, page 2 gets indices 40 to 44.
                for (int i = 0; i < getPageCount(); i++) {
                    int realStartIndex = i * numCells;
                    int realEndIndex =
                            Math.min(realStartIndex + numCells, localApps.size());
                    AppsCustomizeCellLayout layout =
                            (AppsCustomizeCellLayout) getChildAt(i);
                    // Old icons are cleared first so a refill does not stack views on occupied
                    // cells.
                    layout.clearChildren();

                    Logger.logDebug("AppsCustomizePagedView,syncAppsPageItemsHorizontal: "
                            + i + "," + realStartIndex + "," + realEndIndex + "," + numCells);

                    int k = 0;
                    for (int j = realStartIndex; j < realEndIndex && k < numCells; j++, k++) {
                        AppInfo info = localApps.get(j);
                        if (info != null) {
                            BubbleTextView icon = obtainBubbleTextView(layout);
                            icon.applyAppInfo(info);
                            icon.setOnClickListener(launcher);
                            icon.setOnLongClickListener(this);
                            icon.setOnTouchListener(this);
                            icon.setOnKeyListener(this);

                            // Row-major slot inside the page: with 4 columns, slot 5 lands at x 1,
                            // y 1. Unlike syncPageItems, x is not mirrored for RTL.
                            int index = j - realStartIndex;
                            int x = index % cellCountX;
                            int y = index / cellCountX;
                            saveOrder.put(new AppItem(info.componentName, info.user).toKey(launcher),
                                    "-1");
                            CellLayout.LayoutParams lp =
                                    new CellLayout.LayoutParams(x, y, 1, 1);
                            // The global list index j serves as the view id in the cell.
                            layout.addViewToCell(icon, -1, j, lp, false);
                        }
                    }
                }
                // Saved after every full fill, so the stored order always mirrors what the pages
                // show.
                setHorizontalAllAppsOrder(this.launcher, ALL_APPS_HORIZONTAL_ORDER_DATA,
                        saveOrder);
                horizontalOrderMap.clear();
                newInstallOrderMap.clear();
                invalidate();
            }
        } else {
            syncPageItems(page);
        }
    }

    /**
     * Moves every current icon into the recycle pool, detaching each from its parent so it can be
     * added again, then swaps all pages for numAppsPages freshly inflated, empty ones. Filling the
     * pages is left to syncHorizontalPageItems or syncPageItems.
     */
    @Override
    public void syncPages() {
        TraceLog.beginSection("syncPages");

        if (getChildCount() > 0) {
            forEachItem(new ItemVisitor() {
                @Override
                public boolean visit(@NonNull ItemInfo itemInfo, @NonNull View v) {
                    if (v instanceof BubbleTextView) {
                        recycledViews.add((BubbleTextView) v);
                    }
                    return false;
                }
            });
            if (!recycledViews.isEmpty()) {
                Iterator<BubbleTextView> iterator = recycledViews.iterator();
                while (iterator.hasNext()) {
                    BubbleTextView bubbleTextView = iterator.next();
                    if (bubbleTextView.getParent() != null) {
                        ((ViewGroup) bubbleTextView.getParent()).removeView(bubbleTextView);
                    }
                }
            }
        }
        // Read before removeAllViews so the trace can report old and new page counts.
        final int oldPageCount = getPageCount();

        removeAllViews();

        StringBuilder builder = new StringBuilder();
        builder.append("syncPages#pages#");
        builder.append(numAppsPages).append("#oldPageCount#").append(oldPageCount).append("#this#");
        SystemTrace.beginTrace(builder.append(this).toString());
        for (int i = 0; i < numAppsPages; ++i) {
            AppsCustomizeCellLayout layout =
                    (AppsCustomizeCellLayout) inflater.inflate(R.layout.all_apps_cell_screen, this, false);
            setupPage(layout);
            addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        SystemTrace.endNativeTrace();
        TraceLog.endSection("syncPages", "AppsCustomizePagedView"
                + " oldPageCount=" + oldPageCount + ", newPageCount=" + numAppsPages);
    }

    /**
     * Global index of the middle icon on the current page: with 20 cells per page, page 2 holding
     * 9 icons gives 9 / 2 + 40 = 44. Returns -1 when there are no pages or the page is empty.
     */
    private int getMiddleComponentIndexOnCurrentPage() {
        int i = -1;
        if (getPageCount() > 0) {
            int currentPage = getCurrentPage();
            ViewGroup cl =
                    ((AppsCustomizeCellLayout) getChildAt(currentPage)).getShortcutsAndWidgets();
            int numIcons = cellCountX * cellCountY;
            int numApps = cl.getChildCount();

            if (numApps > 0) {
                i = (numApps / 2) + (currentPage * numIcons);
            }
        }
        return i;
    }

    /**
     * Computed lazily and cached until onPageEndMoving clears it, so repeated saves during one
     * resting state return the same index.
     */
    int getSaveInstanceStateIndex() {
        if (saveInstanceStateIndex == -1) {
            saveInstanceStateIndex = getMiddleComponentIndexOnCurrentPage();
        }
        return saveInstanceStateIndex;
    }

    /**
     * Three outcomes: during a drag the refresh is queued for onDragEnd, and a newer call replaces
     * an older queued one; during a bulk bind only a flag is set for setBulkBind to replay;
     * otherwise the page count is recomputed and a layout requested, which reaches onDataReady
     * through onLayout, or, when RTL paging is needed, onAppsCleared is called.
     */
    private void invalidateAppsData() {
        if (dragInProgress) {
            // Run again once the drag has ended
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    invalidateAppsData();
                    pendingRunnable = null;
                }
            };
        } else {
            if (bulkBinding) {
                pendingInvalidate = true;
            } else {
                updateNumAppsPages();
                SystemTrace.beginTrace(
                        new StringBuilder().append("ACPV#invalidateOnDataChange#mNumAppsPages#")
                                .append(numAppsPages).toString());
                if (!isLayoutRtlPageNeeded()) {
                    requestLayout();
                } else {
                    onAppsCleared();
                }
                SystemTrace.endNativeTrace();
                // Cleared only on the path that really refreshed, so a replay from setBulkBind is
                // not repeated.
                pendingInvalidate = false;
            }
        }
    }

    /**
     * Sets the grid size, then measures the page against the content size with AT_MOST specs. The
     * children are GONE during that measure pass and made VISIBLE again afterwards.
     */
    private void setupPage(AppsCustomizeCellLayout layout) {
        layout.setGridSize(cellCountX, cellCountY);

        int childCount = layout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            layout.getChildAt(j).setVisibility(View.GONE);
        }

        int w = MeasureSpec.makeMeasureSpec(pageContentWidth, MeasureSpec.AT_MOST);
        int h = MeasureSpec.makeMeasureSpec(pageContentHeight, MeasureSpec.AT_MOST);
        layout.measure(w, h);

        childCount = layout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            layout.getChildAt(j).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts in sorted position and refreshes the pages; the frequent section is not rebuilt
     * here, unlike in removeApps.
     */
    public void addApps(@NonNull List<AppInfo> list) {
        Logger.logDebug("AppsCustomizePagedView" + " addApps...list="
                + list.size());
        addAppsSorted(list);
        invalidateAppsData();
    }

    /**
     * Removing and then re-adding each app puts one whose label changed back in its correct sorted
     * place.
     */
    public void updateApps(List<AppInfo> list) {
        Logger.logDebug("AppsCustomizePagedView" + " updateApps..."
                + "list.size=" + list.size() + ", list=" + list + " mapps.size:" + apps.size());

        StringBuilder sb =
                new StringBuilder().append("AppsCustomizePagedView#updateApps#size#");
        int i = list.size();
        SystemTrace.beginTrace(sb.append(i).toString());

        removeMatchingApps(list);
        addAppsSorted(list);

        invalidateAppsData();
        SystemTrace.endNativeTrace();
    }

    /**
     * The frequent section and the pages are refreshed only when at least one app was actually
     * removed.
     */
    public void removeApps(List<AppInfo> list) {
        Logger.logDebug("AppsCustomizePagedView" + " removeApps...removeApps=" + list);
        boolean up = removeMatchingApps(list) > 0;
        if (up) {
            updateFreqSectionApps();
            invalidateAppsData();
        }
    }

    /**
     * Applies the profile's icon size to every icon; when virtual folder icons are shown, such
     * items also have their folder icon rebuilt first.
     */
    public void updateDeviceProfile() {
        Logger.logDebug("AppsCustomizePagedView" + " updateDeviceProfile...");
        final DeviceProfile profile = launcher.getDeviceProfile();
        final boolean ignoreVisualFormFactor =
                LauncherAppState.getInstance().getAppsPrefs().showVirtualFolderIcons;

        forEachItem(new ItemVisitor() {
            @Override
            public boolean visit(@NonNull ItemInfo itemInfo, @NonNull View view) {
                if (view instanceof BubbleTextView) {
                    if (ignoreVisualFormFactor) {
                        Object tag = view.getTag();
                        if (tag instanceof AppInfo) {
                            AppInfo info = (AppInfo) tag;
                            if (info.isVirtualFolderIcon) {
                                info.updateVirtualFolderIcon(launcher);
                            }
                        }
                    }
                    BubbleTextView bubbleText = (BubbleTextView) view;
                    bubbleText.setIconSize(profile.iconSizePx);
                }
                return false;
            }
        });
    }

    /**
     * Reads the grid from the shared device profile, with a fixed 3 rows in landscape, then
     * recomputes pages and content size from the measured dimensions; the width and height
     * arguments are only logged. The restored page is saveInstanceStateIndex divided by cells per
     * page: index 44 on a 20-cell grid gives page 2. A negative or out-of-range index gives page
     * 0, and the move is animated only when the apps view is open.
     */
    protected void onDataReady(int width, int height) {
        Logger.logDebug("AppsCustomizePagedView, onDataReady width=" + width + ", height=" + height);
        DeviceProfile grid = LauncherAppState.getInstance().getDeviceProfileHolder().deviceProfile;
        cellCountX = grid.numColumns;
        cellCountY = launcher.getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                ? 3 : grid.numRows;
        updateNumAppsPages();
        pageContentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        pageContentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        boolean animate = getAppsView().isOpen();
        int pageCount = saveInstanceStateIndex;
        int index = (pageCount < 0 || pageCount >= apps.size()
                ? 0 : (pageCount / (cellCountX * cellCountY)));
        index = Math.max(DEFAULT_PAGE, index);
        setCurrentPage(index, animate);
    }

    /**
     * Only the first drag object is used. The dragged icon goes back onto the next page at the
     * current hole, with its item and layout params both taking that cell.
     */
    @Override
    public void onDrop(List<DragObject> dropObject) {
        DragObject d = dropObject.get(0);

        final View v = dragView;
        final ItemInfo info = dragInfo;

        if (v != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            info.cellX = lp.cellX = emptyCell[0];
            info.cellY = lp.cellY = emptyCell[1];

            CellLayout cl = (CellLayout) getChildAt(getNextPage());
            cl.addViewToCell(v, -1, (int) info.id, lp, true);
        }
        if (d.dragView.hasDrawn()) {
            Logger.logDebug("AppsCustomizePagedView,onDrop() dragView.hasDrawn");

            // The drop animation runs with this view's scale set to 1, and the scale is restored
            // right after.
            float oldX = getScaleX();
            float oldY = getScaleY();
            setScaleX(1f);
            setScaleY(1f);

            launcher.getDragLayer().dropView(d.dragView, v, null, null);

            setScaleX(oldX);
            setScaleY(oldY);
        } else {
            // With no drawn drag view there is nothing to animate, so the drop is marked not
            // accepted and the icon is simply shown again.
            d.accepted = false;
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
        Logger.logDebug(
                "AppsCustomizePagedView,onDrop() mTargetCell=[" + targetCell[0] + ","
                        + targetCell[1] + "] mPreviousTargetCell=[" + previousTargetCell[0]
                        + "," + previousTargetCell[1] + "] mEmptyCell=[" + emptyCell[0] + "," +
                        emptyCell[1] + "]");
    }

    private AppsCustomizePaneView getAppsView() {
        return (AppsCustomizePaneView) launcher.getAppsView();
    }

    /**
     * Pages count as hidden unless the hide came with an intent.
     */
    @Override
    public void hideAllApps(Launcher launcher, boolean animated, boolean intent) {
        pageHidden = !intent;
    }

    @Override
    public void showAllApps(Launcher launcher, boolean animated, boolean intent) {

    }

    /**
     * Resetting the previous target to -1 makes the first onDragOver count as a change and arm the
     * alarm; the first page is set as the drag layer's target.
     */
    @Override
    public void onDragEnter(List<DragObject> dropObject) {
        previousTargetCell[0] = -1;
        previousTargetCell[1] = -1;
        launcher.getDragLayer().setDragTarget(getChildAt(0));
        Logger.logDebug("AppsCustomizePagedView,onDragEnter() mTargetCell=["
                + targetCell[0] + "," + targetCell[1] + "] mPreviousTargetCell=["
                + previousTargetCell[0] + "," + previousTargetCell[1] + "] mEmptyCell=["
                + emptyCell[0] + "," + emptyCell[1] + "]");
    }

    /**
     * The alarm is re-armed only when the target cell changes, so a reorder happens only after the
     * drag has stayed on one cell for 250 ms; cancelling first drops any reorder still pending for
     * the old cell.
     */
    @Override
    public void onDragOver(List<DragObject> dropObject) {
        DragObject d = dropObject.get(0);
        lastDragObject = d;
        if (inScrollArea) {
            return;
        }
        if (!updateDragTargetCell(d, getNextPage())) {
            return;
        }
        if (targetCell[0] != previousTargetCell[0]
                || targetCell[1] != previousTargetCell[1]) {
            alarm.cancel();
            alarm.setOnAlarmListener(onAlarmListener);
            alarm.setAlarm(250L);
            previousTargetCell[0] = targetCell[0];
            previousTargetCell[1] = targetCell[1];
        }
    }

    /**
     * For a drag that did not complete and came from outside or from another source, the target
     * becomes the page's bottom-right cell, so the hole moves to the end of the page. Any pending
     * reorder is cancelled in all cases.
     */
    @Override
    public void onDragExit(List<DragObject> dropObject) {
        DragObject d = dropObject.get(0);
        Logger.logDebug("AppsCustomizePagedView" + ",onDragExit(), "
                + "d.dragComplete:" + d.dragComplete + " d.dragInfo=" + d.dragInfo);
        if (!d.dragComplete) {
            if (d.isExternal || (d.dragSource != this && !d.isExternal)) {
                targetCell[0] = cellCountX - 1;
                targetCell[1] = cellCountY - 1;
                reorderForDrag(emptyCell, targetCell, getNextPage());
            }
        }
        alarm.cancel();
    }

    /**
     * A failed drop puts the icon back through onDrop, plays the drag view's settle animation in
     * place and tells the drag controller. In every case the order is then read back from the
     * cells row by row, page by page, bounded by apps.size(), and saved before the workspace drag
     * state is reset.
     */
    @Override
    public void onDropCompleted(View target, List<DragObject> dropObject, boolean isFlingToDelete,
                                boolean success) {
        DragObject d = dropObject.get(0);
        Logger.logDebug("AppsCustomizePagedView" + ",onDropCompleted() success=" + success);
        if (!success) {
            onDrop(dropObject);

            DragLayer dragLayer = launcher.getDragLayer();
            Rect to = new Rect();
            dragLayer.getViewRect(d.dragView, to);
            float scale = (float) to.width() / to.width();

            dragLayer.animateView(d.dragView, to, to, scale, 1.0f, 1.0f,
                    1.0f, 1.0f, 0, new DecelerateInterpolator(2), new LinearInterpolator(),
                    null, 0, null);

            if (launcher.getDragController() != null) {
                launcher.getDragController().onDropFailed(dropObject);
            }
        }

        int mCellCountX = cellCountX;
        int mCellCountY = cellCountY;

        // Number of cells on one page, used as the page stride for the global index.
        int pageCount = mCellCountX * mCellCountY;
        LinkedHashMap<String, String> horizontalOrder = new LinkedHashMap<String, String>();

        // Save the order the icons are now shown in
        for (int j = 0; j < getPageCount(); j++) {
            CellLayout cl = (AppsCustomizeCellLayout) getChildAt(j);
            int numItemsPerPage = j * pageCount;
            int appIndex = 0;
            int min = Math.min(numItemsPerPage + pageCount, apps.size());
            for (int i = numItemsPerPage; i < min; i++) {
                appIndex = i - numItemsPerPage;
                int x = appIndex % mCellCountX;
                int y = appIndex / mCellCountX;
                if (cl != null) {
                    // An empty cell or a tag that is not AppInfo throws here. The save is then
                    // abandoned, the previously stored order stays, and the drag state is still
                    // reset.
                    try {
                        AppInfo info = (AppInfo) cl.getShortcutsAndWidgets().getChildAtCell(x, y).getTag();
                        horizontalOrder
                                .put(new AppItem(info.componentName, info.user).toKey(launcher),
                                        "-1");
                    } catch (Exception e) {
                        Logger.logDebug("AppsCustomizePagedView,updateapps error page");
                        this.launcher.getWorkspace().resetDragState();
                        return;
                    }
                }
            }
        }

        Logger.logDebug("AppsCustomizePagedView,updateapporder horizontalOrder size:"
                + horizontalOrder.size() + " mappsize:" + apps.size());
        setHorizontalAllAppsOrder(this.launcher, ALL_APPS_HORIZONTAL_ORDER_DATA, horizontalOrder);
        this.launcher.getWorkspace().resetDragState();
    }

    /**
     * Clears all drag state and hands drag listening back to the workspace; the queued data
     * refresh runs last so it sees dragInProgress false and actually rebuilds.
     */
    @Override
    public void onDragEnd() {
        Logger.logDebug("AppsCustomizePagedView,onDragEnd");
        dragInProgress = false;
        dragInfo = null;
        dragView = null;
        inScrollArea = false;
        if (launcher.getDragController() != null) {
            launcher.getDragController().removeDragListener(this);
            launcher.getDragController().removeDropTarget(this);
            launcher.getDragController().addDragListener(launcher.getWorkspace());
        }
        if (pendingRunnable != null) {
            pendingRunnable.run();
        }
    }

    /**
     * Direction 0 means the page before, any other value the page after. True is returned only
     * when that page exists; inScrollArea is set either way so onDragOver pauses.
     */
    @Override
    public boolean onEnterScrollArea(int x, int y, int direction) {
        inScrollArea = true;
        int nextPage = getNextPage();
        int page = (direction == 0 ? -1 : 1) + nextPage;

        boolean result;
        if (page >= 0 && page < getChildCount()) {
            result = true;
            invalidate();
        } else {
            result = false;
        }
        Logger.logDebug("AppsCustomizePagedView,onEnterScrollArea() result= " + result);

        return result;
    }

    /**
     * Returns true only if a scroll area was actually active.
     */
    @Override
    public boolean onExitScrollArea() {
        boolean result = false;
        if (inScrollArea) {
            result = true;
            invalidate();
            inScrollArea = false;
        }
        Logger.logDebug("AppsCustomizePagedView,onExitScrollArea() result= " + result);
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onBeforeShow(Launcher launcher, boolean animated, boolean intent) {

    }

    /**
     * First page, or null when there are no pages yet.
     */
    public View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public int getPageContentWidth() {
        return pageContentWidth;
    }

    /**
     * Refuses only when the target cell on the next page holds a view whose tag is not an
     * ItemInfo; an empty cell or a missing page accepts.
     */
    @Override
    public boolean acceptDrop(List<DragObject> dropObject) {
        CellLayout layout = (CellLayout) getChildAt(getNextPage());
        if (layout != null) {
            View child = layout.getChildOnCell(targetCell[0], targetCell[1]);
            if (child != null && !(child.getTag() instanceof ItemInfo)) {
                Logger.logDebug("AppsCustomizePagedView" + ",not acceptDrop: page="
                        + getNextPage() + ", mTargetCell=" + targetCell[0] + ","
                        + targetCell[1]);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDragEnabled() {
        return true;
    }

    /**
     * The refresh is posted so it runs after this layout pass; the attached check covers a post
     * that runs after the view left the window. It is skipped when RTL paging is needed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isLayoutRtlPageNeeded()) {
            int recyclerViewSwitchingInterval = LauncherAppState.layoutDelay;
            post(new Runnable() {
                @Override
                public void run() {
                    if (isAttachedToWindow()) {
                        refreshLayout();
                        onDataReady(getMeasuredWidth(), getMeasuredHeight());
                    }
                }
            });
        }
    }

    /**
     * Acts only when RTL paging is needed. The rows follow the same landscape rule as onDataReady,
     * and pages are rebuilt only if the grid size actually changed.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (!isLayoutRtlPageNeeded()) {
            return;
        }
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        if (appState == null) {
            return;
        }
        DeviceProfile grid = appState.getDeviceProfileHolder().deviceProfile;
        int numColumns = grid.numColumns;
        int numRows = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 :
                grid
                        .numRows;
        if (cellCountX != numColumns || cellCountY != numRows) {
            cellCountX = numColumns;
            cellCountY = numRows;
            Logger.logError("onConfigurationChanged," +
                    "updatePageCountsAndInvalidateData.");
            invalidateAppsData();
        }
    }

    /**
     * Turns the drag position into page-local coordinates by subtracting the page's left and top,
     * then takes the nearest 1×1 cell. Returns false, leaving targetCell as it was, when there is
     * no drag object, no drag view or no such page.
     */
    public boolean updateDragTargetCell(DragObject dropObject, int page) {
        if (dropObject != null && dropObject.dragView != null) {
            float[] recycleXY = dropObject.getPosition(new float[2]);
            CellLayout cl = (CellLayout) getChildAt(page);
            if (cl == null) {
                return false;
            }
            recycleXY[0] -= cl.getLeft();
            recycleXY[1] -= cl.getTop();
            // The motion event is obtained and recycled right away; nothing else reads it.
            long ev2 = SystemClock.uptimeMillis();
            MotionEvent ev =
                    MotionEvent.obtain(ev2, ev2, MotionEvent.ACTION_MOVE, dropObject.x,
                            dropObject.y, 0);
            ev.recycle();
            int spanX = 1;
            int spanY = 1;
            targetCell = cl.findNearestArea((int) recycleXY[0], (int) recycleXY[1],
                    spanX, spanY, targetCell);
            return true;
        }
        return false;
    }

    /**
     * Shifts the icons between the empty cell and the target cell one step towards the empty
     * cell, leaving the target cell empty.
     */
    private void reorderForDrag(int[] source, int[] target, int page) {
        Logger.logDebug("AppsCustomizePagedView,"
                + "realTimeReorder page=" + page + " empty=[" + source[0] + "," + source[1]
                + "] target=[" + target[0] + "," + target[1] + "]");
        CellLayout cl = (AppsCustomizeCellLayout) getChildAt(page);
        if (cl == null) {
            return;
        }

        // Forward means the target comes after the hole in row-major order.
        boolean greaterValue = true;

        int countX = cl.getCountX();
        boolean greater = (target[1] > source[1]) || (target[1] == source[1]
                && target[0] > source[0]) ? greaterValue : false;
        int x;
        int y;
        // Each successful move starts a little later than the last, with the gap shrinking by 10
        // percent: delays run 0, 30, 57, 81, since the int sum drops fractions.
        int delay = 0;
        float delayAmount = 30;
        if (greater) {
            int startX;
            // A hole in the last column starts the walk at column 0 of the next row. Example, 4
            // columns, hole (1,0), target (2,1): cells (2,0), (3,0), (0,1), (1,1), (2,1) each step
            // back one, and the hole ends at (2,1).
            int startY = source[0] >= (countX - 1) ? source[1] + 1 : source[1];
            for (y = startY; y <= target[1]; y++) {
                startX = y == source[1] ? source[0] + 1 : 0;
                int endX = y < target[1] ? (countX - 1) : target[0];
                for (x = startX; x <= endX; x++) {
                    View v = cl.getChildOnCell(x, y);
                    if (v != null) {
                        Logger.logDebug("AppsCustomizePagedView,"
                                + "realTimeReorder Greater v.getTag()=" + v.getTag());
                    }
                    // The hole moves only when the move succeeds, so empty cells on the way leave
                    // it where it is; source is the caller's array, so the caller sees the new
                    // hole.
                    if (cl.moveChildTo(v, source[0], (int) source[1], 150, delay,
                            true, true)) {
                        Logger.logDebug("AppsCustomizePagedView,"
                                + "realTimeReorder Greater x=" + x + " y=" + y);
                        source[0] = x;
                        source[1] = y;
                        delay += delayAmount;
                        delayAmount *= 0.90;
                    }
                }
            }
        } else {
            int startX;
            // Backward walk mirrors the forward one: a hole in column 0 starts at the last column
            // of the row above, and each icon steps forward into the hole.
            int startY = source[0] == 0 ? source[1] - 1 : source[1];
            for (y = startY; y >= target[1]; y--) {
                startX = y == source[1] ? source[0] - 1 : (countX - 1);
                int endX = y > target[1] ? 0 : target[0];
                for (x = startX; x >= endX; x--) {
                    View v = cl.getChildOnCell(x, y);
                    if (v != null) {
                        Logger.logDebug("AppsCustomizePagedView,"
                                + "realTimeReorder v.getTag()=" + v.getTag());
                    }
                    if (cl.moveChildTo(v, source[0], (int) source[1], 150, delay,
                            true, true)) {
                        Logger.logDebug("AppsCustomizePagedView,"
                                + "realTimeReorder x=" + x + " y=" + y);
                        source[0] = x;
                        source[1] = y;
                        delay += delayAmount;
                        delayAmount *= 0.90;
                    }
                }
            }
        }
    }

    /**
     * A long press needs the base class to accept it and the view to carry an ItemInfo. On a
     * tablet layout or in landscape an icon gets neither popup nor drag; otherwise the popup is
     * shown and a drag starts, unless one is already running.
     */
    @Override
    public boolean onLongClick(View view) {
        if (!super.onLongClick(view)) {
            return false;
        }
        Object tag = view.getTag();
        if (!(tag instanceof ItemInfo)) return false;

        if (view instanceof BubbleTextView) {
            DeviceProfile dp = launcher.getDeviceProfile();

            if (dp.isTabletLayout() ||
                    launcher.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                //不是手机，或者横屏，不显示popup
                return false;
            }
            PopupContainer.show(launcher, view);
        }

        if (dragInProgress) {
            return false;
        } else {
            // Registers this view as listener, drop target and source, so onDragEnd must undo the
            // first two.
            DragController dragController = launcher.getDragController();
            dragController.addDragListener(this);
            dragController.addDropTarget(this);
            dragController.addDragSource(this);

            ItemInfo info = (ItemInfo) tag;
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
            // The icon's own cell becomes the hole that later reorders fill.
            emptyCell[0] = info.cellX = lp.cellX;
            emptyCell[1] = info.cellY = lp.cellY;

            dragInfo = info;
            dragView = view;

            dragView.setVisibility(View.INVISIBLE);
            ViewParent parent = dragView != null ? dragView.getParent() : null;
            CellLayout cellLayout = null;
            // Looks for the nearest CellLayout above the icon, stopping at the DragLayer.
            while (parent != null) {
                if (parent instanceof DragLayer) {
                    break;
                }
                if (parent instanceof CellLayout) {
                    //case:dragging cellLayout view
                    cellLayout = (CellLayout) parent;
                    break;
                }
                parent = parent.getParent();
            }
            // The icon is detached from the page's layout before the workspace starts the drag and
            // removed from the page only afterwards.
            if (cellLayout != null) {
                cellLayout.detachFromLayout(view);
            }
            launcher.getWorkspace().startDrag(view, this, false);
            if (cellLayout != null) {
                cellLayout.removeView(dragView);
            }
            Logger.logDebug("AppsCustomizePagedView,begin drag v is:" + view);
            boolean startDragResult = true;
            dragInProgress = startDragResult;
            return startDragResult;
        }
    }

    @Override
    public void onAnimate(Launcher launcher, float progress) {

    }

    @Override
    public void onSearchCleared() {
    }

    /**
     * Drops pooled icons, so later page fills inflate new ones.
     */
    @Override
    protected void clearRecycledViews() {
        recycledViews.clear();
    }

    public void setup(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Turning the bulk bind off replays any refresh that was held back during it.
     */
    public void setBulkBind(boolean bulkBind) {
        if (bulkBind) {
            bulkBinding = true;
        } else {
            bulkBinding = false;
            if (pendingInvalidate) {
                invalidateAppsData();
            }
        }
    }

    /**
     * Visitor for forEachItem; returning true ends the walk.
     */
    protected interface ItemVisitor {
        boolean visit(@NonNull ItemInfo itemInfo, @NonNull View view);
    }

    /**
     * Fills one page with the apps slice from page × cells up to the next page start or the list
     * end, each slot taking the app at the same index in apps. Slots go row-major, mirrored in
     * RTL: with 4 columns slot 5 is x 1, y 1, or x 2 in RTL. The list index becomes the view id.
     */
    public void syncPageItems(int page) {
        TraceLog.beginSection("syncAppsPageItems");
        boolean isRtl = isLayoutRtl();
        int numCells = cellCountX * cellCountY;
        int pageOffset = 0;
        int startIndex = (page * numCells) - pageOffset;
        int endIndex = Math.min(startIndex + numCells, apps.size());
        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getChildAt(page);
        if (page == 0) {
            layout.setDividerChildIndex(-1);
        } else {
            layout.setDividerChildIndex(-1);
        }

        layout.clearChildren();

        int offsetOldApps = 0;

        for (int i = startIndex; i < endIndex; i++) {
            AppInfo info = null;

            if (i < offsetOldApps) {
                info = freqSectionApps.get(i);
            } else if (i >= offsetOldApps) {
                info = apps.get(i + (pageOffset - offsetOldApps));
            }

            if (info != null) {
                BubbleTextView icon = obtainBubbleTextView(layout);
                icon.applyAppInfo(info);
                icon.setOnClickListener(launcher);
                icon.setOnLongClickListener(this);
                icon.setOnTouchListener(this);
                icon.setOnKeyListener(this);

                int index = i - startIndex;
                int x = index % cellCountX;
                int y = index / cellCountX;
                if (isRtl) {
                    x = cellCountX - x - 1;
                }

                CellLayout.LayoutParams lp =
                        new CellLayout.LayoutParams(x, y, 1, 1);
                layout.addViewToCell(icon, -1, i, lp, false);
            }
        }
        TraceLog.endSection("syncAppsPageItems",
                "AppsCustomizePagedView" + " page=" + page);
    }

    /**
     * Pagination shows only with more than one page and the dock hidden in settings.
     */
    @Override
    public boolean canShowPagination() {
        int pageCount = getPageCount();
        return pageCount > 1 && settingsPrefs != null && settingsPrefs.dockHidden;
    }

    /**
     * With a leading page present, marker index 0 maps to page 1, since the markers skip that
     * page; the scroll takes 300 ms.
     */
    @Override
    protected PageIndicatorWrapper.MarkerClickListener getPageIndicatorMarkerClickListener() {
        if (pageIndicator != null) {
            return new PageIndicatorWrapper.MarkerClickListener() {
                @Override
                public void onMarkerClick(int index) {
                    if (hasLeadingPage()) {
                        index += 1;
                    }
                    scrollToPage(index, 300);
                }
            };
        } else {
            return super.getPageIndicatorMarkerClickListener();
        }
    }

    /**
     * During a drag, moving right wraps from the last page to page 0. The icon at (0,0) of the
     * next page is taken out so the hole moves there, the next page reorders toward the drag
     * target, the current page closes its old hole toward the bottom-right cell, and the taken
     * icon is placed in that cell on the current page. The base scroll runs last in every case.
     */
    @Override
    public void scrollRight() {
        Logger.logDebug("AppsCustomizePagedViewscrollRight: mCurrentPage = " +
                getCurrentPage());
        int nextPage =
                (getCurrentPage() < (getChildCount() - 1)) ? (getCurrentPage() + 1) : 0;
        if (dragInProgress) {
            if (nextPage > -1) {
                lastEmptyCell[0] = emptyCell[0];
                lastEmptyCell[1] = emptyCell[1];

                Logger.logDebug("AppsCustomizePagedView,"
                        + "scrollRight: mCurrentPage = " + getCurrentPage()
                        + ", mEmptyCell=[" + emptyCell[0] + "," + emptyCell[1]
                        + "] mTargetCell=[" + targetCell[0] + "," + targetCell[1] + "]");
                CellLayout cl = ((CellLayout) getChildAt(nextPage));
                View child = cl.getChildOnCell(0, 0);
                emptyCell[0] = 0;
                emptyCell[1] = 0;
                cl.removeView(child);

                if (!updateDragTargetCell(lastDragObject, nextPage)) {
                    return;
                }
                // A target at or past the last occupied slot of the next page falls back to (0,0),
                // so the hole stays among existing icons.
                if (cl.getShortcutsAndWidgets().getChildCount()
                        <= ((targetCell[1] * cellCountX) + targetCell[0] + 1)) {
                    targetCell[0] = 0;
                    targetCell[1] = 0;
                }
                reorderForDrag(emptyCell, targetCell, nextPage);
                int[] vacant = new int[2];
                vacant[0] = cellCountX - 1;
                vacant[1] = cellCountY - 1;

                Logger.logDebug("AppsCustomizePagedView,"
                        + "scrollRight: mCurrentPage = " + getCurrentPage()
                        + ", mEmptyCell=[" + emptyCell[0] + "," + emptyCell[1]
                        + "] mTargetCell=[" + targetCell[0] + "," + targetCell[1]
                        + "] target is:[" + vacant[0] + "," + vacant[1] + "]");
                reorderForDrag(lastEmptyCell, vacant, getCurrentPage());

                vacant = new int[2];
                vacant[0] = cellCountX - 1;
                vacant[1] = cellCountY - 1;

                if (child != null) {
                    CellLayout.LayoutParams lp =
                            (CellLayout.LayoutParams) child.getLayoutParams();
                    lp.cellX = vacant[0];
                    lp.cellY = vacant[1];
                    ItemInfo info = (ItemInfo) child.getTag();
                    Logger.logDebug("AppsCustomizePagedView,scrollRight: ....info = "
                            + info);
                    // The item's cell and screen are written only when they differ, so an
                    // unchanged item is left as it was.
                    if (info.cellX != vacant[0] || info.cellY != vacant[1]
                            || info.screenId != getCurrentPage()) {
                        info.cellX = vacant[0];
                        info.cellY = vacant[1];
                        info.screenId = getCurrentPage();
                    }
                    CellLayout currentPage = (CellLayout) getChildAt(getCurrentPage());
                    currentPage.addViewToCell(child, -1, (int) info.id, lp, true);
                    currentPage.invalidate();
                }
            }
        }
        super.scrollRight();
    }

    /**
     * Mirror of scrollRight: the page before is used, wrapping from page 0 to the last page. Its
     * bottom-right icon is taken out so the hole sits there, that page reorders toward the drag
     * target, the current page shifts its hole to (0,0), and the taken icon is placed at (0,0) of
     * the current page.
     */
    @Override
    public void scrollLeft() {
        Logger.logDebug(
                "AppsCustomizePagedView,scrollLeft: mCurrentPage = " + getCurrentPage()
                        + ", mNextPage = " + getNextPage() + " mDragInProgress="
                        + dragInProgress);
        int nextPage = this.currentPage;
        if (nextPage <= 0) {
            if (nextPage != 0) {
                return;
            }
            nextPage = getChildCount();
        }
        int page = nextPage - 1;
        if (dragInProgress) {
            if (page > -1) {
                lastEmptyCell[0] = emptyCell[0];
                lastEmptyCell[1] = emptyCell[1];

                Logger.logDebug("AppsCustomizePagedView,"
                        + "scrollLeft: mCurrentPage = " + getCurrentPage()
                        + ", mEmptyCell=[" + emptyCell[0] + "," + emptyCell[1]
                        + "] mTargetCell=[" + targetCell[0] + "," + targetCell[1] + "]");
                CellLayout cl = ((CellLayout) getChildAt(page));
                View child = cl.getChildOnCell(cellCountX - 1, cellCountY - 1);
                CellLayout.LayoutParams lp = null;
                if (child != null) {
                    lp = (CellLayout.LayoutParams) child.getLayoutParams();
                }
                emptyCell[0] = cellCountX - 1;
                emptyCell[1] = cellCountY - 1;

                if (child != null) {
                    cl.removeView(child);
                }
                if (!updateDragTargetCell(lastDragObject, page)) {
                    return;
                }
                Logger.logDebug("AppsCustomizePagedView,"
                        + "scrollLeft: mCurrentPage = " + getCurrentPage()
                        + ", mEmptyCell=[" + emptyCell[0] + "," + emptyCell[1]
                        + "] mTargetCell=[" + targetCell[0] + "," + targetCell[1] + "]");
                reorderForDrag(emptyCell, targetCell, page);
                // With an empty bottom-right cell on the page before, no icon crosses over and the
                // current page keeps its hole.
                if (child != null) {
                    int[] vacant = new int[2];
                    vacant[0] = 0;
                    vacant[1] = 0;
                    reorderForDrag(lastEmptyCell, vacant, getCurrentPage());
                    Logger.logDebug("AppsCustomizePagedView,"
                            + "scrollLeft: mCurrentPage = " + getCurrentPage()
                            + ", mLastEmptyCell=[" + lastEmptyCell[0] + "," + lastEmptyCell[1]
                            + "] target=[" + vacant[0] + "," + vacant[1] + "]");

                    vacant = new int[2];
                    vacant[0] = 0;
                    vacant[1] = 0;

                    lp.cellX = vacant[0];
                    lp.cellY = vacant[1];

                    Logger.logDebug("AppsCustomizePagedView,scrollLeft: mCurrentPage = "
                            + getCurrentPage() + ", vacant=[" + vacant[0] + "," + vacant[1] + "]");
                    ItemInfo info = (ItemInfo) child.getTag();
                    if (info.cellX != vacant[0] || info.cellY != vacant[1]
                            || info.screenId != getCurrentPage()) {
                        info.cellX = vacant[0];
                        info.cellY = vacant[1];
                        info.screenId = getCurrentPage();
                        Logger.logDebug("AppsCustomizePagedView,scrollLeft: info.screenId = " +
                                info.screenId + " mCurrentPage=" + getCurrentPage());
                    }
                    CellLayout currentPage = (CellLayout) getChildAt(getCurrentPage());
                    currentPage.addViewToCell(child, -1, (int) info.id, lp, true);
                    currentPage.invalidate();
                }
            }
        }
        super.scrollLeft();
    }

    /**
     * Writes the map as one JSON object inside a one-element array, the form
     * syncHorizontalPageItems reads back with getJSONObject(0). A pair that fails to serialise is
     * logged and skipped, and commit writes the result at once.
     */
    public void setHorizontalAllAppsOrder(Context context, String key,
                                          LinkedHashMap<String, String> value) {
        JSONArray valueArray = new JSONArray();
        Iterator itr = value.entrySet().iterator();
        JSONObject obj = new JSONObject();
        while (itr.hasNext()) {
            Map.Entry<String, String> next = (Map.Entry<String, String>) itr.next();
            try {
                obj.put((String) next.getKey(), (String) next.getValue());
            } catch (JSONException ex) {
                Logger.logDebug("AppsCustomizePagedView,setHorizontalAllAppsOrder error");
            }
        }
        valueArray.put(obj);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, valueArray.toString());
        editor.commit();
    }

}
