package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.folder.Folder;
import com.transsion.xlauncher.folder.FolderIcon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The pages of the home screen. Each page is a {@link CellLayout} with a screen id; the workspace
 * places the bound items, takes dropped items onto a cell of the page under the finger and turns
 * pages while an item is held at an edge.
 */
public class Workspace extends WorkspaceScreenPage implements DropTarget, DragSource, DragScroller,
        DragController.DragListener, View.OnTouchListener {

    /** The screen id of the empty page added while dragging. */
    public static final long EXTRA_EMPTY_SCREEN_ID = -201;
    public static final long CONTAINER_DESKTOP = -100;
    public static final long CONTAINER_HOTSEAT = -101;

    private static final int SCROLL_DURATION = 300;
    private static final int ADJACENT_SCREEN_DROP_DURATION = 300;

    /**
     * Looks at one item on the workspace; returning true ends the walk.
     */
    public interface CellSpec {
        boolean evaluate(ItemInfo info, View view, View parent);

        default boolean matches(ItemInfo info, View view, View parent) {
            return evaluate(info, view, parent);
        }
    }

    /**
     * Tells whether an item is the one looked for.
     */
    public interface ItemMatcher {
        boolean matches(ItemInfo info, View view, View parent);
    }

    private final int[] targetCell = new int[2];
    private final int[] tempXY = new int[2];
    private final Rect tempRect = new Rect();

    private State state = State.NORMAL;
    private boolean stateTransitioning;
    private CellLayout.CellInfo dragInfo;
    private CellLayout dragTargetLayout;
    private CellLayout dropToLayout;
    private Launcher.OverlayScrollCallbacks launcherOverlay;
    private boolean overlayScrolling;
    private Runnable onEndReorderingRunnable;
    private boolean notAllowSnapPage;
    private boolean isDragAction;
    private boolean isAddToFolder;
    private boolean addNewPageOnDrag = true;
    private boolean isReordering;
    private boolean switchPreviewing;
    private boolean nextSnapImmediately;
    private float indicatorTranslationY;
    private long defaultScreenId = -1;
    private int defaultPage = 0;
    private ArrayList<View> multiDragViews = new ArrayList<>();

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Launcher) {
            launcher = (Launcher) context;
        }
        settings = LauncherAppState.getInstance().getSettingsPrefs();
        // The page switch effect chosen in the settings; touches are blocked while the workspace is locked.
        switchEffectHelper = new lib.app.common.effect.PageEffectController(
                () -> launcher != null && launcher.isWorkspaceLocked(), settings.screenEffectType);
        setMotionEventSplittingEnabled(true);
    }

    /**
     * Hooks the workspace to the launcher's drag controller.
     */
    public void setup(DragController dragController) {
        eventHandler = dragController;
        dragController.addDragListener(this);
        dragController.addDropTarget(this);
        dragController.setScrollHandler(this);
        dragController.setScrollView(this);
    }

    // ---- pages ----

    /**
     * Adds an empty page for the screen id at the end.
     */
    public CellLayout insertNewWorkspaceScreen(long screenId) {
        return insertNewWorkspaceScreen(screenId, getChildCount());
    }

    public CellLayout insertNewWorkspaceScreen(long screenId, int insertIndex) {
        CellLayout existing = layoutCache.get(screenId);
        if (existing != null) {
            return existing;
        }
        CellLayout newScreen = new CellLayout(getContext());
        newScreen.setOnLongClickListener(launcher);
        newScreen.setOnClickListener(launcher);
        newScreen.setSoundEffectsEnabled(false);
        DeviceProfile grid = launcher.getDeviceProfile();
        newScreen.setGridSize(grid.inv.numColumns, grid.inv.numRows);
        layoutCache.put(screenId, newScreen);
        pageIds.add(Math.min(insertIndex, pageIds.size()), screenId);
        addView(newScreen, insertIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return newScreen;
    }

    public void removeAllWorkspaceScreens() {
        removeAllViews();
        layoutCache.clear();
        pageIds.clear();
    }

    public CellLayout getScreenWithId(long screenId) {
        return layoutCache.get(screenId);
    }

    public long getIdForScreen(CellLayout layout) {
        int index = indexOfChild(layout);
        return index >= 0 && index < pageIds.size() ? pageIds.get(index) : -1;
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < pageIds.size() ? pageIds.get(index) : -1;
    }

    public int getPageIndexForScreenId(long screenId) {
        return indexOfChild(layoutCache.get(screenId));
    }

    public ArrayList<Long> getScreenOrder() {
        return new ArrayList<>(pageIds);
    }

    public long getCurrentLayoutScreenId() {
        return getScreenIdForPageIndex(getCurrentPage());
    }

    public CellLayout getCurrentDropLayout() {
        return (CellLayout) getChildAt(getNextPage());
    }

    public int numCustomPages() {
        return 0;
    }

    public long getDefaultScreenId() {
        return defaultScreenId >= 0 && layoutCache.get(defaultScreenId) != null ? defaultScreenId
                : getScreenIdForPageIndex(defaultPage);
    }

    public int getDefaultPage() {
        return defaultScreenId >= 0 && layoutCache.get(defaultScreenId) != null
                ? getPageIndexForScreenId(defaultScreenId) : defaultPage;
    }

    public void setDefaultScreenId(long screenId) {
        defaultScreenId = screenId;
        setHomePage(screenId);
    }

    public boolean isNotOnDefaultPage() {
        return getNextPage() != getDefaultPage();
    }

    public boolean shouldScrollToDefault() {
        return isNotOnDefaultPage() && state == State.NORMAL;
    }

    public void moveToDefaultScreen(boolean animate) {
        int page = getDefaultPage();
        if (page < 0 || page >= getChildCount()) {
            return;
        }
        if (animate) {
            snapToPage(page, SCROLL_DURATION);
        } else {
            setCurrentPage(page);
        }
    }

    // ---- the empty page for drops ----

    public void addExtraEmptyScreen() {
        if (layoutCache.get(EXTRA_EMPTY_SCREEN_ID) == null) {
            insertNewWorkspaceScreen(EXTRA_EMPTY_SCREEN_ID);
        }
    }

    /**
     * Gives the extra empty page a real id, so a drop on it keeps it; returns that id.
     */
    public long commitExtraEmptyScreen() {
        CellLayout cl = layoutCache.get(EXTRA_EMPTY_SCREEN_ID);
        if (cl == null) {
            addExtraEmptyScreen();
            cl = layoutCache.get(EXTRA_EMPTY_SCREEN_ID);
        }
        int index = indexOfChild(cl);
        layoutCache.remove(EXTRA_EMPTY_SCREEN_ID);
        pageIds.remove(EXTRA_EMPTY_SCREEN_ID);
        long newId = newScreenId();
        layoutCache.put(newId, cl);
        pageIds.add(index, newId);
        launcher.getModel().updateWorkspaceScreenOrder(launcher, new ArrayList<>(pageIds));
        return newId;
    }

    /**
     * A screen id that no page has yet.
     */
    private long newScreenId() {
        long max = 0;
        for (long id : pageIds) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    public void removeExtraEmptyScreen(boolean animate, boolean stripEmptyScreens) {
        CellLayout cl = layoutCache.get(EXTRA_EMPTY_SCREEN_ID);
        if (cl != null) {
            if (getNextPage() == indexOfChild(cl) && getChildCount() > 1) {
                snapToPage(getNextPage() - 1, animate ? SCROLL_DURATION : 0);
            }
            layoutCache.remove(EXTRA_EMPTY_SCREEN_ID);
            pageIds.remove(EXTRA_EMPTY_SCREEN_ID);
            removeView(cl);
        }
        if (stripEmptyScreens) {
            stripEmptyScreens();
        }
    }

    public void removeEmptyScreen() {
        removeExtraEmptyScreen(false, true);
    }

    public boolean hasExtraEmptyScreen() {
        return layoutCache.get(EXTRA_EMPTY_SCREEN_ID) != null;
    }

    public long findEmptyScreenId() {
        for (long id : pageIds) {
            CellLayout cl = layoutCache.get(id);
            if (cl != null && cl.isPageEmpty() && id != EXTRA_EMPTY_SCREEN_ID) {
                return id;
            }
        }
        return -1;
    }

    /**
     * An empty page to put an item on: an existing one, else a new page at the end.
     */
    public long getEmptyScreenId() {
        long id = findEmptyScreenId();
        if (id == -1) {
            id = newScreenId();
            insertNewWorkspaceScreen(id);
            launcher.getModel().updateWorkspaceScreenOrder(launcher, new ArrayList<>(pageIds));
        }
        return id;
    }

    /**
     * Removes the pages with no items, keeping at least one page.
     */
    public void stripEmptyScreens() {
        if (launcher != null && launcher.isWorkspaceLoading()) {
            return;
        }
        ArrayList<Long> removed = new ArrayList<>();
        for (long id : new ArrayList<>(pageIds)) {
            CellLayout cl = layoutCache.get(id);
            if (cl != null && id != EXTRA_EMPTY_SCREEN_ID && cl.isPageEmpty()) {
                removed.add(id);
            }
        }
        if (removed.size() == pageIds.size() && !removed.isEmpty()) {
            removed.remove(0);
        }
        int currentPage = getNextPage();
        int pagesBeforeCurrent = 0;
        for (long id : removed) {
            CellLayout cl = layoutCache.get(id);
            if (indexOfChild(cl) < currentPage) {
                pagesBeforeCurrent++;
            }
            layoutCache.remove(id);
            pageIds.remove(id);
            removeView(cl);
        }
        if (!removed.isEmpty()) {
            launcher.getModel().updateWorkspaceScreenOrder(launcher, new ArrayList<>(pageIds));
            setCurrentPage(Math.max(0, Math.min(currentPage - pagesBeforeCurrent, getChildCount() - 1)));
        }
    }

    public void finishReorder() {
        stripEmptyScreens();
    }

    public void updateEmptyScreens() {
        stripEmptyScreens();
    }

    /**
     * Makes the pages follow the screen order of the model.
     */
    public void updateScreens(boolean animate, ArrayList<Long> screenOrder, int delay, boolean strip) {
        if (screenOrder != null) {
            for (long id : screenOrder) {
                if (layoutCache.get(id) == null) {
                    insertNewWorkspaceScreen(id);
                }
            }
        }
        if (strip) {
            stripEmptyScreens();
        }
        requestLayout();
    }

    // ---- items ----

    public void addInScreenFromBind(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        addInScreen(child, container, screenId, x, y, spanX, spanY);
    }

    /**
     * Puts an item view on a page, or in the hotseat for the hotseat container.
     */
    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        CellLayout layout;
        if (container == CONTAINER_HOTSEAT) {
            layout = launcher.getHotseat().getLayout();
            if (child instanceof FolderIcon) {
                ((FolderIcon) child).setTextVisible(false);
            }
            x = launcher.getHotseat().getCellXFromOrder((int) screenId);
            y = launcher.getHotseat().getCellYFromOrder((int) screenId);
        } else {
            layout = getScreenWithId(screenId);
            if (layout == null) {
                layout = insertNewWorkspaceScreen(screenId);
            }
            if (child instanceof FolderIcon) {
                ((FolderIcon) child).setTextVisible(true);
            }
        }
        ViewGroup.LayoutParams genericLp = child.getLayoutParams();
        CellLayout.LayoutParams lp;
        if (!(genericLp instanceof CellLayout.LayoutParams)) {
            lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        } else {
            lp = (CellLayout.LayoutParams) genericLp;
            lp.cellX = x;
            lp.cellY = y;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
        }
        if (spanX < 0 && spanY < 0) {
            lp.isLockedToGrid = false;
        }
        int childId = child.getTag() instanceof ItemInfo ? (int) ((ItemInfo) child.getTag()).id : View.NO_ID;
        if (!layout.addViewToCellLayout(child, -1, childId, lp, !(child instanceof DropTarget))) {
            LauncherLog.warn("Failed to add to item at (" + lp.cellX + "," + lp.cellY + ") to CellLayout");
        }
        if (!(child instanceof Folder)) {
            child.setHapticFeedbackEnabled(false);
            child.setOnLongClickListener(launcher);
        }
        if (child instanceof DropTarget) {
            launcher.getDragController().addDropTarget((DropTarget) child);
        }
    }

    public CellLayout getParentCellLayoutForView(View v) {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout layout = (CellLayout) getChildAt(i);
            if (layout.getShortcutsAndWidgets().indexOfChild(v) > -1) {
                return layout;
            }
        }
        CellLayout hotseat = launcher.getHotseat() != null ? launcher.getHotseat().getLayout() : null;
        if (hotseat != null && hotseat.getShortcutsAndWidgets().indexOfChild(v) > -1) {
            return hotseat;
        }
        return null;
    }

    /**
     * The page or hotseat layout that holds the item.
     */
    public CellLayout getCellLayoutFor(ItemInfo info) {
        if (info.container == CONTAINER_HOTSEAT) {
            return launcher.getHotseat().getLayout();
        }
        return getScreenWithId(info.screenId);
    }

    /**
     * All the layouts with items: the pages, then the hotseat.
     */
    public ArrayList<ShortcutAndWidgetContainer> getAllShortcutAndWidgetContainers() {
        ArrayList<ShortcutAndWidgetContainer> containers = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            containers.add(((CellLayout) getChildAt(i)).getShortcutsAndWidgets());
        }
        if (launcher.getHotseat() != null && launcher.getHotseat().getLayout() != null) {
            containers.add(launcher.getHotseat().getLayout().getShortcutsAndWidgets());
        }
        return containers;
    }

    /**
     * Walks over every item view (and, with recurse, the items in folders) until the operator
     * returns true.
     */
    public void mapOverItems(boolean recurse, CellSpec op) {
        for (ShortcutAndWidgetContainer container : getAllShortcutAndWidgetContainers()) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View item = container.getChildAt(i);
                if (!(item.getTag() instanceof ItemInfo)) {
                    continue;
                }
                ItemInfo info = (ItemInfo) item.getTag();
                if (recurse && info instanceof FolderInfo && item instanceof FolderIcon) {
                    FolderIcon folder = (FolderIcon) item;
                    for (View child : folder.getFolder().getItemsInReadingOrder()) {
                        if (child.getTag() instanceof ItemInfo
                                && op.evaluate((ItemInfo) child.getTag(), child, folder)) {
                            return;
                        }
                    }
                } else if (op.evaluate(info, item, container)) {
                    return;
                }
            }
        }
    }

    public ArrayList<ShortcutInfo> getWorkspaceShortcutInfos() {
        final ArrayList<ShortcutInfo> infos = new ArrayList<>();
        mapOverItems(true, (info, view, parent) -> {
            if (info instanceof ShortcutInfo) {
                infos.add((ShortcutInfo) info);
            }
            return false;
        });
        return infos;
    }

    public int getWidgetsCount() {
        final int[] count = new int[1];
        mapOverItems(false, (info, view, parent) -> {
            if (view instanceof LauncherAppWidgetHostView) {
                count[0]++;
            }
            return false;
        });
        return count[0];
    }

    /**
     * The icon that an app closing into the home screen flies to: the one launched with the
     * cookie, else the first icon of the component, on the current page or in the hotseat.
     */
    public View getFirstMatchForAppClose(int launchCookie, String packageName, String className, UserHandle user) {
        final View[] result = new View[2];
        final int currentPage = getCurrentPage();
        mapOverItems(false, (info, view, parent) -> {
            boolean visible = info.container == CONTAINER_HOTSEAT
                    || getPageIndexForScreenId(info.screenId) == currentPage;
            if (!visible) {
                return false;
            }
            if ((int) info.id == launchCookie) {
                result[0] = view;
                return true;
            }
            ComponentName cn = info.getTargetComponent();
            if (result[1] == null && cn != null && cn.getPackageName().equals(packageName)
                    && cn.getClassName().equals(className)
                    && (user == null || info.user == null || user.equals(info.user.getUser()))) {
                result[1] = view;
            }
            return false;
        });
        return result[0] != null ? result[0] : result[1];
    }

    public void updateIconBadges(Set<?> updatedBadges) {
        mapOverItems(true, (info, view, parent) -> {
            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).refreshUnreadNum();
            } else if (view instanceof FolderIcon) {
                view.invalidate();
            }
            return false;
        });
        mapOverItems(false, (info, view, parent) -> {
            if (view instanceof FolderIcon) {
                view.invalidate();
            }
            return false;
        });
    }

    /**
     * The icon of a bitmap drawn from a text view's top drawable.
     */
    public static Drawable getTextViewIcon(TextView tv) {
        Drawable[] drawables = tv.getCompoundDrawables();
        for (Drawable d : drawables) {
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    public static Rect getDrawableBounds(Drawable d) {
        Rect bounds = new Rect();
        if (d != null) {
            d.copyBounds(bounds);
            if (bounds.width() == 0 || bounds.height() == 0) {
                bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } else {
                bounds.offsetTo(0, 0);
            }
        }
        return bounds;
    }

    /**
     * Draws the view into the canvas, for the picture that a drag shows.
     */
    public static void drawDragView(View v, boolean pruneToDrawable, Canvas destCanvas, int padding) {
        destCanvas.save();
        if (v instanceof TextView && pruneToDrawable) {
            Drawable d = getTextViewIcon((TextView) v);
            Rect bounds = getDrawableBounds(d);
            destCanvas.translate(padding / 2f - bounds.left, padding / 2f - bounds.top);
            if (d != null) {
                d.draw(destCanvas);
            }
        } else {
            destCanvas.translate(-v.getScrollX() + padding / 2f, -v.getScrollY() + padding / 2f);
            v.draw(destCanvas);
        }
        destCanvas.restore();
    }

    public static Bitmap createDragBitmap(View v, int padding) {
        int width = Math.max(1, v.getWidth()) + padding;
        int height = Math.max(1, v.getHeight()) + padding;
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawDragView(v, false, new Canvas(b), padding);
        return b;
    }

    // ---- dragging from the workspace ----

    /**
     * Starts dragging the item view of a long press.
     */
    public void startDrag(CellLayout.CellInfo cellInfo) {
        View child = cellInfo.cell;
        if (child == null || !child.isInTouchMode()) {
            return;
        }
        dragInfo = cellInfo;
        child.setVisibility(INVISIBLE);
        CellLayout layout = (CellLayout) child.getParent().getParent();
        layout.markCellsAsUnoccupiedForView(child);
        beginDragShared(child, this, (ItemInfo) child.getTag());
    }

    public void beginDragShared(View child, DragSource source, ItemInfo info) {
        Bitmap b = createDragBitmap(child, 0);
        isDragAction = true;
        launcher.getDragController().startDragFromView(child, b, source, info, new Rect(), 0, 1f);
        b.recycle();
    }

    /**
     * Starts dragging one item view from its source (a folder); with hide the view is taken out of
     * sight while it is dragged.
     */
    public void startDrag(View child, DragSource source, boolean hide) {
        if (hide) {
            child.setVisibility(INVISIBLE);
        }
        beginDragShared(child, source, (ItemInfo) child.getTag());
    }

    /**
     * Starts dragging the selected items of multi-select mode together.
     */
    public void startMultiDrag(List<CellLayout.CellInfo> cells, Point offset, DragSource source, boolean accessible, CellLayout.CellInfo info) {
        multiDragViews = new ArrayList<>();
        for (CellLayout.CellInfo cell : cells) {
            if (cell != null && cell.cell != null) {
                multiDragViews.add(cell.cell);
            }
        }
        dragInfo = info;
        for (View v : multiDragViews) {
            v.setVisibility(INVISIBLE);
        }
        if (info != null && info.cell != null) {
            beginDragShared(info.cell, source, (ItemInfo) info.cell.getTag());
        }
    }

    public boolean isMultiSelectMode() {
        return launcher != null && launcher.getMultiSelectHelper().isMultiSelectMode();
    }

    public void cleanMultiDragViewImmediately() {
        for (View v : multiDragViews) {
            v.setVisibility(VISIBLE);
        }
        multiDragViews.clear();
    }

    /** True while the pages scroll, between the start and the end of a page move. */
    public boolean isPageMoving() {
        return isScrolling();
    }

    public void clearData() {
        multiDragViews.clear();
    }

    /**
     * Puts the dragged items back where they were after a cancelled drag.
     */
    public void restoreDraggedItems(List<DropTarget.DragObject> dragObjects) {
        for (DropTarget.DragObject d : dragObjects) {
            if (d.dragInfo instanceof ItemInfo) {
                final ItemInfo info = (ItemInfo) d.dragInfo;
                mapOverItems(false, (i, view, parent) -> {
                    if (i == info) {
                        view.setVisibility(VISIBLE);
                        return true;
                    }
                    return false;
                });
            }
        }
        cleanMultiDragViewImmediately();
    }

    /**
     * The cell of the home screen view that the dragged item came from, or null when the item has
     * no view on the pages.
     */
    public CellLayout.CellInfo getDragSourceCellInfo(DropTarget.DragObject d) {
        final CellLayout.CellInfo[] found = new CellLayout.CellInfo[1];
        if (d != null && d.dragInfo instanceof ItemInfo) {
            final ItemInfo info = (ItemInfo) d.dragInfo;
            mapOverItems(false, (i, view, parent) -> {
                if (i == info) {
                    found[0] = new CellLayout.CellInfo(view, info);
                    return true;
                }
                return false;
            });
        }
        return found[0];
    }

    /**
     * Whether the dragged item still has its view on a page; logs the caller's reason when not.
     */
    public boolean hasDragSourceCell(DropTarget.DragObject d, CellLayout.CellInfo target, String reason) {
        if (target == null || target.cell == null) {
            LauncherLog.warn("no view for the dragged item " + (d != null ? d.dragInfo : null) + ": " + reason);
            return false;
        }
        return true;
    }

    /**
     * Takes the views off the pages they stand on, then drops the pages left empty when strip is
     * set.
     */
    public void removeViewsFromPages(ArrayList<View> views, boolean strip) {
        for (View v : views) {
            CellLayout layout = getParentCellLayoutForView(v);
            if (layout != null) {
                layout.removeView(v);
            }
        }
        multiDragViews.removeAll(views);
        if (strip) {
            stripEmptyScreens();
        }
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1f;
    }

    @Override
    public void onDropCompleted(View target, List<DropTarget.DragObject> dragObjects, boolean isFlingToDelete, boolean success) {
        if (dragInfo != null && dragInfo.cell != null) {
            View cell = dragInfo.cell;
            if (!success || target == this) {
                cell.setVisibility(VISIBLE);
            } else if (target != null) {
                CellLayout parent = getParentCellLayoutForView(cell);
                if (parent != null) {
                    parent.removeView(cell);
                }
                if (cell instanceof DropTarget) {
                    launcher.getDragController().removeDropTarget((DropTarget) cell);
                }
            }
            CellLayout layout = getParentCellLayoutForView(cell);
            if (layout != null && cell.getParent() != null) {
                layout.markCellsAsOccupiedForView(cell);
            }
        }
        cleanMultiDragViewImmediately();
        dragInfo = null;
        isDragAction = false;
    }

    // ---- dropping on the workspace ----

    @Override
    public boolean isDropEnabled() {
        return state == State.NORMAL || state == State.SPRING_LOADED || state == State.OVERVIEW;
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        launcher.getDragLayer().getDescendantRectRelativeToSelf(this, outRect);
    }

    @Override
    public void prepareAccessibilityDrop() {
    }

    @Override
    public void onDragEnter(List<DragObject> dragObjects) {
        dragTargetLayout = getCurrentDropLayout();
    }

    @Override
    public void onDragOver(List<DragObject> dragObjects) {
        dragTargetLayout = getCurrentDropLayout();
    }

    @Override
    public void onDragExit(List<DragObject> dragObjects) {
        dropToLayout = dragTargetLayout;
        dragTargetLayout = null;
    }

    /**
     * A drop is taken when the page under the finger has a free cell near it (or the item's own
     * cell there).
     */
    @Override
    public boolean acceptDrop(List<DragObject> dragObjects) {
        CellLayout layout = dropToLayout != null ? dropToLayout : getCurrentDropLayout();
        if (layout == null || dragObjects.isEmpty()) {
            return false;
        }
        DragObject d = dragObjects.get(0);
        ItemInfo info = d.dragInfo instanceof ItemInfo ? (ItemInfo) d.dragInfo : null;
        int spanX = info != null ? Math.max(1, info.spanX) : 1;
        int spanY = info != null ? Math.max(1, info.spanY) : 1;
        mapPointToLayout(d, layout, tempXY);
        layout.findNearestVacantArea(tempXY[0], tempXY[1], spanX, spanY, targetCell);
        return targetCell[0] >= 0;
    }

    private void mapPointToLayout(DragObject d, CellLayout layout, int[] out) {
        out[0] = d.x - d.xOffset + (d.dragView != null ? d.dragView.getMeasuredWidth() / 2 : 0);
        out[1] = d.y - d.yOffset + (d.dragView != null ? d.dragView.getMeasuredHeight() / 2 : 0);
        // d.x/d.y are in this view's coordinates; the page's own scroll offset is taken off.
        out[0] -= layout.getLeft() - getScrollX();
        out[1] -= layout.getTop() - getScrollY();
    }

    /**
     * Moves the dropped item to the found cell of the page under the finger, or adds a new item
     * (from all apps or a folder) there.
     */
    @Override
    public void onDrop(List<DragObject> dragObjects) {
        CellLayout layout = dropToLayout != null ? dropToLayout : getCurrentDropLayout();
        dropToLayout = null;
        if (layout == null || targetCell[0] < 0) {
            return;
        }
        DragObject d = dragObjects.get(0);
        long screenId = getIdForScreen(layout);
        if (screenId == EXTRA_EMPTY_SCREEN_ID) {
            screenId = commitExtraEmptyScreen();
        }
        View cell = dragInfo != null ? dragInfo.cell : null;
        if (cell != null && d.dragSource == this) {
            ItemInfo info = (ItemInfo) cell.getTag();
            CellLayout from = getParentCellLayoutForView(cell);
            if (from != null) {
                from.removeView(cell);
            }
            addInScreen(cell, CONTAINER_DESKTOP, screenId, targetCell[0], targetCell[1], info.spanX, info.spanY);
            LauncherModel.moveItemInDatabase(launcher, info, CONTAINER_DESKTOP, screenId, targetCell[0], targetCell[1]);
            cell.setVisibility(VISIBLE);
            if (d.dragView != null) {
                d.deferDragViewCleanupPostAnimation = true;
                launcher.getDragLayer().animateViewIntoPosition(d.dragView, cell, null, this);
            }
        } else if (d.dragInfo instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) d.dragInfo;
            View view = launcher.createItemView(info, layout);
            if (view != null) {
                if (info.id == -1 || info instanceof AppInfo) {
                    ItemInfo item = launcher.makeWorkspaceItem(info);
                    LauncherModel.addItemToDatabase(launcher, item, CONTAINER_DESKTOP, screenId, targetCell[0], targetCell[1]);
                    view.setTag(item);
                } else {
                    LauncherModel.moveItemInDatabase(launcher, info, CONTAINER_DESKTOP, screenId, targetCell[0], targetCell[1]);
                }
                addInScreen(view, CONTAINER_DESKTOP, screenId, targetCell[0], targetCell[1],
                        Math.max(1, info.spanX), Math.max(1, info.spanY));
            }
        }
        d.dropHandled = true;
    }

    public void cleanupAfterDrop() {
        dragTargetLayout = null;
        dropToLayout = null;
        removeExtraEmptyScreen(false, false);
    }

    public void resetDragState() {
        isDragAction = false;
        isAddToFolder = false;
        dragTargetLayout = null;
        dropToLayout = null;
    }

    public void hideOutlines() {
        for (int i = 0; i < getChildCount(); i++) {
            ((CellLayout) getChildAt(i)).setBackgroundAlpha(0f);
        }
    }

    // ---- the drag listener ----

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        if (addNewPageOnDrag && !hasExtraEmptyScreen()) {
            addExtraEmptyScreen();
        }
        setState(State.SPRING_LOADED);
    }

    @Override
    public void onMovingStart() {
    }

    @Override
    public void onDragEnd() {
        setState(State.NORMAL);
        cleanupAfterDrop();
        stripEmptyScreens();
    }

    public void setAddNewPageOnDrag(boolean add) {
        addNewPageOnDrag = add;
    }

    // ---- turning pages while dragging ----

    @Override
    public void scrollLeft() {
        if (getNextPage() > 0 && !notAllowSnapPage) {
            scrollToPreviousPage();
        }
    }

    @Override
    public void scrollRight() {
        if (getNextPage() < getChildCount() - 1 && !notAllowSnapPage) {
            scrollToNextPage();
        }
    }

    @Override
    public boolean onEnterScrollArea(int x, int y, int direction) {
        int page = getNextPage() + (direction == 0 ? -1 : 1);
        return page >= 0 && page < getChildCount() && !notAllowSnapPage;
    }

    @Override
    public boolean onExitScrollArea() {
        return true;
    }

    @Override
    public boolean onTouch(View v, android.view.MotionEvent event) {
        return state != State.NORMAL && state != State.SPRING_LOADED;
    }

    // ---- states ----

    public State getState() {
        return state;
    }

    public void setState(State newState) {
        state = newState;
    }

    /**
     * Switches to the state, scaling the pages: overview states show them smaller.
     */
    public void setStateWithAnimation(State toState, int page, boolean animate, Runnable onComplete) {
        stateTransitioning = animate;
        state = toState;
        float scale = toState == State.OVERVIEW || toState == State.OVERVIEW_HIDDEN ? 0.7f
                : toState == State.SPRING_LOADED ? 0.9f : 1f;
        float alpha = toState == State.NORMAL_HIDDEN || toState == State.OVERVIEW_HIDDEN ? 0f : 1f;
        if (page >= 0 && page < getChildCount()) {
            snapToPage(page, animate ? SCROLL_DURATION : 0);
        }
        if (animate) {
            animate().scaleX(scale).scaleY(scale).alpha(alpha).setDuration(SCROLL_DURATION)
                    .withEndAction(() -> {
                        stateTransitioning = false;
                        onStateChangeEnd(toState);
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
            setAlpha(alpha);
            onStateChangeEnd(toState);
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    /**
     * Like {@link #setStateWithAnimation}, with the animation taking the given time.
     */
    public void setStateWithDuration(State toState, int page, boolean animate, int duration, Runnable onComplete) {
        if (animate && duration > 0) {
            animate().setDuration(duration);
        }
        setStateWithAnimation(toState, page, animate, onComplete);
    }

    public void setOverviewMode(boolean enable, Runnable onComplete) {
        setStateWithAnimation(enable ? State.OVERVIEW : State.NORMAL, -1, false, onComplete);
    }

    public void onStateChangeEnd(State newState) {
        stateTransitioning = false;
        state = newState;
        setVisibility(newState == State.NORMAL_HIDDEN || newState == State.OVERVIEW_HIDDEN ? INVISIBLE : VISIBLE);
    }

    /**
     * Prepares the pages to show when all apps closes.
     */
    public void prepareToShowFromAllApps(State toState) {
        setVisibility(VISIBLE);
        setAlpha(1f);
        state = toState;
    }

    /**
     * The gap of the pages in the state's layout, or -1 when it keeps the normal layout.
     */
    public float switchEffectAnimation(State toState) {
        if (toState == State.OVERVIEW) {
            return launcher.getDeviceProfile().getWorkspaceTopMarginInOverviewMod();
        }
        return -1f;
    }

    public boolean isSwitchingState() {
        return stateTransitioning;
    }

    public boolean isInTransition() {
        return stateTransitioning;
    }

    public boolean isInNormalMode() {
        return state == State.NORMAL;
    }

    public boolean isInOverviewMode() {
        return state == State.OVERVIEW;
    }

    public boolean isInOverviewHideMode() {
        return state == State.OVERVIEW_HIDDEN;
    }

    public boolean isInEditingMode() {
        return launcher != null && launcher.isEditMode();
    }

    public boolean isEditingMode() {
        return isInEditingMode();
    }

    public boolean isEditMode() {
        return isInEditingMode();
    }

    public boolean isReady() {
        return launcher != null && !launcher.isWorkspaceLoading() && getChildCount() > 0;
    }

    public boolean isScrollIdle() {
        return !isPageScrolling && touchState == TOUCH_STATE_REST;
    }

    public boolean isPageSettling() {
        return isPageScrolling && touchState == TOUCH_STATE_REST;
    }

    public boolean canFollowHands() {
        return state == State.NORMAL && !stateTransitioning && isScrollIdle();
    }

    public boolean shouldUpdateNearbyPages() {
        return state == State.NORMAL;
    }

    public boolean isPreviewAnimationEnabled() {
        return state == State.NORMAL && getChildCount() > 1;
    }

    public void setNextSnapImmediately(boolean immediately) {
        nextSnapImmediately = immediately;
    }

    public void resetScrollState() {
        resetTouchState();
        setCurrentPage(getNextPage());
    }

    // ---- the switch effect preview of the dock menu ----

    public boolean isSwitchPreviewing() {
        return switchPreviewing || isTouchLocked();
    }

    public void updateSwitchPreview() {
        switchPreviewing = true;
        startSwitchEffect();
        switchPreviewing = false;
    }

    public boolean isPreviewingScreenEffect() {
        return isTouchLocked();
    }

    public void previewScreenEffect() {
        startSwitchEffect();
    }

    // ---- flags that drags and folders set ----

    public void setNotAllowSnapPage(boolean notAllow) {
        notAllowSnapPage = notAllow;
    }

    public void setIsDragAction(boolean dragAction) {
        isDragAction = dragAction;
    }

    public boolean getIsDragAction() {
        return isDragAction;
    }

    public void setIsAddToFolder(boolean addToFolder) {
        isAddToFolder = addToFolder;
    }

    public boolean getIsAddToFolder() {
        return isAddToFolder;
    }

    /**
     * Whether the pages are being reordered; a call with true marks them so until
     * {@link #onEndReordering()}.
     */
    public boolean isReordering(boolean start) {
        if (start) {
            isReordering = true;
        }
        return isReordering;
    }

    public void setonEndReorderingRunnable(Runnable runnable) {
        onEndReorderingRunnable = runnable;
    }

    public void onEndReordering() {
        isReordering = false;
        if (onEndReorderingRunnable != null) {
            Runnable r = onEndReorderingRunnable;
            onEndReorderingRunnable = null;
            r.run();
        }
    }

    public void onFolderOpening() {
        resetTouchState();
    }

    public void onExplosionFinished() {
        invalidate();
    }

    // ---- the minus-one screen ----

    public void setLauncherOverlay(Launcher.OverlayScrollCallbacks overlay) {
        launcherOverlay = overlay;
    }

    public boolean hasLauncherOverlay() {
        return launcherOverlay != null;
    }

    /**
     * A drag before the first page is the swipe into the minus-one screen: its share of the page
     * width goes to the overlay, and the release hands over the fling velocity.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        float progress = (isRtl ? getScrollX() - maxScrollX : -getScrollX()) / (float) getViewportWidth();
        if (launcherOverlay != null && touchState == TOUCH_STATE_SCROLLING && (overlayScrolling || progress > 0)) {
            if (!overlayScrolling) {
                overlayScrolling = true;
                launcherOverlay.onScrollInteractionBegin2();
            }
            launcherOverlay.onScrollChange2(Math.min(1f, Math.max(0f, progress)), isRtl);
        }
    }

    @Override
    protected void onDragFinished() {
        super.onDragFinished();
        if (overlayScrolling && launcherOverlay != null) {
            launcherOverlay.onScrollInteractionEnd2(lastVelocityX);
        }
        overlayScrolling = false;
    }

    public void onOverlayScrollChanged(float progress) {
        float alpha = 1f - Math.max(0f, Math.min(1f, progress));
        setAlpha(alpha);
        if (launcher.getHotseat() != null) {
            launcher.getHotseat().setAlpha(alpha);
        }
    }

    public void onCreateMinusOne() {
        setCurrentPage(getDefaultPage());
    }

    public float getIndicatorTranslationY() {
        return indicatorTranslationY;
    }

    public void setIndicatorTranslationY(float translationY) {
        indicatorTranslationY = translationY;
        if (pageIndicator != null) {
            pageIndicator.setTranslationY(translationY);
        }
    }

    @Override
    protected void onPageChanged(int page) {
        super.onPageChanged(page);
        if (launcher != null && launcher.mOverlayClientProxy != null) {
            launcher.mOverlayClientProxy.setCurrentScreen(page);
        }
    }
}
