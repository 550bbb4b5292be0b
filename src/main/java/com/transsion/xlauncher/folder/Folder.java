/*
 * Shows an open launcher folder as a scrollable CellLayout grid, and acts as both drag source and
 * drop target for its shortcut icons. bind() turns the FolderInfo contents into BubbleTextView
 * children. The FolderInfo listener callbacks (onAdd, onAddItems, onRemove, onRemoveItems) keep
 * the grid in step with later model changes, and positions are saved through LauncherModel except
 * in freezer folders. Relayout goes through setupContentDimensions and arrangeChildren, which size
 * the grid by item count and repack the views in reading order, then re-apply the add button while
 * the folder is open. A drag starts in beginDrag or onLongClick; onDragOver schedules reflowItems
 * through a hover alarm, onDrop inserts the dropped views, and onDropCompleted resets the shared
 * drag fields and may lead to the folder being replaced by its last item.
 */
package com.transsion.xlauncher.folder;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.AutoScrollHelper;

import com.android.launcher3.Alarm;
import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragController;
import com.android.launcher3.DragSource;
import com.android.launcher3.DragView;
import com.android.launcher3.DropTarget;
import com.android.launcher3.FocusHelper;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherUI;
import com.android.launcher3.OnAlarmListener;
import com.android.launcher3.PackageInstallItemInfo;
import com.android.launcher3.ShortcutAndWidgetContainer;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.XApplication;
import com.android.launcher3.accessibility.LauncherAccessibilityDelegate;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.model.FreezerPackages;
import com.android.launcher3.recentwidget.RecentWidgetUtils;
import com.android.launcher3.util.AnalyticsLogger;
import com.android.launcher3.util.CloudFolderUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.FreezerFolderController;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.freezer.FreezerController;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;
import com.transsion.xlauncher.search.applocate.AppLocateAnimations;
import com.transsion.xlauncher.toolbar.DropStateListener;
import com.transsion.xlauncher.toolbar.ImageDropTarget;

import app.log.AppLog;
import base.launcher.core.select.MultiChoiceController;
import app.launcher.DragIconRunner;
import app.launcher.ImageUtils;
import app.launcher.common.LauncherUtils;
import app.launcher.util.ClickDebouncer;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.TraceLog;
import app.launcher.util.SystemBarUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Serves at once as drag source, drop target and FolderInfo listener, so one instance hands icons
 * to the drag layer, receives them back, and also hears the model changes caused by its own drops;
 * the inDropMode flag keeps those roles from placing the same item twice.
 */
public class Folder extends FolderDropLayout implements DragSource, View.OnClickListener,
        View.OnLongClickListener, DropTarget, FolderInfo.FolderListener,
        LauncherAccessibilityDelegate.AccessibilityDragSource, DropStateListener {
    private static final String TAG = "xLauncher.Folder";
    /**
     * The bound model, assigned in bind. isFreezer, isLocked and shouldShowShadowAt null-check it
     * because they may run before bind, while most other methods assume it is set.
     */
    public FolderInfo folderInfo;
    // Layout objects
    public CellLayout content;
    public static Drawable sharedDrawable;
    private FolderScrollView folderScrollView;
    private LinearLayout scrollContainer;
    /**
     * Optional header view. When present, its measured height and descriptionHeight are subtracted
     * from the top padding in portrait and added into getFolderHeight.
     */
    private View freezerTitleContainer;
    private LinearLayout searchLayout;
    private LinearLayout emptyContentLayout;
    private TextView emptyContentText;
    private LinearLayout emptyNoNetLayout;
    private LinearLayout searchItem;
    private ImageView searchIcon;
    /**
     * Workspace icon of this folder, set through setFolderIcon. bind posts a runnable on it, so it
     * must be set before bind; preview and unread counts are pushed to it whenever the contents
     * change.
     */
    private FolderIcon folderIcon;
    // Cell of the item at the start of a drag in this folder
    private int[] dragStartCell = new int[2];
    // Cache localResource
    private static String folderHintText;
    /**
     * Both hint strings are static and are read from the same resource only by a constructor that
     * finds them null, so later Folder instances reuse the first values without reading resources
     * again.
     */
    private static String folderHintTextBackup;
    /**
     * Pixel height of 72dp, computed in the constructor; at a density of 3 it is 216. Cloud
     * folders subtract it from the measured scroll height and from the drag Y coordinate.
     */
    private int folderTitleHeight;
    /**
     * Page number last passed to loadPageIcons; every exposure event sent by trackItemExposure
     * reports it.
     */
    private int pageIndex = 1;
    /**
     * Scroll row that must be reached before the next exposure batch is logged. loadPageIcons
     * resets it to 1 and the cloud scroll listener increments it each time the row is reached, so
     * each row triggers once per load.
     */
    private int loadedPageCount = 1;
    /**
     * True once a cloud folder has been seen with items; updateEmptyView then requests the cloud
     * config again only on a change from non-empty to empty while online.
     */
    private boolean wasNonEmpty = false;
    private final LayoutInflater inflater;
    private final LauncherIconCache iconCache;
    /**
     * Number of grid columns, read from the invariant device profile in the constructor and again
     * in onDeviceProfileChanged; every row count below divides by it.
     */
    private int columnCount;
    /**
     * Lower bound on grid rows: 4 on foldable screens, otherwise 3 for the default window ratio
     * and 4 for any other ratio. Every grid-size calculation raises a smaller row count to this
     * value.
     */
    private int minRowCount;
    private BubbleTextView addButton;
    protected DragController dragController;
    /**
     * Only ever compared with 1: in that state removals just set needsRelayout instead of laying
     * the grid out again at once.
     */
    private int removeState = -1;
    /**
     * Marks that the grid must be rebuilt. prepareClose and deferred removals set it, and
     * onCloseComplete consumes it by calling setupContentDimensions and clearing it.
     */
    private boolean needsRelayout = false;

    /**
     * Cached item views in row-major order, without the add button; getItemsInReadingOrder
     * rebuilds it only while itemsDirty is true.
     */
    private ArrayList<View> itemsInOrder = new ArrayList<>();
    /**
     * Must be set after any change to the children of content, or getItemsInReadingOrder returns a
     * stale list; arrangeChildren, onAdd, onRemove and onDrop all set it.
     */
    boolean itemsDirty = false;

    /**
     * Item count the grid was last sized for, written by updateGridSize, setupContentDimensions
     * and onDrop.
     */
    private int allocatedContentSize;

    // When a drag operation is in progress, holds the nearest cell to the touch point
    private int[] lastDropCell = new int[2];
    // In folder drag and drop, the nearest cell to the touch point
    private int[] lastHoverCell = new int[2];
    // The last occupied cell of the folder when a drag starts
    private int[] lastDragCell = new int[2];
    /**
     * Hover timer. onDragOver re-arms it for 250 ms whenever the nearest cell changes, so
     * dragMoveListener reflows only after the pointer rests on one cell.
     */
    private Alarm hoverTask = new Alarm();
    /**
     * Set in onDragExit: false when the drag left toward an ImageDropTarget, in which case
     * closeListener cancels add mode instead of closing the folder.
     */
    private boolean shouldCloseFolder = true;
    /**
     * Optional description line, found in onFinishInflate or lazily in updateDescription; its
     * measured height feeds the padding and getFolderHeight.
     */
    private TextView descriptionView = null;
    private int descriptionHeight = 0;
    /**
     * Timer for the delayed close. onDragExit arms it for 40 ms with closeListener, while
     * onDragEnter and onDropCompleted cancel it.
     */
    private Alarm openTask = new Alarm();
    // Current multi-drag views and corresponding drop targets
    private boolean multiDragActive;
    /**
     * Drag views and dropped views from the last multi-item drop, kept in the same order. They
     * stay alive while multiDragActive is true and endMultiDrag passes them to finishMultiDrag; a
     * single-item drop clears both and sets them to null.
     */
    private ArrayList<DragView> dragViews;
    private ArrayList<View> dropViews;
    /**
     * Popup dismissed when the folder is destroyed or closed.
     */
    PopupMenu popupMenu;
    // This indicates whether an item for the folder is being dragged
    private boolean dragInProgress = false;
    /**
     * Set by onCloseComplete when the folder closes with fewer than two children while a drag is
     * running; onDropCompleted then clears folderAlive unless the item came back to this folder.
     */
    public boolean deleteFolderOnDrop = false;
    /**
     * Set when a failed drop closes the folder, so the following onCloseComplete skips
     * replaceFolderWithFinalItem once; onCloseComplete always clears it.
     */
    private boolean suppressFolderDeletion = false;
    /**
     * Set only through markItemReturned while a drag is running; it stops deleteFolderOnDrop from
     * marking the folder dead.
     */
    private boolean itemReturnedToSelf = false;
    /**
     * True while onDrop inserts views itself. onAdd and onAddItems then only update unread counts,
     * because the FolderInfo.add calls made by onDrop would otherwise bind a second view for each
     * item.
     */
    boolean inDropMode = false;
    /**
     * Set once the folder has started replacing itself with its last item; later replace or
     * dismiss calls return early, so the folder is not removed twice.
     */
    private boolean destroyed;
    /**
     * Cleared by onDropCompleted for a folder that should vanish after a drop. The completion
     * runnable releases the folder's cell only while this is still true, and then resets it to
     * true.
     */
    private boolean folderAlive = true;
    /**
     * Item being dragged out of this folder. Removal callbacks for this exact object are ignored,
     * because beginDrag has already removed its view and its model entry.
     */
    private ShortcutInfo currentDragInfo;
    private View currentDragView;

    /**
     * Value passed to onDropStateChanged; a deferred onDropCompleted treats a successful drop as
     * final only if this is true.
     */
    private boolean pendingUninstallFinished;
    /**
     * Deferred onDropCompleted call, stored while waitingForUninstall is true and run by
     * onDropStateChanged. It is still non-null during that run, which is how onDropCompleted knows
     * it is the deferred pass.
     */
    private Runnable pendingDropRunnable;
    /**
     * Set by setPendingUninstall and cleared by onDropStateChanged; while it is true,
     * onDropCompleted only stores itself for later.
     */
    private boolean waitingForUninstall;
    /**
     * Auto-scroll helper over folderScrollView, created in onFinishInflate. onDragOver enables it
     * and feeds it synthetic move events; onDragExit disables it.
     */
    private AutoScrollHelper touchHelper;

    /**
     * Dialog shown by showAddDialog; cleared by its dismiss listener and by dismissAddDialog.
     */
    private FolderSelectDialog selectDialog;
    /**
     * acceptDrop refuses drops once getItemCount, which also counts the add button, reaches this
     * value.
     */
    private static final int LIMITED_GRIDSIZE = Integer.MAX_VALUE;

    /**
     * Pending request from setGuideInfo to scroll to the cell (guideCellX, guideCellY) and prompt
     * on it; showGuideIfNeeded uses it once.
     */
    private boolean guideEnabled;
    private int guideCellX;
    private int guideCellY;
    private int scrollBarSize = -1;

    /**
     * Runs when the 40 ms close timer armed in onDragExit fires. It closes the folder, unless the
     * drag left toward an ImageDropTarget, in which case it only clears the drop-mode flags.
     */
    OnAlarmListener closeListener = new OnAlarmListener() {
        @Override
        public void onAlarm(Alarm alarm) {
            if (shouldCloseFolder) {
                prepareClose();
            } else {
                cancelAddMode();
            }
        }
    };

    /**
     * Runs 250 ms after the hover cell last changed and shifts items so the gap at dragStartCell
     * moves to lastDropCell. reflowItems updates dragStartCell in place, so the next reflow starts
     * from the new gap.
     */
    OnAlarmListener dragMoveListener = new OnAlarmListener() {
        @Override
        public void onAlarm(Alarm alarm) {
            reflowItems(Folder.this, dragStartCell, lastDropCell);
        }
    };
    /**
     * Pixel height of a full page: rows times cell height plus top and bottom content padding. It
     * caps getContentAreaHeight and sets the overflow threshold in onMeasure.
     */
    private int contentHeight;
    private int statusBarHeight;
    private int titlePaddingBottom;
    private int freezerTitleHeight = 0;
    /**
     * True when the content area is taller than a third of contentHeight; onScrollChanged moves
     * the bottom container with the scroll only while this holds.
     */
    private boolean contentOverflows;

    /**
     * Tags the int mode of showAddDialog, where only 0, 1 and 2 do anything. With SOURCE retention
     * the tag is dropped at compile time and checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogShowType {
    }

    /**
     * Caches sizes and resources before inflation finishes. View references are looked up later in
     * onFinishInflate, and the drag controller arrives through setDragController.
     */
    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        folderTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72.0f,
                getContext().getResources().getDisplayMetrics());
        LauncherAppState app = LauncherAppState.getInstance();
        setAlwaysDrawnWithCacheEnabled(false);
        inflater = LayoutInflater.from(context);
        iconCache = app.getIconCache();
        Resources res = getResources();
        InvariantDeviceProfile profile = app.getInvariantDeviceProfile();
        columnCount = profile.numFolderColumns;
        if (FoldableScreenUtils.isFoldableScreen) {
            minRowCount = 4;
        } else {
            minRowCount = Utilities.getWindowRatio(context) == LauncherUI.WindowRatio.DEFAULT ? 3 : 4;
        }
        statusBarHeight = SystemBarUtils.getStatusBarHeight(getContext());
        titlePaddingBottom = getResources().getDimensionPixelSize(R.dimen.folder_titles_padding_bottom);
        if (folderHintText == null) {
            folderHintText = res.getString(R.string.folder_hint_text);
        }
        if (folderHintTextBackup == null) {
            folderHintTextBackup = res.getString(R.string.folder_hint_text);
        }
        setFocusableInTouchMode(true);
    }

    /**
     * Prepares views handed in from elsewhere: each one's info and view are appended to the two
     * output lists, its layout flags and listeners are reset, and only the first addCount views
     * pop in with a scale and fade. The views are not added to the grid here; callers do that
     * through arrangeChildren.
     */
    private void addViewsAnimated(final ArrayList<View> toAddViews, ArrayList<ShortcutInfo> toAddItems, ArrayList<View> toAddItemViews) {
        Logger.logDebug("FOLDER_DEBUG toAddViews=" + toAddViews.size() + ", allItems=" + toAddItems.size()
                + ", allItemViews=" + toAddItemViews.size());

        int gridCountX = columnCount;
        int gridCountY = launcher.getDeviceProfile().folderCountY;
        Logger.logDebug("FOLDER_DEBUG toAddViews=||" + gridCountX + "--" + gridCountY);

        int curPageItemCount = toAddItems.size();
        // Page capacity is columns times folderCountY. Below capacity, only views that fit on the
        // page animate: at 4x4 with 10 items, adding 8 animates min(8, 16 - 10) = 6. At or above
        // capacity, only enough to fill the last row animate: with 18 items, 4 - 18 % 4 = 2.
        int addCount = curPageItemCount < gridCountX * gridCountY ?
                (toAddViews.size() < gridCountX * gridCountY - toAddItems.size() ? toAddViews.size() : (gridCountX * gridCountY - toAddItems.size())) : (gridCountX - toAddItems.size() % gridCountX);
        int curAddIndex = 0;
        for (final View v : toAddViews) {
            final ShortcutInfo info = (ShortcutInfo) v.getTag();
            toAddItems.add(info);
            toAddItemViews.add(v);
            // Icons follow multi-select mode, but in freezer folders the select state is always
            // off.
            if (v instanceof BubbleTextView) {
                ((BubbleTextView) v).updateMultiSelectState(launcher.getWorkspace().isMultiSelectMode() && !getInfo().isFreezer);
            }
            // canReorder lets the grid move the view during a reflow, and isDropped is reset so
            // the view is not treated as freshly dropped.
            if (v.getLayoutParams() instanceof CellLayout.LayoutParams) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
                lp.canReorder = true;
                lp.isDropped = false;
            } else {
                Logger.logError("resolveToAddViews view has no LayoutParams ,item=" + info);
            }
            // Clears any pending animation and any hidden state the view may carry from its
            // previous container before it is shown here.
            v.clearAnimation();
            v.setVisibility(View.VISIBLE);
            // Every item view sends its clicks, long clicks and keys back to this folder.
            v.setOnClickListener(Folder.this);
            v.setOnLongClickListener(Folder.this);
            v.setOnKeyListener(new FolderKeyListener());
            // Only animate the items of the current page
            if (curAddIndex < addCount) {
                v.setAlpha(0.0f);
                v.setScaleX(0.5f);
                v.setScaleY(0.5f);
                // The end listener pins alpha and scale at 1, so the view ends fully visible at
                // full size.
                v.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(200).setListener(
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.setAlpha(1.0f);
                                v.setScaleX(1.0f);
                                v.setScaleY(1.0f);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }
                ).start();
                curAddIndex++;
            }
        }
    }

    /**
     * Returns whether the folder holds an item other than the add button.
     */
    final boolean hasMultipleItems() {
        // Two or more children always count; exactly one counts only when it is not the add
        // button; zero children give false.
        boolean hasMultipleItems = content.getShortcutsAndWidgets().getChildCount() > 1;
        if (content.getShortcutsAndWidgets().getChildCount() == 1) {
            hasMultipleItems = addButton == null || !content.hasChild(addButton);
        }
        return hasMultipleItems;
    }

    /**
     * Opens the selection dialog for the given mode unless one is already showing. Mode 0 lists
     * workspace shortcuts with this folder's shortcuts pre-selected; mode 1 lists freezable apps,
     * or shows a toast when there are none; mode 2 lists the folder's own contents. Any other
     * value opens the dialog with null lists and ignores the selection.
     */
    final void showAddDialog(@DialogShowType final int type) {
        if (isDialogShowing()) {
            Logger.logError("FOLDER_DEBUGonClickAddBtn dialog is showing!");
            return;
        }
        TraceLog.logDialogShow();
        ArrayList<ShortcutInfo> items = null;
        ArrayList<ShortcutInfo> candidateItems = null;
        switch (type) {
            case 0:
                items = getAddedShortcuts();
                candidateItems = getWorkspaceItems();
                break;
            case 1:
                candidateItems = getFreezableApps();
                if (candidateItems.isEmpty()) {
                    launcher.showToast(R.string.folder_select_no_child_tips);
                    return;
                }
                break;
            case 2:
                candidateItems = new ArrayList<>(folderInfo.contents);
                break;
            default:
                break;
        }

        // items stays null except in mode 0, so only that mode passes pre-selected entries.
        FolderSelectDialog dialog = new FolderSelectDialog(launcher, this.folderInfo, items, candidateItems);
        dialog.setOnSelectListener(
                new FolderSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(@NonNull ArrayList<ShortcutInfo> selectedItem) {
                        // Mode 0 rewrites the folder through onSelectedShortcuts. Mode 1 clears
                        // any multi-selection and adds the chosen apps to the freezer on this
                        // folder's screen. Mode 2 hands the choice to onFreezerItemsSelected.
                        switch (type) {
                            case 0:
                                Folder.onSelectedShortcuts(Folder.this, selectedItem);
                                break;
                            case 1:
                                launcher.getMultiChoiceController().clearSelection(false, true);
                                launcher.addItemsToFreezer(selectedItem, folderInfo.screenId);
                                break;
                            case 2:
                                launcher.onFreezerItemsSelected(selectedItem);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Effectively final copies, so the dismiss listener can capture the two lists.
        ArrayList<ShortcutInfo> finalItems = items;
        ArrayList<ShortcutInfo> finalCandidateItems = candidateItems;
        // On dismiss, the dialog reference is dropped and recycleIcons frees bitmaps from both
        // lists; in modes 0 and 1 those lists are built with makeShortcut(false).
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectDialog = null;
                recycleIcons(finalItems);
                recycleIcons(finalCandidateItems);
            }
        });
        dialog.show();
        // Resets the folder's scroll position 300 ms after the dialog opens, through
        // ScrollResetRunnable.
        postDelayed(new ScrollResetRunnable(this), 300);

        selectDialog = dialog;

        // Registers the dialog with the application only when the Application is an XApplication.
        XApplication application = XApplication.asXApplication(launcher.getApplication());
        if (application != null){
            application.setAnimatedDialog(selectDialog);
        }

    }

    /**
     * Measures on screen how far the child's bottom lies below the scroll view's bottom. If that
     * overflow is positive, it smooth-scrolls to that offset and starts the icon zoom prompt once
     * scrollY equals it exactly; otherwise it starts the prompt at once. Example: parent bottom
     * 1800 and child bottom 1950 give an overflow of 150.
     */
    final void scrollToShowChild(final View child, final View scrollView) {
        int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        //第一步： 找到scrollView的top,bottom
        int parentTop = location[1];
        int parentBottom = parentTop + scrollView.getHeight();
        //第二步: 找到child的top和bottom
        child.getLocationOnScreen(location);
        int childTop = location[1];
        int childBottom = childTop + child.getHeight();
        AppLocateAnimations.logAppLocate("parent_bottom = " + parentBottom + " >> child_bottom=" + childBottom);

        int overflow = childBottom - parentBottom;

        if (overflow > 0) {
            // 滚动scrollView使其底部完全显示
            folderScrollView.smoothScrollTo(0, overflow);
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    //判断是否已经滚动完毕
                    if (Math.abs(scrollY - overflow) == 0) {
                        launcher.delayStartIconZoomPrompt(child);
                    }
                }
            });
        } else {
            launcher.delayStartIconZoomPrompt(child);
        }
    }

    /**
     * Moves the items between the empty cell and the target cell so that the empty cell
     * ends up at the target cell.
     */
    static void reflowItems(Folder folder, int[] emptyCell, int[] targetCell) {
        // fixedCell starts at lastDragCell, the last occupied cell recorded by onLongClick, and is
        // used only in the backward case.
        int[] fixedCell = new int[2];
        int[] lastDragCell = folder.lastDragCell;
        if (lastDragCell != null) {
            fixedCell[0] = lastDragCell[0];
            fixedCell[1] = lastDragCell[1];
        }

        // Each later move starts a little later. The delays run 0, 30, 57, 81 ms, because the step
        // shrinks by 10% each time and the sum is truncated to int.
        float delayAmount = 30f;
        // Forward case: the target lies after the gap in reading order. Each item between them
        // moves back one cell into the gap and the gap moves forward. Example with 4 columns, gap
        // (1,0) and target (3,0): (2,0) moves to (1,0), (3,0) moves to (2,0), and the gap ends at
        // (3,0).
        if (targetCell[1] > emptyCell[1] || (targetCell[1] == emptyCell[1] && targetCell[0] > emptyCell[0])) {
            // A gap in the last column continues on the next row.
            int y = emptyCell[0] >= folder.content.getCountX() - 1 ? emptyCell[1] + 1 : emptyCell[1];
            int delay = 0;
            for (; y <= targetCell[1]; y++) {
                int startX = y == emptyCell[1] ? emptyCell[0] + 1 : 0;
                int endX = y < targetCell[1] ? folder.content.getCountX() - 1 : targetCell[0];
                for (int x = startX; x <= endX; x++) {
                    View v = folder.content.getChildAt(x, y);
                    if (folder.content.animateChildToPosition(v, emptyCell[0], emptyCell[1], 230, delay, true, true)) {
                        emptyCell[0] = x;
                        emptyCell[1] = y;
                        delay = (int) (delay + delayAmount);
                        delayAmount = (float) (delayAmount * 0.9);
                    }
                }
            }
        } else {
            // Backward case: the target lies before the gap, so rows are walked from the gap back
            // to the target, right to left, moving items forward. A gap in column 0 starts the
            // walk on the previous row.
            int y = emptyCell[0] == 0 ? emptyCell[1] - 1 : emptyCell[1];
            int delay = 0;
            for (; y >= targetCell[1]; y--) {
                // On the gap's row, scanning starts just left of the gap; on earlier rows it
                // starts at the last column. On the target row it stops at the target column.
                int startX = (y == emptyCell[1] ? emptyCell[0] : folder.content.getCountX()) - 1;
                int endX = y > targetCell[1] ? 0 : targetCell[0];
                for (int x = startX; x >= endX; x--) {
                    View v = folder.content.getChildAt(x, y);
                    // fixedCell is pulled back to the gap whenever the gap lies before it, so it
                    // never points past the current gap.
                    if (emptyCell[1] < fixedCell[1] || (emptyCell[1] == fixedCell[1] && emptyCell[0] < fixedCell[0])) {
                        fixedCell[0] = emptyCell[0];
                        fixedCell[1] = emptyCell[1];
                    }
                    // A vacant cell found before the gap, other than the target cell, becomes the
                    // destination for the next items instead.
                    if ((x != targetCell[0] || y != targetCell[1])
                            && (y < emptyCell[1] || (y == emptyCell[1] && x < emptyCell[0])) && v == null) {
                        fixedCell[0] = x;
                        fixedCell[1] = y;
                    }
                    // Items move to fixedCell rather than to the gap. The gap advances to (x, y)
                    // only when animateChildToPosition returns true.
                    if (folder.content.animateChildToPosition(v, fixedCell[0], fixedCell[1], 230, delay, true, true)) {
                        emptyCell[0] = x;
                        emptyCell[1] = y;
                        delay = (int) (delay + delayAmount);
                        delayAmount = (float) (delayAmount * 0.9);
                    }
                }
            }
        }
    }

    /**
     * In freezer folders, shows the unfreeze button only while the folder holds a real item, as
     * decided by hasMultipleItems. In landscape, or when the button is missing, it only logs.
     */
    private void updateUnfreezeButton() {
        if (folderInfo.isFreezer) {
            View menuBtn = findViewById(R.id.unfreezer_btn);
            if (menuBtn != null && !launcher.getDeviceProfile().isLandscape()) {
                if (hasMultipleItems()) {
                    menuBtn.setVisibility(View.VISIBLE);
                } else {
                    menuBtn.setVisibility(View.GONE);
                }
            } else {
                Logger.logError("updateMenuBtnState menuBtn not inited..");
            }
        }
    }

    /**
     * With reInitContentSize, re-applies the grid's content padding, except in freezer folders. It
     * always recomputes contentHeight from the device profile and resets the folder's own top
     * padding.
     */
    private void updatePadding(boolean reInitContentSize) {
        DeviceProfile grid = ((Launcher) getContext()).getDeviceProfile();
        if (reInitContentSize && content != null) {
            if(!isFreezer()){
                content.setPadding(grid.folderPaddingSide, grid.folderPaddingTop, grid.folderPaddingSide, grid.folderPaddingBottom);
            }
        }
        // Example: 4 rows of 300 px plus 40 px top and 20 px bottom padding give 1260.
        this.contentHeight = grid.folderCountY * grid.folderCellHeightPx + grid.folderPaddingTop + grid.folderPaddingBottom;
        int topPadding = grid.folderTopPadding;
        if (freezerTitleContainer == null) {
            setPadding(0, topPadding, 0, 0);
        } else {
            Logger.logDebug("xLauncher.Folder, mFolderTitleDescriHeight mFolderTitleDescriHeight="
                    + descriptionHeight);
            if (!grid.isLandscape()) {
                // In portrait, the freezer header's height and the description height are
                // subtracted from the profile's top padding; in landscape all padding is zero.
                setPadding(0, topPadding - freezerTitleHeight - descriptionHeight, 0, 0);
            } else {
                setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Rows are the ceiling of items over columns: 10 items in 4 columns give (10-1)/4+1 = 3, and 0
     * items give 1 because -1/4 is 0 in integer division. The grid is resized only when its size
     * differs from the computed one, and then the row count is raised to minRowCount.
     */
    private void updateGridSize(final int allocatedContentSize) {
        int countX = columnCount;
        int gridCountY = (allocatedContentSize - 1) / countX + 1;

        if (content.getCountX() != countX || content.getCountY() != gridCountY) {
            if (gridCountY < minRowCount) {
                gridCountY = minRowCount;
            }
            content.setGridSize(countX, gridCountY);
        }
        this.allocatedContentSize = allocatedContentSize;
    }

    /**
     * @param itemsInOrder the ordered items in the folder, or null to use the current reading order
     * @param toAddBtn     if true and the folder is open, the add button is applied afterwards
     */
    private void arrangeChildren(ArrayList<View> itemsInOrder, boolean toAddBtn) {
        int[] vacant = new int[2];
        // Passing null lays out the current children again in reading order.
        ArrayList<View> items = itemsInOrder == null ? getItemsInReadingOrder() : itemsInOrder;
        // List.remove(null) drops only the first null; any others are skipped inside the loop.
        if (items.contains(null)) {
            items.remove(null);
        }
        // All children are detached first, so findNextVacantCell fills the grid from (0,0) onward
        // and the items end up packed with no gaps.
        content.removeAllViews();

        //The folderInfo id is one value of "container" property of item in the folder.
        long folderId = folderInfo.id;
        for (View v : items) {
            if (v == null) {
                continue;
            }
            // Each view takes the next free 1x1 cell. Views without CellLayout params are left out
            // of the grid entirely.
            content.findNextVacantCell(1, 1, vacant);
            ItemInfo info = (ItemInfo) v.getTag();
            if (!(v.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                Logger.logError("arrangeChildren view has no LayoutParams view =" + v + ",info=" + info);
                continue;
            }

            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            lp.cellX = vacant[0];
            lp.cellY = vacant[1];
            // The stored position and container are rewritten when they no longer match, and are
            // saved to the database unless the folder is a freezer.
            if (info.cellX != vacant[0] || info.cellY != vacant[1] || info.container != folderId) {
                //To correct the right position of the item in the database
                info.cellX = vacant[0];
                info.cellY = vacant[1];
                if (!folderInfo.isFreezer) {
                    LauncherModel.addOrMoveItemInDatabase(launcher, info, folderInfo.id, 0, vacant[0], vacant[1]);
                }
            }

            // A view can have only one parent, so a view still attached elsewhere is detached
            // before it is added here; the error log marks that this was needed.
            if (v.getParent() != null) {
                try {
                    ((ViewGroup) v.getParent()).removeView(v);
                } catch (Exception e) {
                    Logger.logError("arrangeChildren error:" + e);
                }
                Logger.logError("arrangeChildren addViewToCellLayout error:" + info);
            }
            content.addViewToCellLayout(v, -1, (int) info.id, lp, true);
        }

        // The children changed, so the reading-order cache must be rebuilt.
        itemsDirty = true;
        // The add button is appended after the items only while the folder is open and toAddBtn is
        // true. Callers pass false when they place the button themselves, which also keeps
        // applyAddButton from re-entering through setupContentDimensions.
        if (launcher.getFolderController().isFolderOpened() && toAddBtn) {
            Logger.logDebug("FREEZER_DEBUG arrangeChildren folder is opened,so applyAndbtn.");
            applyAddButton();
        }
    }

    /**
     * Starts a single-item drag from this folder. It returns true whenever the long press is
     * consumed, including refused drags; only a view that is not in touch mode returns false. On
     * success, the view and its info leave the grid and the FolderInfo at once, and the drag
     * fields record where the item came from.
     */
    private boolean beginDrag(View v, boolean deleteView) {
        Logger.logDebug("beginDrag:" + v);
        v.cancelLongPress();
        // Any earlier multi-drag and any other pending drag state are finished before a new drag
        // begins.
        endMultiDrag();
        launcher.getMultiChoiceController().cancelDragState();//取消其他拖拽状态
        launcher.getMultiChoiceController().clearDragInfo();
        // 整理主屏中如果执行中，则拖拽取消
        if (launcher.getIconArranger().isConfigAnimationRunning()) {
            Logger.logDebug("beginDrag return isConfigAnimationRunning");
            return true;
        }
        launcher.updateMultiSelectState();
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            if (com.android.launcher3.LauncherAppState.isSimpleMode() || CloudFolderUtils.isDownloadItem(tag)) {
                // Drags are refused with haptic feedback for cloud items and whenever
                // com.android.launcher3.LauncherAppState.isSimpleMode() holds.
                launcher.getDragHelper().showDragRejected(v);
                v.cancelLongPress();
                launcher.getDragLayer().performHapticFeedback(1);
                return true;
            }

            // State 2 re-registers this folder as a drop target before the drag starts, so the
            // item can be dropped back in.
            setFolderBG(2);

            ShortcutInfo item = (ShortcutInfo) v.getTag();
            CellLayout.CellInfo dragInfo = new CellLayout.CellInfo(v, item);
            launcher.getMultiChoiceController().addDragInfo(dragInfo);
            Logger.logDebug("FOLDER_DEBUG,beginDrag put dragInfo :" + item);
            if (v.isInTouchMode()) {
                BubbleTextView iconBtv = (BubbleTextView) v;
                iconBtv.setMultiSelectState(false);
                iconBtv.resetIconState();
                launcher.getWorkspace().startDrag(v, this, deleteView);
                currentDragInfo = item;
                // dragStartCell holds the gap left behind; reflowItems later moves that gap toward
                // the hover cell.
                dragStartCell[0] = currentDragInfo.cellX;
                dragStartCell[1] = currentDragInfo.cellY;
                currentDragView = v;
                content.removeView(currentDragView);
                // Since currently displayed items are laid out sequentially,remove the dragged item for now
                folderInfo.remove(currentDragInfo);
                if(GaussianLayer.blurEnabled){
                    currentDragView.setVisibility(View.INVISIBLE);
                }
                // onCloseComplete reads dragInProgress to leave folder removal to the drop when
                // the folder closes in mid-drag.
                dragInProgress = true;
                itemReturnedToSelf = false;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * @return all added shortcuts in current folder
     */
    @Nullable
    private ArrayList<ShortcutInfo> getAddedShortcuts() {
        // Builds one makeShortcut(false) entry per non-cloud shortcut view, in reading order.
        ArrayList<ShortcutInfo> items = new ArrayList<>();
        for (View view : getItemsInReadingOrder()) {
            if (!CloudFolderUtils.isDownloadItem(view.getTag()) && view.getTag() instanceof ShortcutInfo) {
                items.add(((ShortcutInfo) view.getTag()).makeShortcut(false));
            }
        }
        return items;
    }

    private int getContentAreaHeight() {
        // The smaller of a full page and the grid's desired height, never below 5 px. Example: a
        // page of 1260 and a desired height of 2000 give 1260, so longer grids scroll.
        return Math.max(Math.min(contentHeight, content.getDesiredHeight()), 5);
    }

    private int getContentAreaWidth() {
        // Width of the grid itself, with the same 5 px floor.
        return Math.max(content.getDesiredWidth(), 5);
    }

    /**
     * @return the removable item count in the folder according to the state of AddBtn,
     */
    private int getIfRemoveCurrentItemCount() {
        // Example: one item plus the add button makes 2 children and the threshold is 2, so
        // getItemCount() equal to this value means one real item is left.
        return content.hasChild(addButton) ? 2 : 1;
    }

    private int getScrollViewHeight() {
        return getContentAreaHeight();
    }

    /**
     * @param item may be null, then only the pending uninstall state is checked
     * @return true if it's during uninstalling.
     */
    private boolean isItemUninstalling(final ShortcutInfo item) {
        // Checks the folder controller for a pending uninstall. A null item asks only whether one
        // is pending; otherwise the item must also be an application that the controller names as
        // its target.
        FreezerFolderController controller = launcher.getFolderController();
        boolean uninstallItemPending = controller != null && controller.isUninstallPending();
        if (item == null) {
            return uninstallItemPending;
        }
        return uninstallItemPending && item.itemType == ItemInfo.ITEM_TYPE_APPLICATION &&
                controller.isUninstallTarget(item);
    }

    /**
     * Applies the items selected in the add dialog to the folder.
     */
    static void onSelectedShortcuts(final Folder folder, final ArrayList<ShortcutInfo> selectedItems) {
        // Compares the selection with the current reading order by id at each index. Only an
        // identical sequence returns early, so a mere reorder still rebuilds the folder.
        ArrayList<View> children = folder.getItemsInReadingOrder();

        // Nothing changed.
        boolean sameShortcuts = false;
        if (children.size() == selectedItems.size()) {
            sameShortcuts = true;
            int num = children.size();
            for (int i = 0; i < num; i++) {
                View v = children.get(i);
                if ((v.getTag() instanceof ShortcutInfo)) {
                    ShortcutInfo child = (ShortcutInfo) v.getTag();
                    ShortcutInfo selected = selectedItems.get(i);
                    if (child.id != selected.id) {
                        sameShortcuts = false;
                        break;
                    }
                } else {
                    sameShortcuts = false;
                    break;
                }
            }
        }
        if (sameShortcuts) {
            Logger.logDebug("FOLDER_DEBUG onSelectedShortcuts same shortcuts..");
            return;
        }
        // Clear selected status
        folder.launcher.getMultiChoiceController().clearSelection(false, true);
        folder.resetDragState();

        // A non-cloud folder left with zero or one selected item is dissolved instead of kept.
        if (!CloudFolderUtils.isCloudFolder(folder.folderInfo) && (selectedItems.isEmpty() || selectedItems.size() == 1)) {
            // Move all items out of current folder.
            folder.launcher.dissolveFolder(folder.folderInfo, null);
            return;
        }

        folder.launcher.getMultiChoiceController().clearSelection(false, true);
        ArrayList<ShortcutInfo> currentItems = new ArrayList<>();
        ArrayList<View> removeItemViews = new ArrayList<>();
        ArrayList<View> currentItemViews = new ArrayList<>();
        ArrayList<View> views = children;
        // Each current view either stays (still selected, or a cloud download item) or is removed
        // from its CellLayout. Matched entries are removed from selectedItems, so after the loop
        // that list holds only newly chosen items.
        for (View v : views) {
            if (!(v.getTag() instanceof ShortcutInfo)) {
                Logger.logError("FOLDER_DEBUG onSelectedShortcuts error tag=" + v.getTag());
                removeItemViews.add(v);
                continue;
            }

            ShortcutInfo child = (ShortcutInfo) v.getTag();
            Iterator<ShortcutInfo> iterator = selectedItems.iterator();
            boolean exist = false;
            while (iterator.hasNext()) {
                ShortcutInfo item = iterator.next();
                if (item.id == child.id) {
                    iterator.remove();
                    exist = true;
                    break;
                }
            }

            // Remove the item if it is no longer selected and is not a cloud item.
            if (!exist && !CloudFolderUtils.isDownloadItem(child)) {
                // The view is removed from the CellLayout two parents up, without an immediate
                // layout pass.
                removeItemViews.add(v);
                if (v.getParent() != null && v.getParent().getParent() != null) {
                    ((CellLayout) (v.getParent().getParent())).removeViewInLayout(v);
                }
            } else {
                currentItemViews.add(v);
                currentItems.add(child);
            }
        }

        ArrayList<ShortcutInfo> toRemoveItems = new ArrayList<>();
        for (View view : removeItemViews) {
            toRemoveItems.add((ShortcutInfo) view.getTag());
        }
        Logger.logDebug("FOLDER_DEBUG toAddItmes=" + selectedItems + ", toRemoveItems=" + toRemoveItems);
        // The launcher adds the new items and handles the removed views; the views it returns for
        // the new items are appended after the kept ones.
        ArrayList<View> views1 = folder.launcher.applyFolderSelection(selectedItems, removeItemViews, folder.folderInfo.screenId);
        if (views1 != null) {
            folder.addViewsAnimated(views1, currentItems, currentItemViews);
        }

        // The model is replaced with the kept items plus the new ones. Preview, grid size and
        // positions are then rebuilt in that order, so arrangeChildren works on the final grid
        // size.
        folder.folderInfo.setContents(currentItems);
        // Item tag data in current folder may be changed so consider we must refresh folder icon and preview.
        folder.folderIcon.updatePreviewItems(null, 0, folder.folderInfo.contents);
        folder.updateGridSize(currentItemViews.size());
        folder.arrangeChildren(currentItemViews, true);
        folder.folderIcon.invalidatePreview();
    }

    /**
     * Resets the hover cell so the first onDragOver always arms the reflow timer, and cancels any
     * close timer left by an earlier drag exit.
     */
    @Override
    public void onDragEnter(List<DragObject> dragObjects) {
        lastHoverCell[0] = -1;
        lastHoverCell[1] = -1;
        openTask.cancelAlarm();
        Logger.logInfo(">Folder onDragEnter");
    }

    public void refreshPadding() {
        updatePadding(true);
    }

    /**
     * Called on the source side when a drag from this folder ends. It may defer itself while an
     * uninstall is pending; then it restores or finalizes the dragged items, resizes the grid,
     * resets every drag field and, outside freezer folders, saves the current reading order to the
     * database.
     */
    @Override
    public void onDropCompleted(final View target, List<DragObject> dragObjectList, boolean isFlingToDelete, boolean success) {
        AppLog.debug("xLauncher.Folder multipleChoice-->Folder.onDropCompleted()  starts");
        Logger.logDebug("FOLDER_DEBUG onDropCompleted: View = " + target + ", dragObjectList = " + dragObjectList + ", isFlingToDelete = " + isFlingToDelete + ", success = " + success);

        // Should add pending changes after the uninstalling is finished, in case the icon was
        // still in the process of being uninstalled when the drop occurred
        if (waitingForUninstall) {
            Log.d(TAG, "Deferred handling drop because waiting for uninstall.");
            // The deferred call captures the same arguments. onDropStateChanged clears
            // waitingForUninstall before running it, so it does not defer again.
            pendingDropRunnable = new Runnable() {
                @Override
                public void run() {
                    onDropCompleted(target, dragObjectList, isFlingToDelete, success);
                    pendingDropRunnable = null;
                }
            };
            return;
        }

        // State 0 unregisters this folder as a drop target now that the drag is over.
        setFolderBG(0);
        final boolean anotherStageRunning = pendingDropRunnable != null;
        // A successful drop counts as final, except in the deferred pass, where it also needs the
        // relocation flag from onDropStateChanged. If it is not final, a single dragged item goes
        // back through the folder icon, and several go back to the workspace and the hotseat.
        final boolean readyForRemoveFolder = (success && (!anotherStageRunning || pendingUninstallFinished));
        if (readyForRemoveFolder) {
            Logger.logInfo(">successfulDrop mDeleteFolderOnDropCompleted:" + deleteFolderOnDrop + ",mItemAddedBackToSelfViaIcon:" + itemReturnedToSelf +
                    ",thisTarget:" + (target != this) + ",getItemCount :" + getItemCount());
            if (deleteFolderOnDrop && !itemReturnedToSelf) {
                folderAlive = false;
            }
            launcher.getMultiChoiceController().onDropSuccess(launcher);
        } else if (dragObjectList != null && dragObjectList.size() == 1) {
            folderIcon.restoreDroppedItem(dragObjectList.get(0));
        } else {
            launcher.getWorkspace().restoreDraggedItems(dragObjectList);
            launcher.getHotseat().restoreDraggedItems(dragObjectList);
        }
        // The grid is resized to the remaining children, and the add button is re-applied if the
        // folder is open.
        setupContentDimensions(getItemCount(), true);

        // If the drag ended elsewhere while the close timer was pending, the folder closes now
        // instead; a failed drop also suppresses folder deletion in the onCloseComplete that
        // follows.
        if (target != this && openTask.alarmPending()) {
            openTask.cancelAlarm();
            if (!readyForRemoveFolder) {
                suppressFolderDeletion = true;
            }
            prepareClose();
        }
        // Every drag field is reset here, whatever the outcome.
        deleteFolderOnDrop = false;
        dragInProgress = false;
        itemReturnedToSelf = false;
        currentDragInfo = null;
        currentDragView = null;
        inDropMode = false;
        launcher.getMultiChoiceController().onDropFinished();

        // Update the item positions after the drop is completed
        if (!folderInfo.isFreezer) {
            // Saves each item's position under this folder's id, in reading order.
            ArrayList<View> list = getItemsInReadingOrder();
            ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
            int itemCount = list.size();
            for (int i = 0; i < itemCount; i++) {
                View v = list.get(i);
                ItemInfo info = (ItemInfo) v.getTag();
                items.add(info);
            }
            LauncherModel.moveItemsInDatabase(launcher, items, folderInfo.id, 0);
        }

        // Workspace cleanup and the empty-screen update run last, after the folder's own state is
        // settled.
        Workspace workspace = launcher.getWorkspace();
        workspace.cleanupAfterDrop();
        workspace.updateEmptyScreens();
    }

    /**
     * Recycles the bitmaps of the given shortcut copies.
     */
    public void recycleIcons(final ArrayList<ShortcutInfo> shortcuts) {
        // Null is allowed and does nothing. Bitmaps that are already recycled are skipped, so a
        // second call does not recycle them again.
        if (shortcuts != null) {
            for (ShortcutInfo shortcut : shortcuts) {
                // The main icon is recycled only for entries with status flag 32; the backup icon
                // is recycled for every entry that has one.
                if (shortcut.hasStatusFlag(32)) {
                    if (shortcut.iconBitmap != null && !shortcut.iconBitmap.isRecycled()) {
                        Logger.logDebug("FOLDER_DEBUG BrecyleCopyedIcon title="
                                + shortcut.title);
                        shortcut.iconBitmap.recycle();
                    }
                }
                if (shortcut.backupIconBitmap != null && !shortcut.backupIconBitmap.isRecycled()) {
                    Logger.logDebug("FOLDER_DEBUG: BrecyleCopyedIcon title = " + shortcut.title);
                    shortcut.backupIconBitmap.recycle();
                }
            }
        }
    }

    /**
     * Takes the add button out of the grid but keeps the instance, so applyAddButton can reuse it.
     */
    public void removeAddButton() {
        if (addButton != null && content.hasChild(addButton)) {
            Logger.logInfo("FOLDER_DEBUG removeAddBtn Folder : " + folderInfo.title);
            content.removeView(addButton);
        }
    }

    /**
     * When the last item in the folder is moved out of this folder,we remove the folder
     * and insert the last item into the same position and screen as the Folder.
     */
    public void replaceFolderWithFinalItem() {

        // Freezer folders, folders with more than one item, cloud folders and folders already
        // destroyed are left as they are.
        if (folderInfo.isFreezer) {
            Logger.logInfo("FREEZER_DEBUG freezer never replaceFolderWithFinalItem");
            return;
        }

        if (folderInfo.contents.size() > 1) {
            Logger.logDebug("FREEZER_DEBUG replaceFolderWithFinalItem folder still has item.do not replace.");
            return;
        }

        if (CloudFolderUtils.isCloudFolder(folderInfo)) {
            return;
        }

        if (destroyed) {
            Logger.logDebug("replaceFolderWithFinalItem folder had been destroyed..so return.");
            return;
        }

        // The runnable will be executed after animation of replaceFolder is completed.
        Runnable onCompleteRunnable = getCompleteRunnable();

        setFolderBG(0);
        // The first child drives the destroy animation on the folder icon, and the runnable moves
        // the last item out when the animation finishes; an empty grid runs the runnable at once.
        View coverView = content.getShortcutsAndWidgets().getChildAt(0);
        if (coverView != null) {
            folderIcon.performDestroyAnimation(coverView, onCompleteRunnable);
        } else {
            onCompleteRunnable.run();
        }

        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        // Marked destroyed right away, before the animation ends, so repeated calls return early.
        destroyed = true;
    }

    /**
     * Removes the folder right away when at most one item is left in it.
     */
    public void dismissIfSingleItem() {

        if (folderInfo.isFreezer) {
            Logger.logInfo("FREEZER_DEBUG freezer never replaceFolderWithFinalItem");
            return;
        }

        if (folderInfo.contents.size() > 1) {
            Logger.logDebug("FREEZER_DEBUG replaceFolderWithFinalItem folder still has item.do not replace.");
            return;
        }

        if (destroyed) {
            Logger.logDebug("replaceFolderWithFinalItem folder had been destroyed..so return.");
            return;
        }

        CellLayout parentLayout = launcher.getCellLayout(folderInfo.container, folderInfo.screenId);
        // No animation here. With exactly one real item left in a resizable folder, the completion
        // runnable runs at once; in every other case the folder icon is only removed from its
        // parent layout, without the database and item moves the runnable performs.
        if (getItemCount() <= getIfRemoveCurrentItemCount()) {
            // Remove the old folder instantly
            if (getItemCount() == getIfRemoveCurrentItemCount() && folderInfo.contents.size() != 0) {
                final FolderInfo folderInfo = this.folderInfo;
                ArrayList<ShortcutInfo> items = folderInfo.contents;
                if (FolderUtils.isResizableFolder(folderInfo) && items.size() != 0) {
                    setFolderBG(0);
                    getCompleteRunnable().run();

                    if (popupMenu != null) {
                        popupMenu.dismiss();
                        popupMenu = null;
                    }
                    destroyed = true;
                } else {
                    parentLayout.removeView(folderIcon);
                }
            } else {
                parentLayout.removeView(folderIcon);
            }
        }
    }

    /**
     * Does nothing while the scroll view's scaleY is 0 or less.
     */
    public void resetScroll() {
        if (folderScrollView.getScaleY() > 0) {
            folderScrollView.scrollTo(0, 0);
            this.scrollTo(0, 0);
        }
    }

    // Announces for the accessibility.
    public void announceAccessibility(int eventType, String arg) {
        // Sends a text event only when accessibility is enabled; the folder fills in its own event
        // fields first.
        AccessibilityManager mAccessibilityManager
                = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (mAccessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
            onInitializeAccessibilityEvent(event);
            event.getText().add(arg);
            mAccessibilityManager.sendAccessibilityEvent(event);
        }
    }


    public boolean isGuideShowing() {
        return false;
    }

    /**
     * Carries out a request from setGuideInfo once: scrolls the guided child into view now if the
     * scroll view is attached, or else when it next attaches or detaches.
     */
    public void showGuideIfNeeded() {
        if (guideEnabled) {
            final View vScrollView = getFolderScrollView();
            final View child = content.getChildAt(guideCellX, guideCellY);

            if (vScrollView.isAttachedToWindow()) {
                scrollToShowChild(child, vScrollView);
            } else {
                vScrollView.addOnAttachStateChangeListener(new AttachStateListener(this, child, vScrollView));
            }

            // Cleared at once, so a later call does nothing even if the listener has not fired
            // yet.
            guideEnabled = false;
        }
    }

    /**
     * Hands the views of the last multi-item drop to the launcher one time; the flag stops
     * repeated calls.
     */
    public void endMultiDrag() {
        if (multiDragActive) {
            multiDragActive = false;
            launcher.finishMultiDrag(dragViews, dropViews);
        }
    }

    public void updateAddButton() {
        if (addButton != null) {
            addButton.applyAddButtonStyle(launcher.getDeviceProfile());
        }
    }

    /**
     * Overrides the page height until the next updatePadding recomputes it.
     */
    public void setContentHeight(int i) {
        contentHeight = i;
        requestLayout();
    }

    /**
     * Padding and contentHeight come first, then the column count, then the cell size, so the
     * final setupContentDimensions sizes the grid with the new columns and cells.
     */
    public void onDeviceProfileChanged() {
        updatePadding(true);

        InvariantDeviceProfile profile = LauncherAppState.getInstance().getInvariantDeviceProfile();
        this.columnCount = profile.numFolderColumns;

        if (content != null) {
            DeviceProfile grid = profile.deviceProfile;
            content.setCellDimensions(grid.folderCellWidthPx, grid.folderCellHeightPx);
            setupContentDimensions(getItemCount(), true);
        }
    }

    /**
     * Adds the given item views to the end of the folder.
     */
    public void addViews(@NonNull final ArrayList<View> presetFolderViews) {
        // Collects the info and the prepared view of each new item; addViewsAnimated appends into
        // these lists.
        ArrayList<ShortcutInfo> items = new ArrayList<>(presetFolderViews.size());
        ArrayList<View> presetFolderItemViews = new ArrayList<>(presetFolderViews.size());
        addViewsAnimated(presetFolderViews, items, presetFolderItemViews);

        // The returned list is the reading-order cache itself, so adding to it changes the cache
        // until arrangeChildren marks it dirty.
        ArrayList<View> allItemViews = getItemsInReadingOrder();
        allItemViews.addAll(presetFolderItemViews);
        folderInfo.addAll(items);
        folderIcon.updatePreviewItems(null, 0, folderInfo.contents);
        updateGridSize(allItemViews.size());
        // The add button is re-applied only while the folder is open.
        arrangeChildren(allItemViews, launcher.getFolderController().isFolderOpened());
    }

    public void resetDragState(){
        if (launcher != null) {
            launcher.updateMultiSelectState();
        }
    }

    /**
     * Places the add button in the first free cell. Locked folders and empty non-freezer folders
     * get no button. If the button is already in the grid it is removed and placed again, so after
     * new items it moves to the end.
     */
    public void applyAddButton() {
        if (folderInfo.isLocked() || (!folderInfo.isFreezer && getItemCount() == 0)) {
            return;
        }

        if (addButton != null && content.hasChild(addButton)) {
            Logger.logInfo("FOLDER_DEBUG applyAndbtn added,so remove firest. Folder : " + folderInfo.title);
            content.removeView(addButton);
        } else {
            if (addButton == null) {
                Logger.logInfo("FOLDER_DEBUG applyAndbtn create new add btn.Folder : " + folderInfo.title);
                // The button is inflated only once and is kept across removals.
                addButton = (BubbleTextView) inflater.inflate(R.layout.app_icon, this, false);
            }
            if (addButton.getAlpha() != 1f) {
                addButton.setAlpha(1f);
            }
            addButton.applyAddButtonStyle(launcher.getDeviceProfile());
            addButton.setOnClickListener(this);
            addButton.setOnKeyListener(new FolderKeyListener());
        }

        // The position comes from the ShortcutInfo tag on the button; placeItem writes the free
        // cell into it.
        ShortcutInfo shortcut = (ShortcutInfo) addButton.getTag();
        // {@code false} only if no space for the addButton.
        if (!placeItem(shortcut)) {
            Logger.logInfo("FOLDER_DEBUG applyAndbtn setupContentForNumItems.." + folderInfo.title);
            // If we can't find a drop location then expand the grid to fit it
            int numItemsAfterAddButton = getItemCount() + 1;
            // Passing false means arrangeChildren does not call back into this method.
            setupContentDimensions(numItemsAfterAddButton, false);
            placeItem(shortcut);
        }
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(shortcut.cellX,
                shortcut.cellY, shortcut.spanX, shortcut.spanY);
        content.addViewToCellLayout(addButton, -1, -10086, lp, true);
    }

    /**
     * Binds the folder to the given info and lays out its items.
     */
    void bind(FolderInfo info) {
        // Sets up freezer and cloud extras, sizes the grid, normalizes item positions, binds the
        // views, drops the items that do not fit, and only then listens for model changes.
        folderInfo = info;
        setFolderBG(0);
        // In landscape the freezer's unfreeze button is hidden; in portrait it opens the folder
        // menu.
        if (folderInfo.isFreezer) {
            View unfreezeButton = findViewById(R.id.unfreezer_btn);
            if (launcher.getDeviceProfile().isLandscape()) {
                unfreezeButton.setVisibility(View.GONE);
            } else {
                unfreezeButton.setOnClickListener(new FolderMenuClickListener(this, unfreezeButton));
            }
        }
        if (CloudFolderUtils.isCloudFolder(folderInfo)) {
            if (searchLayout != null) {
                searchLayout.setVisibility(View.VISIBLE);
                searchItem.setOnClickListener(new StoreSearchClickListener(this));
                searchIcon.setOnClickListener(new PalmStoreClickListener(this));
            }
            if (emptyContentLayout != null) {
                emptyContentLayout.setVisibility(View.GONE);
            }
        }
        // Cloud folders log item exposure while scrolling. The row is computed from scrollY plus
        // one cell height, minus the title height, plus 15dp, divided by the cell height; each
        // time it reaches loadedPageCount, the next batch is reported.
        if (CloudFolderUtils.isCloudFolder(folderInfo)) {
            final int rowHeight = content.getCellHeight();
            final int scrollOffset = content.getCellHeight() - folderTitleHeight
                    + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getContext().getResources().getDisplayMetrics());
            folderScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    int row = (scrollY + scrollOffset) / rowHeight;
                    if (row == loadedPageCount) {
                        loadedPageCount++;
                        if (folderInfo != null && CloudFolderUtils.isCloudFolder(folderInfo) && content != null) {
                            int folderCategoryType = folderInfo.cateoryType;
                            ViewGroup vGroup = content.getShortcutsAndWidgets();
                            if (vGroup != null && vGroup.getChildCount() > 0) {
                                // Report the items that become visible after scrolling
                                int start = Math.min(vGroup.getChildCount(), content.getCountX() * (row + 2));
                                // Reports the row two rows past the one reached, because
                                // loadPageIcons already covers the first three rows. Example with
                                // 4 columns: reaching row 1 reports children 12 to 15, and
                                // loadedPageCount becomes 2.
                                int end = Math.min(vGroup.getChildCount(), content.getCountX() * (row + 3));
                                for (int i = start; i < end; i++) {
                                    trackItemExposure(i, vGroup.getChildAt(i), folderCategoryType);
                                }
                            }
                        }
                    }
                }
            });
        }
        ArrayList<ShortcutInfo> children = info.contents;
        ArrayList<ShortcutInfo> overflow = new ArrayList<>();
        // The grid is sized for all items first, so placeItem has room for items whose stored
        // cells turn out to be unusable.
        setupContentDimensions(children.size(), false);
        int size = children.size();
        // The sort uses one more column than the largest stored cellX, so the saved order survives
        // a change in the column count.
        int maxCellX = 0;
        for (int i = 0; i < size; i++) {
            int cellX = children.get(i).cellX;
            if (cellX > maxCellX) {
                maxCellX = cellX;
            }
        }
        Collections.sort(children, new GridOrderComparator(maxCellX + 1));
        int countX = content.getCountX();
        // Positions are rewritten in row-major order for the current width. Example with saved
        // cells (0,0), (4,0), (0,1) and 4 columns: the sort keys 0, 4, 5 give (0,0), (1,0), (2,0).
        // Changed positions are saved unless the folder is a freezer or the item has status flag
        // 64.
        for (int i = 0; i < size; i++) {
            int x = i % countX;
            int y = i / countX;
            ShortcutInfo item = children.get(i);
            if (item.cellX != x || item.cellY != y) {
                item.cellX = x;
                item.cellY = y;
                if (!folderInfo.isFreezer && !item.hasStatusFlag(64)) {
                    LauncherModel.addOrMoveItemInDatabase(launcher, item, folderInfo.id, 0, item.cellX, item.cellY);
                }
            }
        }
        // Items whose views cannot be placed are collected and, after the grid is sized to the
        // bound count, removed from the folder and deleted from the database.
        int boundCount = 0;
        int total = children.size();
        for (int i = 0; i < total; i++) {
            ShortcutInfo item = children.get(i);
            if (bindItemView(item) == null) {
                overflow.add(item);
            } else {
                boundCount++;
            }
        }
        setupContentDimensions(boundCount, false);
        // Remove the items that could not be placed
        for (ShortcutInfo item : overflow) {
            folderInfo.remove(item);
            LauncherModel.deleteItemFromDatabase(launcher, item);
        }
        itemsDirty = true;
        // Registered only after the overflow items are removed, so those removals do not reach
        // onRemove.
        folderInfo.addListener(this);
        updateUnfreezeButton();
        // Posted to the folder icon, so the check runs after bind returns: a folder with one child
        // or none is replaced by its last item unless it is marked recent.
        folderIcon.post(new Runnable() {
            @Override
            public void run() {
                if (getItemCount() <= 1 && !folderInfo.isRecent) {
                    replaceFolderWithFinalItem();
                }
            }
        });
        checkContents();
    }

    @Override
    public void onFolderChanged(FolderInfo info) {
        // When the folder is modified, update the status of UninstallBtn
        updateUnfreezeButton();
        // The empty view is not refreshed while a drag is running.
        boolean isDragging = dragController != null && dragController.isDragging();
        if (!isDragging) {
            updateEmptyView();
        }
    }

    /**
     * Creates the icon view for an item and adds it at the item's stored cell, or at the first
     * free cell when that cell is taken or out of range. Returns null when no free cell exists,
     * leaving the item unplaced.
     */
    protected View bindItemView(ShortcutInfo item) {
        final BubbleTextView textView;

        final boolean shouldUpdateUnreadInfo = launcher.getWorkspace().isMultiSelectMode() && !folderInfo.isFreezer;
        // Custom shortcuts are built by the launcher, and take the folder's screen id first.
        if (Launcher.isCustomShortcut(item)) {
            item.screenId = folderInfo.screenId;
            textView = (BubbleTextView) launcher.createShortcut(this, item);
            textView.updateMultiSelectState(shouldUpdateUnreadInfo);
        } else {
            textView = (BubbleTextView) inflater.inflate(R.layout.app_icon, this, false);

            // Apply the frozen style to the icons of the freezer folder.
            if (folderInfo.isFreezer && !item.freezeIconApplied) {
                // Freezer items get the frozen icon once; freezeIconApplied keeps the effect from
                // being stacked on later binds.
                item.iconDrawable = ImageUtils.createIconDrawable(item.iconBitmap, false);
                item.setIcon(XThemeAgent.getInstance().createFreezedIcon(launcher,
                        item.iconDrawable));
                item.freezeIconApplied = true;
            }
            textView.setMultiSelectState(shouldUpdateUnreadInfo);
            textView.applyFromShortcutInfo(item, iconCache, false);
            textView.setCompoundDrawablePadding(launcher.getDeviceProfile().iconDrawablePaddingPx);

            // Items with an unread count push it to the folder icon, and the icon's shown count is
            // then synced.
            if (item.getUnreadNum() != 0) {
                folderIcon.updateUnreadNum(item.intent.getComponent(), item.getUnreadNum(),item.user.hashCode());
                folderIcon.getFolderInfo().setShowedUnreadNum(folderIcon.getFolderInfo().getUnreadNum());
            }
        }

        textView.setOnClickListener(this);
        textView.setOnLongClickListener(this);
        textView.setHapticFeedbackEnabled(false);

        CellLayout.LayoutParams lp;
        if (content.getChildAt(item.cellX, item.cellY) != null ||
                item.cellX < 0 || item.cellY < 0 ||
                item.cellX >= content.getCountX() ||
                item.cellY >= content.getCountY()) {
            Logger.logError("xLauncher.Folder Folder order not properly persisted during bind");
            if (!placeItem(item)) {
                return null;
            }
        }
        lp = new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY);

        textView.setOnKeyListener(new FolderKeyListener());

        content.addViewToCellLayout(textView, -1, (int) item.id, lp, true);

        return textView;
    }

    /**
     * Model callback for a batch removal: removes the views of the removed items, lays the grid
     * out now or later, updates unread counts, and asks a folder down to two or fewer children to
     * replace itself. If any item is the current drag or is being uninstalled, the method returns
     * there, leaving that item and any after it untouched.
     */
    @Override
    public void onRemoveItems(final ArrayList<ShortcutInfo> shortcuts, FolderInfo folderInfo) {
        Logger.logDebug("FOLDER_DEBUG onRemoveChilds item size= " + shortcuts.size());
        checkContents();
        itemsDirty = true;
        for (ShortcutInfo item : shortcuts) {
            if (item == currentDragInfo || isItemUninstalling(item)) {
                // if the drop happened on mDragInfo, we don't want to do anything
                Logger.logDebug("Folder onRemoves return...item is " + item);
                return;
            }

            View v = findViewForItem(item);
            content.removeView(v);
        }

        if (removeState == 1) {
            needsRelayout = true;
        } else {
            setupContentDimensions(getItemCount(), true);
        }

        for (ShortcutInfo item : shortcuts) {
            ComponentName component = item.intent.getComponent();
            folderIcon.updateUnreadNum(component, item.getUnreadNum(), item.user.hashCode());
        }
        // Two children may be one item plus the add button; replaceFolderWithFinalItem itself
        // returns early while the model still holds more than one item.
        if (getItemCount() <= 2) {
            replaceFolderWithFinalItem();
        }
    }

    /**
     * Only cloud folders can show the empty view. It is visible when they have no items, with the
     * text shown when online and the no-network panel when offline.
     */
    public void updateEmptyView() {
        if (emptyContentLayout != null) {
            if (CloudFolderUtils.isCloudFolder(folderInfo)) {
                if (folderInfo.contents.isEmpty()) {
                    emptyContentLayout.setVisibility(View.VISIBLE);
                    if (LauncherUtils.isNetworkConnected(getContext())) {
                        emptyContentText.setVisibility(View.VISIBLE);
                        emptyNoNetLayout.setVisibility(View.GONE);
                        if (wasNonEmpty) {//change empty from non-empty
                            wasNonEmpty = false;
                            CloudFolderUtils.getInstance().requestConfigIfNeeded();
                        }
                    } else {
                        emptyNoNetLayout.setVisibility(View.VISIBLE);
                        emptyContentText.setVisibility(View.GONE);
                    }
                } else {
                    wasNonEmpty = true;
                    emptyContentLayout.setVisibility(View.GONE);
                }
            } else {
                emptyContentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void startDrag(CellLayout.CellInfo dragInfo, boolean insertAtFirst) {
        beginDrag(dragInfo.cell, insertAtFirst);
    }

    public void setPendingUninstall() {
        waitingForUninstall = true;
    }

    /**
     * True if this folder can hold more items.
     */
    @Override
    public boolean acceptDrop(final List<DragObject> dragObjects) {
        AppLog.debug("xLauncher.Folder multipleChoice-->Folder.acceptDrop()  starts");
        final DragObject d = dragObjects.get(0);
        Logger.logDebug("FOLDER_DEBUG acceptDrop: DragObject = " + d);
        int itemType = ((ItemInfo) d.dragInfo).itemType;
        // Only the five listed item types are accepted, and only while the folder is not full.
        boolean acceptable = (itemType == 0 || itemType == 1 || itemType == 6 || itemType == 7 || itemType == 8);
        return acceptable && !isFull();
    }

    public void dismissAddDialog() {
        if (isDialogShowing()) {
            selectDialog.dismiss();
            selectDialog = null;
        }
    }

    public int getAllocatedContentSize() {
        return allocatedContentSize;
    }

    /**
     * Dimension (x,y) of the start of the closing itemView
     */
    public PointF getClosingPivot() {
        // Computes the pivot for closing: the bottom-right corner of the item in column 1 of the
        // first row that is at least two-thirds scrolled into view, or of column 0 in that row
        // shifted up by the top inset. A cloud folder with no items uses the search bar; otherwise
        // the pivot stays (0,0).
        PointF pivot = new PointF();
        View firstItem;
        if (CloudFolderUtils.isCloudFolder(folderInfo)) {
            firstItem = content.getShortcutsAndWidgets().getChildAt(0);
            if (firstItem == null) {
                int[] pos = new int[2];
                // Both coordinates add the search bar's measured height.
                if (searchLayout != null) {
                    searchLayout.getLocationInWindow(pos);
                    pivot.set(
                            pos[0] + searchLayout.getMeasuredHeight(),
                            pos[1] + searchLayout.getMeasuredHeight()
                    );
                }
            }
        } else {
            firstItem = content.getShortcutsAndWidgets().getChildAt(0);
        }
        // Example with 200 px rows: scrollY 450 gives row 2 with remainder 50, which is not above
        // 133.3, so the row stays 2; scrollY 540 leaves 140 and moves to row 3.
        if (firstItem != null && firstItem.getHeight() != 0) {
            // for large folder to set the start location
            int lastItemByScroll = folderScrollView.getScrollY() / firstItem.getHeight()
                    + ((folderScrollView.getScrollY() % firstItem.getHeight()) > firstItem.getHeight() * 0.66f ? 1 : 0);
            int[] pos = new int[2];
            View lastItem = content.getShortcutsAndWidgets().getChildAt(1, lastItemByScroll);
            if (lastItem != null) {
                lastItem.getLocationInWindow(pos);
                pivot.set(
                        pos[0] + lastItem.getMeasuredWidth(),
                        pos[1] + lastItem.getMeasuredHeight()
                );
            } else {
                lastItem = content.getShortcutsAndWidgets().getChildAt(0, lastItemByScroll);
                if (lastItem != null) {
                    lastItem.getLocationInWindow(pos);
                    int offset = launcher.getDragLayer().getInsets().top;
                    pivot.set(
                            pos[0] + lastItem.getMeasuredWidth(),
                            pos[1] - offset + lastItem.getMeasuredHeight()
                    );
                }
            }
        }
        return pivot;
    }

    /**
     * Builds the runnable that finishes removing a folder with one real item: it moves that item
     * to the folder's place in the database, deletes the folder, unbinds and detaches its icon,
     * and adds the item's view to the workspace. Counts are read when it runs, not when it is
     * built.
     */
    public Runnable getCompleteRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                CellLayout folderParent = launcher.getCellLayout(folderInfo.container, folderInfo.screenId);
                Logger.logDebug("xLauncher.Folder replaceFolderWithFinalItem, count = " + getItemCount() + ",folder is " + folderInfo.title);

                View finalChild = null;
                // If we have a single item, we can replace the folder with the final
                // item
                if (getItemCount() == getIfRemoveCurrentItemCount() && folderInfo.contents.size() != 0) {
                    // The single remaining item takes the folder's container, screen and cell in
                    // the database.
                    ShortcutInfo item = folderInfo.contents.get(0);
                    finalChild = launcher.createShortcut(folderParent, item);
                    LauncherModel.addOrMoveItemInDatabase(launcher,
                            item,
                            folderInfo.container,
                            folderInfo.screenId,
                            folderInfo.cellX,
                            folderInfo.cellY);
                }
                if (getItemCount() <= getIfRemoveCurrentItemCount()) {
                    LauncherModel.deleteItemFromDatabase(launcher, folderInfo);
                    if (folderParent != null) {
                        folderParent.removeView(folderIcon);
                        folderIcon.unbind();
                        // The folder's cell is freed only when a drop has not marked the folder
                        // dead and nothing is left in it.
                        if (folderAlive && getItemCount() <= 0) {
                            folderParent.releaseCell(folderParent.getCellIndex(folderIcon), "replaceFolderWithFinalItem onCompleteRunnable");
                        }
                        folderAlive = true;
                        // An empty workspace page left behind is removed, but never for the
                        // hotseat.
                        if (folderInfo.container != ItemInfo.CONTAINER_HOTSEAT
                                && folderParent.isPageEmpty()
                                && getItemCount() == 0) {
                            launcher.getWorkspace().removeEmptyScreen();
                        }
                    }
                    // The add button instance is dropped, and the folder icon stops being a drop
                    // target.
                    addButton = null;
                    if (folderIcon instanceof DropTarget) {
                        dragController.removeDropTarget((DropTarget) folderIcon);
                    }

                    launcher.onFolderRemoved(folderInfo);
                }
                if (finalChild != null) {
                    FolderInfo folderInfo = Folder.this.folderInfo;
                    ArrayList<ShortcutInfo> items = folderInfo.contents;
                    // The final item goes to its own cell when FolderUtils.isResizableFolder
                    // allows it, otherwise to the folder's cell and span.
                    if (FolderUtils.isResizableFolder(folderInfo) && items.size() != 0) {
                        ShortcutInfo firstItem = items.get(0);
                        launcher.getWorkspace().addInScreen(finalChild,
                                Folder.this.folderInfo.container,
                                Folder.this.folderInfo.screenId,
                                firstItem.cellX,
                                firstItem.cellY,
                                firstItem.spanX,
                                firstItem.spanY);
                    } else {
                        launcher.getWorkspace().addInScreen(finalChild,
                                Folder.this.folderInfo.container,
                                Folder.this.folderInfo.screenId,
                                Folder.this.folderInfo.cellX,
                                Folder.this.folderInfo.cellY,
                                Folder.this.folderInfo.spanX,
                                Folder.this.folderInfo.spanY);
                    }
                }
            }
        };
    }

    public CellLayout getContent() {
        return content;
    }

    public View getCurrentDragView() {
        return currentDragView;
    }

    public boolean getDragInProgress() {
        return dragInProgress;
    }

    /**
     * Sums the padding, the visible content area and the freezer header, plus the description when
     * there is one.
     */
    public int getFolderHeight() {
        int height = getPaddingTop();
        height += getPaddingBottom();
        height += getScrollViewHeight() + freezerTitleHeight;
        if (descriptionView != null) {
            height += descriptionHeight;
        }
        return height;
    }

    FolderIcon getFolderIcon() {
        return folderIcon;
    }

    public FolderScrollView getFolderScrollView() {
        return folderScrollView;
    }

    public FolderViewContainer getFolderViewContainer() {
        return launcher.getFolderController().getFolderContainer();
    }

    /**
     * @return shortcuts of the apps of the current user that can be frozen.
     */
    @NonNull
    public ArrayList<ShortcutInfo> getFreezableApps() {
        // Iterates a copy of the model's app list. Freezable apps of the current user without the
        // download flag become entries through makeShortcut(false).
        ArrayList<AppInfo> apps = new ArrayList<>(launcher.getModel().getAllAppsList().data);
        ArrayList<ShortcutInfo> items = new ArrayList<>(apps.size());

        UserHandleCompat user = UserHandleCompat.myUserHandle();
        HashSet<String> packageNames = new HashSet<>();
        AppInfo app;
        ComponentName component;
        for (int i = 0, length = apps.size(); i < length; i++) {
            app = apps.get(i);
            component = app.componentName;
            if (component != null) {
                if (FreezerPackages.isFreezable(launcher, app, user) && !app.hasDownloadFlag()) {
                    packageNames.add(component.getPackageName());
                    items.add(app.makeShortcut(false));
                }
            }
        }
        return items;
    }

    public FolderInfo getInfo() {
        return folderInfo;
    }

    public boolean getIsFolderMultiDrag() {
        return multiDragActive;
    }

    /**
     * Counts every grid child, including the add button.
     */
    public int getItemCount() {
        return content.getShortcutsAndWidgetsChildCount();
    }

    /**
     * Rebuilds the row-major list only while itemsDirty is set, skipping the add button. Callers
     * get the cached list itself, not a copy.
     */
    public ArrayList<View> getItemsInReadingOrder() {
        if (itemsDirty) {
            itemsInOrder.clear();
            int countY = content.getCountY();
            int countX = content.getCountX();
            for (int y = 0; y < countY; y++) {
                for (int x = 0; x < countX; x++) {
                    View v = content.getChildAt(x, y);
                    if (v != null) {
                        // Skip the add button
                        Object tag = v.getTag();
                        boolean isAddBtn = false;
                        if (null != tag && tag instanceof ShortcutInfo) {
                            isAddBtn = ((ShortcutInfo) tag).isAddButton;
                        }
                        if (!isAddBtn) {
                            itemsInOrder.add(v);
                        }
                    }
                }
            }
            itemsDirty = false;
        }
        return itemsInOrder;
    }

    /**
     * Maps the last child index to a cell, assuming the grid is packed: 10 children in 4 columns
     * give index 9 at (1,2).
     */
    public View getLastItem() {
        if (content.getChildCount() < 1) {
            return null;
        }

        ShortcutAndWidgetContainer layout = content.getShortcutsAndWidgets();
        // Note index is counted from 0.
        int lastItemIndex = layout.getChildCount() - 1;
        if (content.getCountX() > 0) {
            return layout.getChildAt(lastItemIndex % content.getCountX()
                    , lastItemIndex / content.getCountX());
        }
        // Without columns, it falls back to the last child by index.
        return layout.getChildAt(lastItemIndex);

    }

    public int getScrollViewBottom() {
        return folderScrollView.getBottom();
    }

    public int getScrollViewTop() {
        return folderScrollView.getTop();
    }

    @NonNull
    public ArrayList<ShortcutInfo> getWorkspaceItems() {
        // Builds one makeShortcut(false) entry per workspace shortcut info, in the same order.
        ArrayList<ShortcutInfo> list = launcher.getWorkspace().getWorkspaceShortcutInfos();
        ArrayList<ShortcutInfo> inDisplayItems = new ArrayList<>(list.size());

        for (ShortcutInfo item : list) {
            inDisplayItems.add(item.makeShortcut(false));
        }
        return inDisplayItems;
    }

    /**
     * Model callback for a single removal, mirroring onRemoveItems. The add button is kept when
     * the folder is a freezer or still has content.
     */
    @Override
    public void onRemove(ShortcutInfo item, boolean animate) {
        Logger.logDebug("FOLDER_DEBUG onRemove item = " + item);
        checkContents();
        itemsDirty = true;

        if (item == currentDragInfo || isItemUninstalling(item)) {
            // if the drop happened on mDragInfo, we don't want to do anything
            Logger.logDebug("Folder onRemove return...item is " + item);
            return;
        }

        final View iconView = findViewForItem(item);
        content.removeView(iconView);

        if (removeState == 1) {
            needsRelayout = true;
        } else {
            boolean toAddBtn = folderInfo.isFreezer || folderInfo.contents.size() != 0;
            setupContentDimensions(getItemCount(), toAddBtn);
        }
        if (getItemCount() <= 2) {
            replaceFolderWithFinalItem();
        }
    }

    /**
     * Finds the first vacant cell for the item and stores it in the item.
     */
    protected boolean placeItem(ShortcutInfo item) {
        // Writes the first cell that fits the item's span into the item. On false the item is
        // unchanged, and callers grow the grid by one item and try again.
        int[] resultVacantCell = new int[2];

        if (content.findCellForSpan(resultVacantCell, item.spanX, item.spanY)) {
            item.cellX = resultVacantCell[0];
            item.cellY = resultVacantCell[1];
            return true;
        }
        return false;
    }

    /**
     * Model callback for a single added item: binds its view at a free cell, re-applies the add
     * button if the folder is open, and saves the position. Freezer items are deleted from the
     * database instead.
     */
    @Override
    public void onAdd(ShortcutInfo item, FolderInfo info) {
        Logger.logDebug("FOLDER_DEBUG onAdd item = " + item);
        itemsDirty = true;
        if (inDropMode) {
            if (item.getUnreadNum() != 0) {
                folderIcon.updateUnreadNum(item.intent.getComponent(), item.getUnreadNum(),item.user.hashCode());
                folderIcon.getFolderInfo().setShowedUnreadNum(folderIcon.getFolderInfo().getUnreadNum());
            }
            return;
        }
        // The add button is removed first, so the new item can take its cell.
        removeAddButton();

        if (!placeItem(item)) {
            // If we can't find a drop location then expand the grid to fit it
            int numItemsAfterAddButton = getItemCount() + 1;
            setupContentDimensions(numItemsAfterAddButton, false);
            placeItem(item);
        }

        bindItemView(item);

        if (launcher.getFolderController().isFolderOpened()) {
            Logger.logDebug("FREEZER_DEBUG onAdd folder is opened,so applyAndbtn.");
            applyAddButton();
        }
        if (folderInfo.isFreezer) {
            Logger.logInfo("FREEZER_DEBUG for freezer just delete item");
            LauncherModel.deleteItemFromDatabase(launcher, item);
        } else {
            // Only custom shortcuts keep their own screen id; other items are saved with 0.
            long screenId = Launcher.isCustomShortcut(item) ? item.screenId : 0;
            // Items with status flag 64 are not written.
            if (!item.hasStatusFlag(64)) {
                LauncherModel.addOrMoveItemInDatabase(launcher, item,
                        folderInfo.id,
                        screenId,
                        item.cellX,
                        item.cellY);
            }
        }
    }

    /**
     * Centers the grid horizontally in the screen width and starts it at folderTopPadding; the
     * height is the visible content area.
     */
    public void getContentBounds(Rect containerBounds) {
        Launcher mLauncher = (Launcher) getContext();
        DeviceProfile grid = mLauncher.getDeviceProfile();

        int cWidth = getContentAreaWidth();

        int contentLeft = (grid.widthPx - cWidth) / 2;
        int contentTop = grid.folderTopPadding;

        containerBounds.left = contentLeft;
        containerBounds.top = contentTop;
        containerBounds.right = containerBounds.left + cWidth;
        containerBounds.bottom = containerBounds.top + getContentAreaHeight();
    }

    /**
     * Always false, so hover cells are computed left to right.
     */
    @Override
    public boolean isLayoutRtl() {
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, FolderInfo info) {
        checkContents();
    }

    /**
     * Scans every cell. It matches by identity of the tag or, for a PackageInstallItemInfo, by an
     * equal target package on any shortcut in the grid.
     */
    public View findViewForItem(ShortcutInfo item) {
        int countY = content.getCountY();
        int countX = content.getCountX();

        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                View v = content.getChildAt(x, y);
                if (v != null && v.getTag() == item) {
                    return v;
                }
                // An installing item is matched by its target package
                if (item instanceof PackageInstallItemInfo && v != null
                        && v.getTag() instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) v.getTag();
                    if (TextUtils.equals(item.getTargetPackage(),info.getTargetPackage())){
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Maps the drag point into grid coordinates and lets the auto-scroll helper scroll the folder
     * near its edges. When no scroll happens, it finds the nearest cell and, if that cell changed,
     * arms the 250 ms reflow timer.
     */
    @Override
    public void onDragOver(List<DragObject> dragObjects) {

        final DragObject d = dragObjects.get(0);
        final DragView view = d.dragView;
        // The scroll offset is read before any scrolling below, and is added to Y when the cell is
        // looked up.
        final int scrollViewOffset = folderScrollView.getScrollY();

        // DragView's coordinate
        final int absDragX = d.x;
        final int absDragY = d.y;

        // Touch offset inside the drag view
        final int dragPositionX = d.xOffset;
        final int dragPositionY = d.yOffset;

        // Drag view's center coordinate
        final float[] touchPoint = new float[]{
                (absDragX - dragPositionX) + view.getDragRegion().width() / 2,
                (absDragY - dragPositionY) + view.getDragRegion().height() / 2
        };

        // Drags that come from a cloud folder are shifted up by the title height.
        if (d.dragSource instanceof Folder && CloudFolderUtils.isCloudFolder(((Folder) d.dragSource).getInfo())) {
            touchPoint[1] -= folderTitleHeight;
        }
        // Makes the point relative to the grid's left edge and to the folder's top padding.
        touchPoint[0] -= (getWidth() - content.getWidth()) / 2;
        touchPoint[1] -= getPaddingTop();

        // When the folder is pulled down by dropDistance and the point is more than two rows down,
        // one cell height is added for the auto-scroll check only, and taken off again before the
        // cell lookup.
        boolean bottomRowOverlap = (getScrollY() == -dropDistance && touchPoint[1] > cellHeight * 2);
        touchPoint[1] = bottomRowOverlap ? (touchPoint[1] + cellHeight) : (touchPoint[1]);

        long startTime = SystemClock.uptimeMillis();
        // Synthetic move event for AutoScrollHelper.onTouch, which expects a MotionEvent; it is
        // recycled right after.
        MotionEvent translatedEvent = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_MOVE,
                touchPoint[0],
                touchPoint[1],
                0);
        if (!touchHelper.isEnabled()) {
            touchHelper.setEnabled(true);
        }

        boolean scrolled = touchHelper.onTouch(folderScrollView, translatedEvent);
        translatedEvent.recycle();

        // While the helper scrolls, no cell is chosen and the hover timer is cancelled.
        if (scrolled) {
            hoverTask.cancelAlarm();
            launcher.getDragHelper().setAutoScrolling(true);
        } else {
            touchPoint[1] = bottomRowOverlap ? (touchPoint[1] - cellHeight) : (touchPoint[1]);
            // Retrieve the nearest cell to the drag point
            lastDropCell = content.findNearestArea((int) touchPoint[0], (int) touchPoint[1] + scrollViewOffset, 1, 1, lastDropCell);

            // With the folder pulled down, more than 3 rows and the hover on the last row, the
            // folder scrolls up by one cell height if no scroll is already running.
            boolean onOverLay = (getScrollY() == -dropDistance && content.getCountY() > 3 && lastDropCell[1] == content.getCountY() - 1);
            if (onOverLay && scroller.isFinished()) {
                scroller.startScroll(0, getScrollY(), 0, cellHeight);
                invalidate();
            }

            if (isLayoutRtl()) {
                lastDropCell[0] = content.getCountX() - lastDropCell[0] - 1;
            }

            // Only a change of cell re-arms the timer, so small moves within one cell do not
            // restart it.
            if (lastDropCell[0] != lastHoverCell[0] || lastDropCell[1] != lastHoverCell[1]) {
                hoverTask.cancelAlarm();
                hoverTask.setOnAlarmListener(dragMoveListener);
                hoverTask.setAlarm(250L);
                lastHoverCell[0] = lastDropCell[0];
                lastHoverCell[1] = lastDropCell[1];
            }
        }
    }

    /**
     * For cloud folders: requests the config, refreshes the empty view, resets scroll tracking,
     * logs a load error or an empty result, and reports exposure for the first three rows.
     */
    public void loadPageIcons(int pageIndex) {
        if (folderInfo == null || !CloudFolderUtils.isCloudFolder(folderInfo)) {
            return;
        }
        if(content == null){
            return;
        }
        CloudFolderUtils.getInstance().requestConfigIfNeeded();
        updateEmptyView();
        int folderCategoryType = folderInfo.cateoryType;
        loadedPageCount = 1;
        this.pageIndex = pageIndex;
        ViewGroup vGroup = content.getShortcutsAndWidgets();
        if(CloudFolderUtils.getInstance().hasLoadError()){
            AnalyticsLogger.logCloudFileTech(4, 2, String.valueOf(this.pageIndex), String.valueOf(folderCategoryType));
        }else if(vGroup != null && vGroup.getChildCount() == 0) {
            AnalyticsLogger.logCloudFileTech(4, 1, String.valueOf(this.pageIndex), String.valueOf(folderCategoryType));
        }
        if (vGroup != null && vGroup.getChildCount() > 0) {
            // Example with 4 columns and 20 children: indices 0 to 11 are reported.
            int childIconCount = Math.min(vGroup.getChildCount(), content.getCountX() * 3); //第一页所有项

            for (int i = 0; i < childIconCount; i++) {
                trackItemExposure(i, vGroup.getChildAt(i), folderCategoryType);
            }
        }

    }

    @Override
    public void onAllItemsRemoved(FolderInfo info) {
        content.removeAllViews();
    }

    /**
     * Formats textWidth into the description. Above 999 it is divided by 1024 and rounded to two
     * decimals (1536 gives 1.50) for the _gb plural; -1, or 0 while items exist, shows the waiting
     * text; otherwise the _mb plural is used, with values below 1 raised to 1 when there are
     * items.
     */
    public void updateDescription(int textWidth) {
        if (descriptionView == null) {
            descriptionView = findViewById(R.id.folder_description);
            if (descriptionView == null) {
                return;
            }
        }
        Launcher ctx = launcher;
        TextView titleView = descriptionView;
        FolderInfo folderInfo = this.folderInfo;
        float freeSpace = textWidth;
        int numItems = folderInfo.contents.size();
        if (textWidth > 999) {
            BigDecimal formatFreeSpace = new BigDecimal(freeSpace / 1024f).setScale(2, BigDecimal.ROUND_HALF_UP);
            titleView.setText(ctx.getResources().getQuantityString(R.plurals.folder_titile_description_gb,
                    numItems, numItems, formatFreeSpace.floatValue()));
        } else if (textWidth == -1 || (numItems != 0 && textWidth == 0)) {
            titleView.setText(ctx.getString(R.string.waiting_tip));
        } else {
            if (textWidth < 1 && numItems > 0) {
                textWidth = 1;
            }
            titleView.setText(ctx.getResources().getQuantityString(R.plurals.folder_titile_description_mb,
                    numItems, numItems, textWidth));
        }
    }

    /**
     * Decides whether the coming close is real, disables auto-scroll, arms the 40 ms close timer
     * unless this is an accessibility drag, and cancels any pending reflow.
     */
    @Override
    public void onDragExit(List<DragObject> dragObjects) {
        // An empty list leaves shouldCloseFolder as it was.
        final DragObject d = !dragObjects.isEmpty() ? dragObjects.get(0) : null;
        if (d != null && d.dropTarget != null && d.dropTarget instanceof ImageDropTarget) {
            shouldCloseFolder = false;
        } else if (d != null) {
            shouldCloseFolder = true;
        }
        Logger.logDebug("FOLDER_DEBUG onDragExit: DragObject = " + d + ",mShouldCloseFolder:" + shouldCloseFolder);
        touchHelper.setEnabled(false);

        // Close the folder only if we are not in accessibility drag
        if (d != null && !d.accessibleDrag) {
            openTask.setOnAlarmListener(closeListener);
            openTask.setAlarm(40L);
        }
        hoverTask.cancelAlarm();
    }

    /**
     * True when the view sits in this folder's grid and its vertical center lies inside the
     * scrolled window. Example: with scrollY 400 and height 1200, a center at 1500 is visible and
     * one at 1700 is not.
     */
    public boolean isViewVisible(View v) {
        if (v == null || v.getParent() == null || v.getParent().getParent() == null) {
            return false;
        }

        boolean isShowing = v.getParent().getParent() instanceof CellLayout && (CellLayout) (v.getParent()
                .getParent()) == content;
        if (!isShowing) {
            return false;
        }

        int top = folderScrollView.getScrollY();
        int bottom = top + folderScrollView.getHeight();
        // Position in the scroll content: the grid's top, plus the child container's top, plus the
        // view's top.
        int contentTop = content.getTop() + ((ViewGroup) v.getParent()).getTop() + v.getTop();
        int curVisualCenter = contentTop + v.getHeight() / 2;
        return curVisualCenter >= top && curVisualCenter <= bottom;
    }

    /**
     * Snaps the scroll back to a row boundary. With 200 px rows, scrollY 450 scrolls back 50 to
     * 400, and 150 scrolls back to 0. A successful drop animates; a failed one jumps.
     */
    @Override
    protected void onDragReleased(boolean isSuccess) {
        final int scrollY = folderScrollView.getScrollY();
        final int distance = scrollY >= cellHeight ? scrollY % cellHeight : scrollY;
        if (isSuccess) {
            folderScrollView.smoothScrollBy(0, -distance);
        } else {
            folderScrollView.scrollBy(0, -distance);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * While the folder accepts the drop, the workspace does not add a new page for it.
     */
    public void setDropAccepted(boolean accepted) {
        content.setFolderAcceptState(accepted, 1);
        launcher.getWorkspace().setAddNewPageOnDrag(!accepted);
    }

    public boolean isDialogShowing() {
        if (selectDialog != null) {
            return selectDialog.isShowing();
        }
        return false;
    }

    /**
     * Handles taps on item views and the add button. In multi-select mode, a tap toggles the
     * selection of ordinary items; the add button opens the add dialog; freezer folders pass any
     * other tap to the controller; otherwise a shortcut launches when multi-select is off. A cloud
     * item tapped in multi-select mode in a normal folder ends with none of these actions.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        boolean isShortcut = tag instanceof ShortcutInfo;
        if (isShortcut) {
            // In multi-select mode, tapping a regular item toggles its selection instead of
            // launching it, except in freezer folders, for cloud items, or while
            // com.android.launcher3.LauncherAppState.isSimpleMode() holds.
            ShortcutInfo item = (ShortcutInfo) tag;
            if (!item.isAddButton && launcher.getWorkspace().isMultiSelectMode() && !com.android.launcher3.LauncherAppState.isSimpleMode()) {
                if (!folderInfo.isFreezer && !CloudFolderUtils.isDownloadItem(tag)) {
                    if (launcher.getMultiChoiceController().isSelected(v)) {
                        v.setSelected(false);
                        launcher.getMultiChoiceController().unselect(v);
                    } else {
                        v.setSelected(true);
                        launcher.getMultiChoiceController().select(v);
                    }
                    resetDragState();
                    return;
                }
            }else if(item.isAddButton){
                onAddButtonClicked();
                return;
            }
        }

        // Freezer`s folder click-going in/out only
        if (folderInfo.isFreezer) {
            Logger.logInfo("FREEZER_DEBUG onClick v'tag: " + v.getTag());
            launcher.getFolderController().addToFreezer(v);
            return;
        }

        Logger.logDebug("FOLDER_DEBUG onClick: v = " + v + ", tag = " + tag);

        if (isShortcut && !launcher.getWorkspace().isMultiSelectMode()) {
            // Launch activities on click
            launcher.onClick(v);
            setFolderBG(0);
        }
    }

    /**
     * Looks up the child views, applies cell size and padding, starts the grid at 0x0 until bind
     * sizes it, measures the optional header and description once for later padding, and installs
     * the auto-scroll helper.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        folderScrollView = (FolderScrollView) findViewById(R.id.scroll_view);
        scrollContainer = (LinearLayout) findViewById(R.id.scroll_container);
        content = (CellLayout) findViewById(R.id.folder_content);
        searchLayout = (LinearLayout) findViewById(R.id.layoutSearch);
        emptyContentLayout = (LinearLayout) findViewById(R.id.layoutFolderEmptyContent);
        emptyContentText = (TextView) findViewById(R.id.textEmptyContent);
        emptyNoNetLayout = (LinearLayout) findViewById(R.id.layoutEmptyNoNet);
        searchItem = (LinearLayout) findViewById(R.id.searchItem);
        searchIcon = (ImageView) findViewById(R.id.searchIcon);

        DeviceProfile grid = ((Launcher) getContext()).getDeviceProfile();
        content.setCellDimensions(grid.folderCellWidthPx, grid.folderCellHeightPx);
        if(!isFreezer()) {
            content.setPadding(grid.folderPaddingSide, grid.folderPaddingTop, grid.folderPaddingSide, grid.folderPaddingBottom);
        }
        content.setGridSize(0, 0);
        // Motion-event splitting is turned off, so one gesture cannot reach two icons at once.
        content.getShortcutsAndWidgets().setMotionEventSplittingEnabled(false);
        content.setInvertIfRtl(true);

        freezerTitleContainer = findViewById(R.id.freezer_title_container);

        if (freezerTitleContainer != null) {
            // Measured unconstrained here, before any layout pass, so their natural heights can
            // feed updatePadding.
            freezerTitleContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            freezerTitleHeight = freezerTitleContainer.getMeasuredHeight();
        }

        descriptionView = (TextView) findViewById(R.id.folder_description);
        if (descriptionView != null) {
            descriptionView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            descriptionHeight = descriptionView.getMeasuredHeight();
        }

        updatePadding(false);

        // A tap on empty grid space closes the folder through onTap.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
        touchHelper = new FolderScrollHelper(folderScrollView);
    }

    /**
     * Freezer folders show the unfreeze dialog. Otherwise, when dragging is allowed, no uninstall
     * is pending and the device is in portrait, it records the last occupied cell and starts
     * either a single drag through beginDrag or, with two or more items selected, a multi-drag. It
     * returns true except when beginDrag refuses a view that is not in touch mode.
     */
    @Override
    public boolean onLongClick(View v) {
        Logger.logDebug("onLongClick:" + v);

        // Freezer`s folder long=click-uninstalling only
        if (folderInfo.isFreezer) {
            launcher.getFolderController().showUnfreezeDialog(v);
            return true;
        }

        if (getFolderViewContainer().isAnimating()) {
            Logger.logError("onLongClick stateAniming.");
            return true;
        }
        // In simple mode a toast is shown, but the drag checks below still run.
        if (com.android.launcher3.LauncherAppState.isSimpleMode()) {
            launcher.showToast(R.string.simple_mode_edit_blocked);
        }

        if (launcher.isDraggingEnabled() && !launcher.getFolderController().isUninstallPending()
                && !launcher.getDeviceProfile().isLandscape()) {
            int lastRowAndLine[] = new int[2];
            // Finds the last occupied cell in reading order; lastDragCell then seeds fixedCell in
            // reflowItems.
            for (ShortcutInfo item : folderInfo.contents) {
                if (item.cellY > lastRowAndLine[1] ||
                        (item.cellY == lastRowAndLine[1] && item.cellX > lastRowAndLine[0])) {
                    lastRowAndLine[0] = item.cellX;
                    lastRowAndLine[1] = item.cellY;
                }
            }
            lastDragCell[0] = lastRowAndLine[0];
            lastDragCell[1] = lastRowAndLine[1];

            launcher.getFolderController().getFolderContainer();

            // The long-pressed view joins the selection; with at most one selected item, a plain
            // single drag is used.
            launcher.getMultiChoiceController().selectOnLongClick(v, launcher.getWorkspace().isMultiSelectMode());
            final int selectedNum = launcher.getMultiChoiceController().getSelectedCount();
            if (selectedNum <= 1) {
                launcher.getMultiChoiceController().clearSelection(false, true);
                resetDragState();
                return beginDrag(v, false);
            }
            CellLayout.CellInfo dragInfo = null;
            if (v.getTag() instanceof ItemInfo) {
                ItemInfo item = (ItemInfo) v.getTag();
                dragInfo = new CellLayout.CellInfo(v, item);
            }
            ArrayList<CellLayout.CellInfo> selectedList = new ArrayList<>();
            selectedList.add(dragInfo);
            // collectSelected fills the list after the long-pressed entry, which stays first and
            // is added as drag info only once.
            launcher.getMultiChoiceController().collectSelected(selectedList, v);
            resetDragState();
            endMultiDrag();
            launcher.getMultiChoiceController().cancelDragState();
            launcher.getMultiChoiceController().addDragInfo(dragInfo);
            int[] firstitem = new int[2];
            int[] lastitem = new int[2];
            int[] oldCell = new int[2];
            // Selected items inside this folder
            ArrayList<ShortcutInfo> itemsInFolder = new ArrayList<>();
            for (CellLayout.CellInfo info : selectedList) {
                ShortcutInfo shortcut = (ShortcutInfo) info.cell.getTag();
                if (shortcut.container == folderInfo.id) {
                    itemsInFolder.add(shortcut);
                }
                //prevents repeating
                if (info != dragInfo) {
                    launcher.getMultiChoiceController().addDragInfo(info);
                }
                View cell = info.cell;
                if (cell != null) {
                    ItemInfo item = info.itemInfo;
                    // Selected desktop items have their cells marked unoccupied in their workspace
                    // layout.
                    if (item != null && item.container == ItemInfo.CONTAINER_DESKTOP && cell.getParent() != null
                            && info.cell.getParent().getParent() instanceof CellLayout) {
                        ((CellLayout) info.cell.getParent().getParent()).markCellsAsUnoccupiedForView(info.cell);
                    }
                }
                // Each selected view is hidden, and its select and icon state are cleared.
                BubbleTextView nameTv = (BubbleTextView) info.cell;
                nameTv.setVisibility(View.INVISIBLE);
                nameTv.setMultiSelectState(false);
                nameTv.resetIconState();
                nameTv.setSelected(false);
            }
            if (!itemsInFolder.isEmpty()) {
                int columns = content.getCountX();

                // Sorting by cell gives the first and the last selected positions in this folder.
                Collections.sort(itemsInFolder, new CellPositionComparator(this, columns));
                final ItemInfo first = itemsInFolder.get(0);
                final ItemInfo last = itemsInFolder.get(itemsInFolder.size() - 1);
                firstitem[0] = first.cellX;
                firstitem[1] = first.cellY;
                lastitem[0] = last.cellX;
                lastitem[1] = last.cellY;
                itemsInFolder.clear();
            }
            if (v.getTag() instanceof ShortcutInfo) {
                setFolderBG(2);
                final ShortcutInfo info = (ShortcutInfo) v.getTag();
                oldCell[0] = info.cellX;
                oldCell[1] = info.cellY;
                // The multi-drag starts with the whole selection; the folder then records the
                // long-pressed item's cell as the drag start.
                launcher.getWorkspace().startMultiDrag(selectedList, new Point(), this, false, dragInfo);

                removeAddButton();

                dragStartCell[0] = info.cellX;
                dragStartCell[1] = info.cellY;
                currentDragView = v;
                launcher.getMultiChoiceController().setSourceFolder(this);

                launcher.setDragHintVisible(false);
                dragInProgress = true;
                itemReturnedToSelf = false;
                ArrayList<View> views = new ArrayList<View>();
                // Collects the views in every cell after the first selected cell in reading order,
                // up to the row of lastDragCell, except the last selected item's own cell when
                // that cell lies on a later row.
                if (folderInfo.contents.size() > 0) {
                    int w = (content.getCountX()) - 1;
                    for (int i = 0; i <= lastDragCell[1]; i++) {
                        for (int j = 0; j <= w; j++) {
                            if (((i > firstitem[1] && i < lastitem[1]) || (i == firstitem[1] && j > firstitem[0]) || (i == lastitem[1] && j > lastitem[0])
                                    || (i > lastitem[1]) || (i > firstitem[1] && j < lastitem[0]))) {
                                View vi = content.getChildAt(j, i);
                                if (vi != null) {
                                    views.add(vi);
                                }
                            }

                        }
                    }
                }
                // Walks the cells in reading order up to the last collected view's row. Each empty
                // cell, other than the dragged item's old cell and cells past that view's column
                // on its row, receives the next collected view at or after it, so the remaining
                // items slide back and close the gaps.
                int viewsSize = views.size();
                if (viewsSize > 0) {
                    ItemInfo lastcell = (ShortcutInfo) views.get(viewsSize - 1).getTag();
                    if (lastcell != null) {
                        int cellW = (content.getCountX()) - 1;
                        float delayStep = 30f;
                        int index = 0;
                        int delay = 0;
                        for (int i = 0; i <= lastcell.cellY; i++) {
                            for (int j = 0; j <= cellW; j++) {
                                final View target = content.getChildAt(j, i);
                                if (index < viewsSize) {
                                    ItemInfo lastcellInfo = (ShortcutInfo) views.get(index).getTag();
                                    if (target == null && !(j == oldCell[0] && i == oldCell[1]) && (!(j > lastcell.cellX && i == lastcell.cellY))) {
                                        while (i == lastcellInfo.cellY && j > lastcellInfo.cellX || i > lastcellInfo.cellY) {
                                            index++;
                                            lastcellInfo = (ShortcutInfo) views.get(index).getTag();
                                        }
                                        if (index < viewsSize && content.animateChildToPosition(views.get(index), j, i, 230, delay, true,
                                                true)) {
                                            delay = (int) (delay + delayStep);
                                            delayStep = (float) (delayStep * 0.9);
                                            index++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                views.clear();
            }

            if (selectedList.size() > 0) {
                for (CellLayout.CellInfo info : selectedList) {
                    ItemInfo item = info.itemInfo;
                    if (item != null) {
                        // Items from other folders mark their source folder as dragging. The four
                        // listed container values are skipped, and any other value is looked up as
                        // a folder id.
                        int idContainer = (int) item.container;
                        // Mark the source folders of the selected items as dragging
                        if (idContainer != -100 && idContainer != -102 && idContainer != -101 && idContainer != -109) {
                            FolderIcon icon = launcher.findFolderIcon(idContainer);
                            if (icon == null) {
                                Logger.logError("DragController createDrag folderIcon is null");
                                continue;
                            }
                            Folder folder = icon.getFolder();
                            if (folder != null) {
                                folder.setDragInProgress(true);
                            }
                        }
                    }
                }
            }
            // The folder closes once the multi-drag is set up, and the selection is cleared.
            onTap();
            launcher.getMultiChoiceController().clearSelection(false, true);
            return true;
        }
        return true;
    }

    /**
     * Sizes the grid to its desired height (less the title for cloud folders with a search bar),
     * measures the scroll view and its container at the visible content height and the header and
     * description at their fixed heights, and keeps the size given by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int contentAreaWidthSpec = MeasureSpec.makeMeasureSpec(getContentAreaWidth(), MeasureSpec.EXACTLY);

        int desiredHeight = content.getDesiredHeight();

        if (CloudFolderUtils.isCloudFolder(folderInfo) && CloudFolderUtils.getInstance().hasSearchBar(folderInfo)) {
            desiredHeight -= folderTitleHeight;
        }
        content.setFixedSize(getContentAreaWidth(), desiredHeight);
        int scrollViewHeight = getScrollViewHeight();
        // In a cloud folder the scroll view gives up the title height, but its container keeps the
        // full height.
        if (CloudFolderUtils.isCloudFolder(folderInfo)) {
            scrollViewHeight -= folderTitleHeight;
        }
        folderScrollView.measure(contentAreaWidthSpec, MeasureSpec.makeMeasureSpec(scrollViewHeight, MeasureSpec.EXACTLY));
        scrollContainer.measure(contentAreaWidthSpec, MeasureSpec.makeMeasureSpec(getScrollViewHeight(), MeasureSpec.EXACTLY));

        if (freezerTitleContainer != null) {
            int freezerTitleContainerHeightSpec = MeasureSpec.makeMeasureSpec(freezerTitleHeight,
                    MeasureSpec.EXACTLY);
            freezerTitleContainer.measure(contentAreaWidthSpec, freezerTitleContainerHeightSpec);
        }

        if (descriptionView != null) {
            int descriptionViewHeightSpec = MeasureSpec.makeMeasureSpec(descriptionHeight, MeasureSpec.EXACTLY);
            descriptionView.measure(contentAreaWidthSpec, descriptionViewHeightSpec);
        }

        // The overflow threshold is a third of a full page: a 1260 px page gives 420, so any
        // content area over 420 px counts as overflowing.
        int threshold = contentHeight / 3;

        contentOverflows = getContentAreaHeight() > threshold;

        // A short folder that is pulled down gets its bottom buttons restored.
        if (!contentOverflows && getScrollY() == -dropDistance) {
            getFolderViewContainer().restoreBottomButtons(true);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The bottom container is enabled only at the two rest positions, 0 and -dropDistance; in
     * between, overflowing unlocked folders move it with the scroll.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getFolderViewContainer().setBottomContainerEnabled(t == 0 || t == -dropDistance);

        if (!isLocked() && contentOverflows) {
            getFolderViewContainer().applyScrollTranslation(t, this);
        }
        if (t == 0 || t == -dropDistance) {
            getFolderViewContainer().enterOneHandMode(this, t);
        }
    }

    /**
     * Reads folder option 8, which sortItems uses as the current sort direction and then flips.
     */
    public boolean shouldShowShadowAt() {
        return folderInfo != null && folderInfo.hasOption(8);
    }

    /**
     * Ignored while the add dialog is showing.
     */
    @Override
    protected void onTap() {
        if (isDialogShowing()) {
            Logger.logDebug("FOLDER_DEBUG doCloseFolder dialog is Showing... return");
            return;
        }
        getFolderViewContainer().closeFolder(folderIcon, true, true);
    }

    public boolean isFreezer() {
        return folderInfo != null && folderInfo.isFreezer;
    }

    /**
     * Inserts the dropped items starting at the drag start cell, or just after the last item when
     * that cell lies beyond it. For multi-item drops, items after the start cell are lifted out
     * and re-added behind the dropped ones. arrangeChildren then packs the grid; a single drop
     * animates the drag view into place, and several are handed to DragIconRunner.
     */
    @Override
    public void onDrop(final List<DragObject> dragObjects) {
        AppLog.debug("xLauncher.Folder multipleChoice-->Folder.onDrop()  starts");

        final int size = dragObjects.size();
        Logger.logDebug("FOLDER_DEBUG onDrop: DragObject = " + size);
        // The grid grows for the new items: 9 existing plus 3 dropped in 4 columns give (12-1)/4+1
        // = 3 rows, raised to minRowCount if smaller.
        allocatedContentSize = getItemCount() + size;
        int gridCountX = columnCount;
        int gridCountY = (allocatedContentSize - 1) / gridCountX + 1;

        if (gridCountY < minRowCount) {
            gridCountY = minRowCount;
        }

        content.setGridSize(gridCountX, gridCountY);
        int delayedChangedX = dragStartCell[0]; // mDragStartCell keep initial data
        int delayedChangedY = dragStartCell[1];

        // Items behind the drag start cell that are laid out again after the drop
        ArrayList<View> biggerRowItems = new ArrayList<>();

        if (dragViews == null) {
            dragViews = new ArrayList<DragView>();
        } else {
            dragViews.clear();
        }
        if (dropViews == null) {
            dropViews = new ArrayList<View>();
        } else {
            dropViews.clear();
        }
        // Keeps onAdd from binding views while folderInfo.add runs below.
        inDropMode = true;

        // An empty folder starts at (0,0).
        if (folderInfo.contents.isEmpty()) {
            delayedChangedY = 0;
            delayedChangedX = 0;
        } else {
            int[] last = new int[2];
            for (ShortcutInfo item : folderInfo.contents) {
                // With more than one dropped item, the views after the start cell are detached, to
                // be re-added behind the dropped ones.
                if ((item.cellY > dragStartCell[1] || (item.cellX > dragStartCell[0] && item.cellY == dragStartCell[1])) && size > 1) {
                    View child = content.getChildAt(item.cellX, item.cellY);
                    if (child != null) {
                        biggerRowItems.add(child);
                        content.removeView(child);
                    }
                }
                if (item.cellY > last[1] || (item.cellX > last[0] && item.cellY == last[1])) {
                    last[0] = item.cellX;
                    last[1] = item.cellY;
                }
            }
            // A start cell beyond the last item moves to the cell after it: with 4 columns, a last
            // item at (1,2) gives (2,2), and one at (3,2) gives (0,3).
            if(delayedChangedY > last[1] || (delayedChangedX > last[0] && delayedChangedY == last[1])) {
                if(last[0] < columnCount -1) {
                    delayedChangedX = last[0] + 1;
                    delayedChangedY = last[1];
                } else if(last[0] == columnCount -1) {
                    delayedChangedX = 0;
                    delayedChangedY = last[1] + 1;
                }
            }
        }

        for (DragObject droppedItem : dragObjects) {
            ItemInfo item = (ItemInfo) droppedItem.dragInfo;
            // The view is the selected view registered under the item's id; items without one are
            // skipped.
            View view = launcher.getMultiChoiceController().getSelectedView((int) item.id);
            if (view != null) {
                ShortcutInfo info = (ShortcutInfo) view.getTag();

                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();

                // The next-cell counter wraps at columnCount. Starting at (3,1) with 4 columns,
                // the first view goes to (3,1), the counter becomes 4, and the next view goes to
                // (0,2).
                int cellX = delayedChangedX < columnCount ? delayedChangedX : 0;
                if (delayedChangedX >= columnCount) {
                    delayedChangedY++;
                }
                delayedChangedX = cellX + 1;

                lp.cellX = cellX;
                info.cellX = cellX;
                lp.cellY = delayedChangedY;
                info.cellY = delayedChangedY;
                view.clearAnimation();
                content.addViewToCellLayout(view, -1, (int) info.id, lp, true);

                view.setOnLongClickListener(this);
                view.setOnClickListener(this);

                // Added to the model while inDropMode is set, so onAdd does not bind it again.
                folderInfo.add(info);
                dropViews.add(view);
                dragViews.add(droppedItem.dragView);

                // Hidden here; the single-drop branch below shows it again when the drag view was
                // never drawn.
                view.setVisibility(View.GONE);
            }
        }

        if (size == 1) {
            final DragObject dragObject = dragObjects.get(0);

            View view = launcher.getMultiChoiceController().getSelectedView((int) ((ItemInfo) dragObject.dragInfo).id);
            if (view != null) {
                if (dragObject.dragView.hasDrawn()) {
                    // The scale is set to 1 only for the duration of the animateViewIntoPosition
                    // call, then restored.
                    float x = getScaleX();
                    float y = getScaleY();
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                    launcher.getDragLayer().animateViewIntoPosition(dragObject.dragView, view,
                            null, null);
                    setScaleX(x);
                    setScaleY(y);
                } else {
                    // An undrawn drag view has nothing to animate, so its cleanup is not deferred
                    // and the view is shown at once.
                    dragObject.deferDragViewCleanupPostAnimation = false;
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        inDropMode = false;
        currentDragInfo = null;

        if (biggerRowItems.size() > 0) {
            for (View figure : biggerRowItems) {
                if (figure == null) {
                    continue;
                }
                ItemInfo info = (ShortcutInfo) figure.getTag();

                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) figure.getLayoutParams();

                // The lifted views follow with the same wrapping counter.
                int cellX = delayedChangedX >= columnCount ? 0 : delayedChangedX;
                if (delayedChangedX >= columnCount) {
                    delayedChangedY++;
                }
                delayedChangedX = cellX + 1;

                lp.cellX = cellX;
                info.cellX = cellX;
                lp.cellY = delayedChangedY;
                info.cellY = delayedChangedY;

                content.addViewToCellLayout(figure, -1, (int) info.id, lp, true);
            }
        }

        itemsDirty = true;
        // arrangeChildren packs all children in reading order from (0,0), updating and saving
        // their cells, so the counters above only fix the relative order.
        arrangeChildren(null, true);
        if (null != dropViews) {
            // A single dropped view gets its selection cleared; with several, the lists stay alive
            // and DragIconRunner is posted with them.
            if (dropViews.size() == 1) {
                // If only one added(by drag and drop),restore it.
                View figure = dropViews.get(0);
                if (figure instanceof BubbleTextView) {
                    // Clear selected status
                    figure.setSelected(false);
                    ((BubbleTextView) figure).updateMultiSelectState(launcher.getWorkspace().isMultiSelectMode() && !folderInfo.isFreezer);
                }
                dropViews.clear();
                dragViews.clear();
                dropViews = null;
                dragViews = null;
            } else {
                multiDragActive = true;
                DragIconRunner runnable = new DragIconRunner(this, launcher, dropViews, dragViews);
                post(runnable);
            }
        }
        launcher.getMultiChoiceController().clearDragInfo();
    }

    public boolean isFull() {
        return getItemCount() >= LIMITED_GRIDSIZE;
    }

    public boolean isLocked() {
        return folderInfo != null && folderInfo.isLocked();
    }

    @Override
    protected boolean isPullDropEnabled() {
        return false;
    }

    @Override
    protected void onDropTriggered() {

    }

    public void setCurrentDragInfo(ShortcutInfo mCurrentDragInfo) {
        this.currentDragInfo = mCurrentDragInfo;
    }

    public void setDragController(DragController mDragController) {
        this.dragController = mDragController;
    }

    public void setDragInProgress(boolean mDragInProgress) {
        this.dragInProgress = mDragInProgress;
    }

    public void setFocusOnFirstChild() {
        View firstChild = content.getChildAt(0, 0);
        if (firstChild != null) {
            firstChild.requestFocus();
        }
    }

    /**
     * Only states 0 and 2 touch drop-target registration: 0 removes this folder, and 2 removes and
     * then re-adds it. Every state clears the background resource, and state 2 also clears the
     * container padding.
     */
    public void setFolderBG(int state) {
        if (state == 0) {
            dragController.removeDropTarget(this);
            if (isFreezer()) {
                scrollContainer.setBackgroundResource(0);
            } else {
                scrollContainer.setBackgroundResource(0);
            }
        } else if (state == 1) {
            scrollContainer.setBackgroundResource(0);
        } else if (state == 2) {
            dragController.removeDropTarget(this);
            dragController.addDropTarget(this);
            scrollContainer.setBackgroundResource(0);
            scrollContainer.setPadding(0, 0, 0, 0);
        } else if (state == 3) {
            scrollContainer.setBackgroundResource(0);
        }
    }

    void setFolderIcon(FolderIcon folderIcon) {
        this.folderIcon = folderIcon;
    }

    public void setGuideInfo(boolean enabled, int cellX, int cellY) {
        guideEnabled = enabled;
        guideCellX = cellX;
        guideCellY = cellY;
    }

    public void setIsFolderMultiDrag(boolean multiDrag) {
        multiDragActive = multiDrag;
    }

    /**
     * Sizes the grid for itemCount items, with at least minRowCount rows, and repacks the current
     * children. The animated flag is passed to arrangeChildren as its add-button switch.
     */
    public void setupContentDimensions(final int itemCount, boolean animated) {
        allocatedContentSize = itemCount;

        // Reading order is taken before setGridSize changes the grid.
        ArrayList<View> allItems = getItemsInReadingOrder();
        int countX = columnCount;
        int countY = (itemCount - 1) / countX + 1;

        if (countY < minRowCount) {
            countY = minRowCount;
        }

        content.setGridSize(countX, countY);
        arrangeChildren(allItems, animated);
    }

    public void markItemReturned() {
        if (dragInProgress) itemReturnedToSelf = true;
    }

    /**
     * Drops are refused while the folder container animates.
     */
    @Override
    public boolean isDropEnabled() {
        return !getFolderViewContainer().isAnimating();
    }

    /**
     * Reports the exposure of the item view at the given index.
     */
    public void trackItemExposure(int index, View view, int categoryType) {
        // Only icon views report. Installing items send their runtime status flags when they have
        // them, otherwise -1, and the add button is skipped.
        if (view instanceof BubbleTextView) {
            Object tag = view.getTag();
            if (tag instanceof PackageInstallItemInfo) {
                PackageInstallItemInfo installInfo = (PackageInstallItemInfo) tag;
                AnalyticsLogger.logExposure(index, installInfo.getTargetPackage(),
                        installInfo.hasRuntimeStatus ? installInfo.runtimeStatusFlags : -1, pageIndex, categoryType);
            } else if (tag instanceof ShortcutInfo) {
                ShortcutInfo item = (ShortcutInfo) tag;
                if (!item.isAddButton) {
                    AnalyticsLogger.logExposure(index, item.getTargetPackage(), -1, pageIndex, categoryType);
                }
            }
        }
    }

    @Override
    public void prepareAccessibilityDrop() {
        Logger.logInfo(">prepareAccessibilityDrop...");
    }

    /**
     * Clears the drag fields, flags a relayout for onCloseComplete and asks the controller to
     * close the folder.
     */
    public void prepareClose() {
        currentDragInfo = null;
        currentDragView = null;
        inDropMode = false;
        needsRelayout = true;

        launcher.getFolderController().closeFolder(folderIcon, true, true);
    }

    /**
     * Model callback for a batch add: grows the grid for all items, drops the add button, binds
     * each item at a free cell, and saves positions (not in freezers; cloud folders use
     * moveItemInDatabase). Afterwards it re-applies the add button if the folder is open.
     */
    @Override
    public void onAddItems(ArrayList<ShortcutInfo> items, FolderInfo info) {
        Logger.logDebug("FOLDER_DEBUG onAddChilds item size= " + items.size());
        itemsDirty = true;
        if (inDropMode) {
            for (ShortcutInfo item : items) {
                if (item.getUnreadNum() != 0) {
                    folderIcon.updateUnreadNum(item.intent.getComponent(), item.getUnreadNum(),item.user.hashCode());
                    folderIcon.getFolderInfo().setShowedUnreadNum(folderIcon.getFolderInfo().getUnreadNum());
                }
            }
            return;
        }
        int numItemsAfterReplace = getItemCount() + items.size();
        setupContentDimensions(numItemsAfterReplace, false);
        removeAddButton();
        for (ShortcutInfo item : items) {
            Logger.logDebug("FOLDER_DEBUG onAddChilds add item item= " + item);

            if (!placeItem(item)) {
                Logger.logDebug("FOLDER_DEBUG onAddChilds error...reSetupContentForNumItems");
                // If we can't find a drop location then expand the grid to fit it
                int numItemsAfterAddButton = getItemCount() + 1;
                setupContentDimensions(numItemsAfterAddButton, false);
                placeItem(item);
            }
            bindItemView(item);
            Logger.logDebug("FOLDER_DEBUG onAddChilds add item end");

            if(folderInfo.isFreezer){
                continue; //不去知道folder数据库，既不能修改项在屏幕上的位置。
            }

            long screenId = Launcher.isCustomShortcut(item) ? item.screenId : 0;
            if(CloudFolderUtils.isCloudFolder(folderInfo)){
                LauncherModel.moveItemInDatabase(launcher,
                        item,
                        folderInfo.id,
                        screenId,
                        item.cellX,
                        item.cellY);
            }else{
                LauncherModel.addOrMoveItemInDatabase(launcher,
                        item,
                        folderInfo.id,
                        screenId,
                        item.cellX,
                        item.cellY);
            }
        }

        if (launcher.getFolderController().isFolderOpened()) {
            Logger.logDebug("FREEZER_DEBUG onAdds folder is opened,so applyAndbtn.");
            applyAddButton();
        }
    }

    public void cancelAddMode() {
        inDropMode = false;
        needsRelayout = false;
    }

    public boolean checkContents() {
        if (folderInfo != null) {
            if (!folderInfo.isFreezer) {
                folderInfo.contents.size();
            }
        }
        return false;
    }

    public void dismissPopup() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Hit rectangle for drops: the scroll view's width, centered in the folder, running from
     * folderContentTop below the status bar and title padding down to the top padding plus the
     * scroll height plus a third of a cell. Both edges move up by scrollY.
     */
    @Override
    public void getHitRectRelativeToDragLayer(Rect containerBounds) {
        int scrollViewHeight = folderScrollView.getHeight();
        // Before layout the scroll view's height is 0; cloud folders then use the container's
        // measured height.
        if (scrollViewHeight == 0 && CloudFolderUtils.isCloudFolder(folderInfo)) {
            scrollViewHeight = scrollContainer.getMeasuredHeight();
        }
        int cW = folderScrollView.getWidth();

        int contentLeft = (getMeasuredWidth() - cW) / 2;
        int contentTop = launcher.getDeviceProfile().folderContentTop + statusBarHeight + titlePaddingBottom;

        int contentBottom = getPaddingTop() + statusBarHeight + scrollViewHeight + cellHeight / 3;

        containerBounds.left = contentLeft;
        containerBounds.top = getScrollY() != 0 ? contentTop - getScrollY() : contentTop;
        containerBounds.right = contentLeft + cW;
        containerBounds.bottom = getScrollY() != 0 ? contentBottom - getScrollY() : contentBottom;
    }

    /**
     * Shows the frozen state of the items whose package the matcher takes: disabled (value 4)
     * items draw their icon in the disabled state.
     */
    public void updateFreezerStates(android.util.Pair<com.android.launcher3.util.ItemMatcher, Boolean> pair) {
        ViewGroup container = content.getShortcutsAndWidgets();
        boolean disabled = pair.second;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (!(child instanceof BubbleTextView) || !(child.getTag() instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) child.getTag();
            // Children without a target component, or not taken by the matcher, are left alone.
            if (info.getTargetComponent() == null || !pair.first.matches(info.getTargetComponent())) {
                continue;
            }
            info.isDisabled = disabled ? 4 : 0;
            BubbleTextView textView = (BubbleTextView) child;
            Drawable icon = textView.getIcon();
            if (icon instanceof FastBitmapDrawable) {
                ((FastBitmapDrawable) icon).setState(disabled ? FastBitmapDrawable.State.DISABLED
                        : FastBitmapDrawable.State.NORMAL);
                textView.setIcon(icon);
            }
            textView.invalidate();
        }
    }

    /**
     * Runs after the close: clears the add button, drop target, focus, popup and dialog, applies a
     * pending relayout, and then removes a folder with fewer than two children, or leaves that to
     * the drop if a drag is running.
     */
    public void onCloseComplete(boolean removeFocus) {
        Logger.logDebug("FOLDER_DEBUG onCloseComplete ,mDragInProgress:" + dragInProgress + ",mSuppressFolderDeletion:" + suppressFolderDeletion + ", mInfo " + folderInfo);
        CloudFolderUtils.getInstance().onFolderClosed(getFolderIcon());
        removeAddButton();
        setFolderBG(0);

        clearFocus();
        dismissPopup();

        if (removeFocus) {
            folderIcon.requestFocus();
        }
        dismissAddDialog();

        if (needsRelayout) {
            setupContentDimensions(getItemCount(), false);
            needsRelayout = false;
        }

        // Fewer than two children means one real item or none, because the add button was removed
        // above.
        if (getItemCount() < 2) {
            if (!dragInProgress && !suppressFolderDeletion) {
                replaceFolderWithFinalItem();
            } else if (dragInProgress) {
                deleteFolderOnDrop = true;
            }
        }
        // Suppression lasts for a single close.
        suppressFolderDeletion = false;

        // A drag that is still running gets a forced touch move after the close.
        if (dragController != null && dragController.isDragging()) {
            dragController.forceTouchMove();
        }
    }

    /**
     * Cloud folders only: removes the views of the given items, keeps the rest in order, and
     * rebuilds model, preview and grid the way onSelectedShortcuts does. Every matched entry is
     * removed from selectedItems.
     */
    public void removeSelectedItems(ArrayList<ShortcutInfo> selectedItems) {
        if(!CloudFolderUtils.isCloudFolder(folderInfo)){
            return;
        }

        ArrayList<View> children = getItemsInReadingOrder();

        ArrayList<ShortcutInfo> currentItems = new ArrayList<>();
        ArrayList<View> removeItemViews = new ArrayList<>();
        ArrayList<View> currentItemViews = new ArrayList<>();

        ArrayList<View> views = children;
        for(View v : views) {
            if (!(v.getTag() instanceof ShortcutInfo)) {
                Logger.logError("FOLDER_DEBUG onSelectedShortcuts error tag=" + v.getTag());
                removeItemViews.add(v);
                continue;
            }

            ShortcutInfo child = (ShortcutInfo) v.getTag();
            boolean exist = false;
            Iterator<ShortcutInfo> iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                ShortcutInfo item = iterator.next();
                if (item.id == child.id) {
                    iterator.remove();
                    exist = true;
                    break;
                }
            }

            // Remove the selected items.
            if (exist) {
                removeItemViews.add(v);
                if (v.getParent() != null && v.getParent().getParent() != null) {
                    ((CellLayout) (v.getParent().getParent())).removeViewInLayout(v);
                }
            } else {
                currentItemViews.add(v);
                currentItems.add(child);
            }
        }

        ArrayList<ShortcutInfo> toRemoveItems = new ArrayList<>();
        for (View view : removeItemViews) {
            toRemoveItems.add((ShortcutInfo) view.getTag());
        }
        Logger.logDebug("FOLDER_DEBUG toRemoveItems=" + toRemoveItems);
        // An empty add list has the launcher handle removals only.
        launcher.applyFolderSelection(new ArrayList<>(), removeItemViews, folderInfo.screenId);
        folderInfo.setContents(currentItems);
        // Item tag data in current folder may be changed so consider we must refresh folder icon and preview.
        folderIcon.updatePreviewItems(null, 0, folderInfo.contents);
        updateGridSize(currentItemViews.size());
        arrangeChildren(currentItemViews, true);
        folderIcon.invalidatePreview();
    }

    /**
     * Ends an uninstall wait: clears the wait, stores whether the drop was relocated, and runs a
     * deferred onDropCompleted if one was stored.
     */
    @Override
    public void onDropStateChanged(boolean dropRelocated) {
        waitingForUninstall = false;
        pendingUninstallFinished = dropRelocated;
        Runnable runnable = pendingDropRunnable;
        if(runnable != null){//等待uninstalling完成后，在执行相关卸载后的操作
            runnable.run();
        }
    }


    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1f;
    }

    /**
     * Cancels running fades on the header, the description and each child, leaving them opaque;
     * children are indexed up to the model's item count.
     */
    public void resetAnimations() {
        if(freezerTitleContainer != null){
            freezerTitleContainer.animate().cancel();
            freezerTitleContainer.setAlpha(1);
        }
        if(descriptionView != null){
            descriptionView.animate().cancel();
            descriptionView.setAlpha(1);
        }
        folderScrollView.setScrollBarSize(this.scrollBarSize);
        final int childCount = folderInfo.getItemCount();
        for (int i = 0; i < childCount; i++) {
            View view = content.getShortcutsAndWidgets().getChildAt(i);
            if(null != view){
                view.animate().cancel();
                view.setAlpha(1);
            }
        }
    }

    /**
     * Hands key navigation inside the folder to FocusHelper.
     */
    class FolderKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return FocusHelper.handleFolderKeyEvent(v, keyCode, event);
        }
    }

    /**
     * Orders items by y times columns plus x: with 5 columns, (4,0) has key 4 and comes before
     * (0,1) with key 5.
     */
    private class GridOrderComparator implements Comparator {
        int columns;

        public GridOrderComparator(int columns) {
            this.columns = columns;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            ItemInfo left = (ShortcutInfo) lhs;
            ItemInfo right = (ShortcutInfo) rhs;
            return left.cellY * columns + left.cellX - (right.cellY * columns + right.cellX);
        }
    }

    /**
     * Opens the add dialog (mode 1 in freezers, otherwise 0) only when no dialog, uninstall or
     * container animation is running, the folder is bound, the click passes the debouncer, the
     * freezer is not rebuilding and simple mode is off.
     */
    public void onAddButtonClicked() {
        if (isDialogShowing()) {
            Logger.logError("FOLDER_DEBUGonClickAddBtn dialog is showing!");
            return;
        }

        if (isItemUninstalling(null)) {
            Logger.logError("FOLDER_DEBUG onClickAddBtn uninstall animRunning!");
            return;
        }

        if (getFolderViewContainer().isAnimating()) {
            Logger.logError("FOLDER_DEBUG onClickAddBtn stateAniming!");
            return;
        }

        if (folderInfo == null) {
            Logger.logError("FOLDER_DEBUG onClickAddBtn info is null!");
            return;
        }

        if (ClickDebouncer.isClickConflicted(0)) {
            return;
        }

        FreezerController freezerController = launcher.getFolderController().getFreezer();
        if (folderInfo.isFreezer && freezerController != null && freezerController.isRebuilding()) {
            launcher.showToast(R.string.waiting_tip);
            return;
        }

        if (com.android.launcher3.LauncherAppState.isSimpleMode()) {
            launcher.showToast(R.string.simple_mode_edit_blocked);
            return;
        }

        showAddDialog(folderInfo.isFreezer ? 1 : 0);
    }


    /**
     * Sorts the items with ShortcutTitleComparator in the direction read from shouldShowShadowAt,
     * then stores the opposite direction, so repeated calls alternate. Views are laid out again
     * only when some position's id changed; fewer than two items, or a freezer folder, skip the
     * sort but still flip the option.
     */
    public void sortItems() {
        ArrayList<View> allItems = getItemsInReadingOrder();
        boolean reverseOrder = shouldShowShadowAt();
        boolean positionChange = false;
        if (allItems != null && allItems.size() >= 2 && !folderInfo.isFreezer) {
            long startTime = SystemClock.uptimeMillis();

            int itemCount = allItems.size();
            // ids records the order before sorting, so any change can be detected afterwards.
            long[] ids = new long[itemCount];
            for (int i = 0; i < itemCount; i++) {
                View v = allItems.get(i);

                if (v.getTag() instanceof ItemInfo) {
                    ItemInfo info = (ItemInfo) v.getTag();
                    if(info != null){
                        ids[i] = info.id;
                    }
                }
            }

            LauncherAppState app = LauncherAppState.getInstance();
            // Sorts the cached reading-order list in place.
            Collections.sort(allItems, new ShortcutTitleComparator(this, app, reverseOrder));

            for (int i = 0; i < itemCount; i++) {
                View v = allItems.get(i);
                if (v.getTag() instanceof ItemInfo) {
                    ItemInfo info = (ItemInfo) v.getTag();
                    if (info != null && ids[i] != info.id) {
                        positionChange = true;
                        break;
                    }
                }
            }
            Logger.logDebug("sortShortcuts change=" + positionChange + ", eclipse time="
                    + (SystemClock.uptimeMillis() - startTime));
        }

        folderInfo.setOption(8, !reverseOrder, launcher);
        Logger.logDebug("onClickSortBtn positionChange=" + positionChange + ",list size="
                + allItems.size() + ",mDownOrder=" + reverseOrder);
        if(positionChange){
            MultiChoiceController controller = launcher.getMultiChoiceController();
            controller.clearSelection(false, true);
            launcher.updateMultiSelectState();
            arrangeChildren(allItems, false);
        }
    }

    /**
     * One-shot listener that runs scrollToShowChild when the scroll view attaches or detaches. It
     * holds the folder only through a WeakReference, so the listener does not keep the folder
     * reachable.
     */
    static class AttachStateListener implements OnAttachStateChangeListener {

        private final WeakReference<Folder> reference;
        private final View child;
        private final View scrollView;

        AttachStateListener(Folder folder, View child, View scrollView) {
            this.reference = new WeakReference<>(folder);
            this.child = child;
            this.scrollView = scrollView;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            final Folder folder = reference.get();
            if (folder != null) {
                folder.scrollToShowChild(child, scrollView);
            }
            v.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            final Folder folder = reference.get();
            if (folder != null) {
                folder.scrollToShowChild(child, scrollView);
            }
            v.removeOnAttachStateChangeListener(this);
        }
    }
}
