/*
 * Helpers for the launcher's resizable folders, which switch a workspace folder between a one-cell
 * icon and a two-by-two big icon. resizeFolder is the entry point: it creates the shared
 * ResizeFolderAnimView, then either shrinks the icon or looks for room for a 2x2 block. That room
 * comes directly, through a cell-layout reorder solution, or from a background runnable when the
 * page is full. relayoutFolderIcon then applies the new span to the FolderInfo and its layout
 * params, updates cell occupancy, signals the animation view and writes the item to the database.
 * The grid search helpers treat occupancy arrays as [x][y] and test 2x2 blocks anchored at their
 * top-left cell.
 */
package com.transsion.xlauncher.folder;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import app.launcher.util.FoldableScreenUtils;
import app.util.CommonUtils;
import com.android.launcher3.BigFolderInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.recentwidget.RecentWidgetUtils;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.CloudFolderUtils;
import com.transsion.launcher.Logger;

public final class FolderUtils {


    /**
     * Evaluated once when the class loads, so it is 9 on a large-screen or foldable device and 4
     * otherwise, and it does not follow later changes to those flags.
     */
    public static final int maxFolderCells = isLargeDevice() ? 9 : 4;

    /**
     * Global switch read by both isResizeEnabled and isBigFolderEnabled; it only changes through
     * setResizeEnabled.
     */
    private static boolean resizeEnabled = false;
    /**
     * At most one animation view is tracked: resizeFolder cancels the previous one before
     * replacing it, relayoutFolderIcon signals it after each relayout, and
     * clearResizeFolderAnimView drops the reference.
     */
    private static ResizeFolderAnimView resizeFolderAnimView;



    /**
     * 将放大后的 2 * 2 文件夹放到桌面的目标位置
     * @param sourceInternal 为 false 时放到空白页的左上角
     * */
    static void placeFolderOnScreen(Launcher launcher, Workspace workspace,
               boolean sourceInternal,
               int[] targetCell, CellLayout targetLayout, FolderIcon fi, long container){
        // When sourceInternal is true, the container argument is used unchanged as the screen id.
        long targetScreen = container;
        if (!sourceInternal) {
            targetScreen = workspace.getEmptyScreenId();
            // -1 means the workspace has no empty page, so the folder is left where it is and
            // nothing is modified.
            if (targetScreen == -1) {
                return;
            }
            // The caller's targetCell array is overwritten, so the caller also sees the top-left
            // cell that was used.
            targetCell[0] = 0;
            targetCell[1] = 0;
        }
        FolderInfo folderInfo = fi.getFolderInfo();

        if (targetLayout != null) {
            // The icon is detached from its old layout here because the relayout below passes
            // isOnWorkspace true, which re-adds it through workspace.addInScreen at the new screen
            // and cell.
            fi.setVisibility(View.GONE);
            targetLayout.setDropPending(false);
            targetLayout.removeView(fi);
        }

        folderInfo.cellX = targetCell[0];
        folderInfo.cellY = targetCell[1];
        folderInfo.screenId = targetScreen;
        // 桌面容器
        folderInfo.container = ItemInfo.CONTAINER_DESKTOP;
        // Made visible again before the relayout, which re-adds and persists it as a 2x2 big
        // folder.
        fi.setVisibility(View.VISIBLE);
        relayoutBigFolderIcon(launcher, workspace, targetLayout, fi, folderInfo, true);
    }




    /**
     * Finds the registered FolderIcon whose id matches the view's tag and passes the preview range
     * to its folder's guide; nothing happens for a non-folder tag, a negative index or size, or
     * when no icon with that id is registered.
     */
    public static void setFolderGuide(Launcher launcher, View itemView, int startIndex, int previewSize) {
        if (launcher == null || itemView == null) {
            return;
        }
        ItemInfo tag = (ItemInfo) itemView.getTag();
        if ((tag instanceof FolderInfo) && startIndex >= 0 && previewSize >= 0) {
            FolderIcon folderIcon = launcher.getFolderManager().getFolderIcons().find(tag.id);
            if (folderIcon != null) {
                folderIcon.getFolder().setGuideInfo(false, startIndex, previewSize);
            }
        }
    }

    public static void cancelResizeAnimation() {
        if (resizeFolderAnimView != null) {
            resizeFolderAnimView.cancelAnimation();
        }
    }

    /** Whether the item takes more than one cell (a widget, a big folder). */
    public static boolean hasCustomSpan(ItemInfo item) {
        return item != null && (item.spanX > 1 || item.spanY > 1);
    }

    /**
     * The span arguments act as exclusive upper bounds: x must lie in 0..spanX-1 and y in
     * 0..spanY-1, so with spanX 4, x 3 is inside and x 4 is outside.
     */
    public static boolean isAnyOutOfBounds(int x, int y, int spanX, int spanY) {
        return isOutOfBounds(x, spanX) || isOutOfBounds(y, spanY);
    }

    public static void clearResizeFolderAnimView() {
        resizeFolderAnimView = null;
    }

    /**
     * isFolderScaleUp picks a 2x2 span when true and a 1x1 span when false; with isOnWorkspace the
     * view is re-added through the workspace, otherwise only the existing layout's occupancy is
     * updated.
     */
    private static void relayoutFolderIcon(Launcher launcher, Workspace workspace, CellLayout layout, FolderIcon fiv, FolderInfo fi, boolean isOnWorkspace, boolean isFolderScaleUp) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) fiv.getLayoutParams();
        int spanX = isFolderScaleUp ? 2 : 1;
        int spanY = isFolderScaleUp ? 2 : 1;
        fi.spanX = spanX;
        fi.spanY = spanY;
        fi.minSpanX = spanX;
        fi.minSpanY = spanY;
        // Set before the background bitmap is chosen below, so isResizableFolder already sees the
        // new size.
        fi.isLargeFolder = isFolderScaleUp;

        lp.cellHSpan = spanX;
        lp.cellVSpan = spanY;
        lp.cellX = fi.cellX;
        lp.cellY = fi.cellY;
        fiv.updateIconContainer(fi);
        fiv.applyLayoutSize(launcher.getDeviceProfile());
        fiv.refreshPreviewItems();

        Bitmap bitmap = FolderIcon.getFolderBgBitmap(isResizableFolder(fi),
                CloudFolderUtils.isEmptyCloudFolder(fiv.getFolderInfo()),
                CloudFolderUtils.isHotCloudFolder(fiv.getFolderInfo()));
        // A missing or recycled bitmap leaves the previous background in place.
        if (bitmap != null && !bitmap.isRecycled()) {
            fiv.backgroundView.setImageBitmap(bitmap);
        }
        // Badges are hidden while the folder is large and shown again when it shrinks.
        fiv.setSuppressBadge(isFolderScaleUp);
        fiv.invalidate();
        if (isOnWorkspace) {
            workspace.addInScreen(fiv, fi.container, fi.screenId, fi.cellX, fi.cellY, fi.spanX, fi.spanY);
        } else if (isFolderScaleUp) {
            layout.occupyCells(fiv);
        } else {
            // When shrinking, the whole 2x2 area the big folder held is released, while the icon
            // keeps its top-left cell.
            layout.releaseCells(fiv, 2, 2);
        }
        // Called only after the icon and its cell occupancy are updated, so the animation view is
        // signalled once the new layout is in place.
        if (resizeFolderAnimView != null) {
            resizeFolderAnimView.setWaitForFolderIconUpdate();
            resizeFolderAnimView.attachToDragLayer();
        }
        // The new position and spans are written to the launcher database on every relayout,
        // shrinking included.
        LauncherModel.modifyItemInDatabase(LauncherAppState.getAppContext(), fi, fi.container, fi.screenId, fi.cellX, fi.cellY, fi.spanX, fi.spanY);
    }

    @NonNull
    public static int[] findUsableFolderPosition(@NonNull Object[][] occupied, Object object, int startX, int startY, int endX, int endY) {
        // The block around the start cell is tried first; other origins are scanned only if that
        // fails.
        int[] resultPositions = getFolderPosition(occupied, object, startX, startY, endX, endY);
        if (resultPositions[0] >= 0 && resultPositions[1] >= 0) {
            return resultPositions;
        }
        // Scans rows from startY downward and every column from 0, skipping the start cell already
        // tried; each call also tests the blocks one row up and one column left, so a block
        // reaching the row above startY can still be chosen. The first hit is returned, otherwise
        // {-1, -1}.
        for (int y = startY; y < endY; y++) {
            for (int x = 0; x < endX; x++) {
                if (x != startX || y != startY) {
                    resultPositions = getFolderPosition(occupied, object, x, y, endX, endY);
                    if (resultPositions[0] >= 0 && resultPositions[1] >= 0) {
                        return resultPositions;
                    }
                }
            }
        }
        return resultPositions;
    }

    @NonNull
    public static int[] getFolderPosition(@NonNull Object[][] occupied, Object object, int startX, int startY, int endX, int endY) {
        // Returns the top-left cell of a free 2x2 block containing the start cell, or {-1, -1}
        // when the start is outside the grid or no such block is free.
        int[] resultPositions = { -1, -1 };
        if (isAnyOutOfBounds(startX, startY, endX, endY)) {
            CommonUtils.logConcatIntStrIntStr("FolderUtils getFolderPosition centerX=", startX, " centerY=", startY);
            return resultPositions;
        }
        if (isUsablePosition(occupied, object, startX, startY, endX, endY)) {
            resultPositions[0] = startX;
            resultPositions[1] = startY;
            return resultPositions;
        }
        // Candidates are tried up-left, up, left, then the start cell again. Example with endX 4
        // and start (3, 1): the start block would need column 4, so (2, 0) is tested first, then
        // (3, 0), (2, 1) and (3, 1).
        int x2 = startX - 1;
        for (int y = startY - 1; y <= startY; y++) {
            for (int x = x2; x <= startX; x++) {
                if (isUsablePosition(occupied, object, x, y, endX, endY)) {
                    resultPositions[0] = x;
                    resultPositions[1] = y;
                    return resultPositions;
                }
            }
        }
        return resultPositions;
    }

    /**
     * True for large-screen or foldable devices; this is also what fixes maxFolderCells at class
     * load.
     */
    public static boolean isLargeDevice() {
        return Utilities.IS_LARGE_SCREEN || FoldableScreenUtils.isFoldableScreen;
    }

    public static boolean isResizableFolder(FolderInfo folderInfo) {
        // The RecentWidgetUtils check is evaluated independently of the first clause, so it can
        // make a small or blocked folder count as resizable.
        return (folderInfo != null && !folderInfo.resizeBlocked && (folderInfo.isLargeFolder)) || RecentWidgetUtils.isSupported(folderInfo);
    }

    public static boolean isResizableFolderTarget(Object object) {
        // Accepts either the icon view or its info; any other tag, including null, is not a
        // target.
        if (object instanceof FolderIcon) {
            return isResizableFolder(((FolderIcon) object).getFolderInfo());
        }
        if (object instanceof FolderInfo) {
            return isResizableFolder((FolderInfo) object);
        }

        return false;
    }

    public static boolean isInFolder(View view) {
        // A BubbleTextView counts as inside a folder when its grandparent is a FolderIcon or when
        // its parent's tag is a resizable folder.
        if ((view instanceof BubbleTextView) && (view.getParent() != null)) {
            if (view.getParent().getParent() instanceof FolderIcon) {
                return true;
            }
            return isResizableFolderTarget(((View)view.getParent()).getTag());
        }

        return false;
    }

    public static boolean isResizeEnabled() {
        return resizeEnabled;
    }

    /** Big folders are the resizable ones; the same switch. */
    public static boolean isBigFolderEnabled() {
        return resizeEnabled;
    }

    public static boolean isResizeFolderAnimViewExist() {
        return resizeFolderAnimView != null;
    }

    public static boolean isResizeAnimRunning() {
        return resizeFolderAnimView != null && resizeFolderAnimView.isAnimating();
    }

    public static boolean hasResizeAnim() {
        return resizeFolderAnimView != null;
    }

    public static void dumpCellGrid(@NonNull ItemInfo[][] grid, int rows, int columns) {
        // Returns at once when logging is off, so no string is built.
        if (!Logger.logEnabled) return;
        StringBuilder stringBuilder = CommonUtils.newBuilderWithString("\n**********************************");
        // Each printed line fixes the second index and walks the first, so a grid stored as [x][y]
        // prints as rows of cells from left to right.
        for (int colIdx = 0; colIdx < columns; colIdx++) {
            stringBuilder.append("\n");
            for (int rawIdx = 0; rawIdx < rows; rawIdx++) {
                ItemInfo info = grid[rawIdx][colIdx];
                if (info == null) {
                    stringBuilder.append("null     ");
                } else {
                    stringBuilder.append(info.title);
                    stringBuilder.append("    ");
                }
            }
        }

        Logger.logDebug("FolderUtils" + stringBuilder.append("\n**********************************").toString());
    }

    /**
     * Toggles the folder between 1x1 and 2x2; a null icon does nothing, not even the preference
     * write.
     */
    public static void resizeFolder(Launcher launcher, FolderIcon fi) {
        FolderInfo folderInfo;
        if (fi != null) {
            folderInfo = fi.getFolderInfo();
            // Any earlier animation is cancelled before its view is replaced, since only one is
            // tracked.
            if (resizeFolderAnimView != null) {
                resizeFolderAnimView.cancelAnimation();
                Logger.logDebug("FolderUtils mResizeFolderAnimView is not null then forceCancelResizeAnimation before createResizeFolderAnimView ");
            }
            if (launcher != null) {
                if (launcher.getWorkspace() != null) {
                    FolderInfo fi3 = fi.getFolderInfo();
                    CellLayout targetLayout = launcher.getWorkspace().getParentCellLayoutForView(fi);
                    if (!(targetLayout == null || fi3 == null)) {
                        // growing is true when the folder is currently small; the start state is
                        // measured here, before any relayout changes the icon.
                        boolean growing = !fi3.isLargeFolder;
                        resizeFolderAnimView = new ResizeFolderAnimView(launcher, targetLayout.isFull(), growing);
                        resizeFolderAnimView.folderIcon = fi;
                        resizeFolderAnimView.folderInfo = fi3;
                        resizeFolderAnimView.startState.measure(fi, fi3);
                    }
                }
            }
            // Already large, so it shrinks in place to 1x1 without re-adding the view.
            if (folderInfo.isLargeFolder) {
                CellLayout targetLayout = launcher.getWorkspace().getParentCellLayoutForView(fi);
                relayoutFolderIcon(launcher, launcher.getWorkspace(), targetLayout, fi, folderInfo, false, false);
            } else {
                Workspace workspace = launcher.getWorkspace();
                CellLayout targetLayout = workspace.getParentCellLayoutForView(fi);
                // A full page has no room for a 2x2 block, so FolderLoadPositionRunnable runs on a
                // background thread with the screen id of the current page.
                if (targetLayout.isFull()) {
                    workspace = launcher.getWorkspace();
                    long currentScreenId = workspace.getScreenIdForPageIndex(workspace.getCurrentPage());
                    LauncherModel model = launcher.getModel();
                    FolderLoadPositionRunnable loadFolderBigPositionRunnable = new FolderLoadPositionRunnable(model, currentScreenId, launcher, workspace, targetLayout, fi);
                    BackgroundExecutor.THREAD_POOL.execute(loadFolderBigPositionRunnable);
                } else {
                    CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("FolderUtils folderInfo.cellX = ").append(folderInfo.cellX)
                            .append(" >> folderInfo.cellY"), folderInfo.cellY);
                    // Asks the layout for a 2x2 placement covering the folder's cell; a null
                    // result leaves the folder unchanged.
                    BigFolderInfo bigFolderInfo = targetLayout.findBigFolderInfo(folderInfo.cellX, folderInfo.cellY);
                    if (!(bigFolderInfo == null)) {
                        CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("FolderUtils bigFolderInfo.startX = ").append(bigFolderInfo.startX)
                                .append(" >> bigFolderInfo.startY"), bigFolderInfo.startY);
                        // A non-negative start means a free block was found and the folder moves
                        // straight to it; the start cell is copied into folderInfo before reset is
                        // called.
                        if (bigFolderInfo.startX >= 0 && bigFolderInfo.startY >= 0) {
                            folderInfo.cellX = bigFolderInfo.startX;
                            folderInfo.cellY = bigFolderInfo.startY;
                            bigFolderInfo.reset();
                            relayoutBigFolderIcon(launcher, workspace, targetLayout, fi, folderInfo, false);
                        } else if (bigFolderInfo.hasSolution() && bigFolderInfo.fitsIn(targetLayout)) {
                            bigFolderInfo.prepare();
                            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) fi.getLayoutParams();
                            lp.tmpCellX = lp.cellX;
                            lp.tmpCellY = lp.cellY;
                            bigFolderInfo.commit();
                            targetLayout.applySolution(bigFolderInfo.getSolution(), null, true);
                            targetLayout.setUseTempCoords(false);
                            folderInfo.cellX = bigFolderInfo.startX;
                            folderInfo.cellY = bigFolderInfo.startY;
                            bigFolderInfo.reset();
                            relayoutBigFolderIcon(launcher, workspace, targetLayout, fi, folderInfo, false);
                        } else {
                            bigFolderInfo.reset();
                            long currentScreenId = workspace.getScreenIdForPageIndex(workspace.getCurrentPage());
                            LauncherModel model = launcher.getModel();
                            FolderRemoveRunnable deleteUIRunnable = new FolderRemoveRunnable(model, currentScreenId, workspace, targetLayout, fi, folderInfo, launcher);
                            BackgroundExecutor.THREAD_POOL.execute(deleteUIRunnable);
                        }
                    }
                }
            }
            // Recorded on every call with a non-null icon, whichever branch ran and whether or not
            // the resize succeeded.
            SharedPreferences prefs = Utilities.getPrefs(launcher);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("folder_resize", true).apply();
        }
    }

    /**
     * Always passes isFolderScaleUp true; with isOnWorkspace false it occupies cells in the given
     * layout instead of re-adding the view.
     */
    static void relayoutBigFolderIcon(Launcher launcher, Workspace workspace, CellLayout layout, FolderIcon fiv, FolderInfo fi, boolean isOnWorkspace) {
        relayoutFolderIcon(launcher, workspace, layout, fiv, fi, isOnWorkspace, true);
    }

    public static void setResizeEnabled(boolean enabled) {
        resizeEnabled = enabled;
    }

    /**
     * Forwarded to the current animation view, and ignored when none exists.
     */
    public static void updateResizeAnimState(boolean isAnimRunning) {
        if (resizeFolderAnimView != null) {
            resizeFolderAnimView.startAnimation(isAnimRunning);
        }
    }

    /**
     * Checks the 2x2 block whose top-left is (centerX, centerY); length bounds x and width bounds
     * y, so the top-left may be at most length - 2 and width - 2. Example: with length 4, centerX
     * 2 covers columns 2 and 3 and is allowed, while centerX 3 is rejected.
     */
    public static boolean isUsablePosition(@NonNull Object[][] arr, Object object, int centerX, int centerY, int length, int width) {
        if (isAnyOutOfBounds(centerX, centerY, length - 1, width - 1)) {
            CommonUtils.logConcatIntStrIntStr("FolderUtils usablePosition startX=", centerX, " startY=", centerY);
            return false;
        }
        int endX = centerX + 1;
        int endY = centerY + 1;
        for (int y = centerY; y <= endY; y++) {
            for (int x = centerX; x <= endX; x++) {
                boolean isUsableType = false;
                // arr is indexed [x][y]; a cell outside the array is logged and counts as taken.
                if (x < arr.length && y < arr[0].length) {
                    Object tag = arr[x][y];
                    // A cell is free when it is empty, holds the object being placed (so a folder
                    // can grow over its own cell), or holds a view that is not visible.
                    if (tag == null || tag == object || (tag instanceof View && ((View) tag).getVisibility() != View.VISIBLE)) {
                        isUsableType = true;
                    }
                } else {
                    CommonUtils.logConcatIntStrIntStr("FolderUtils usableCellPosition x=", x, " y=", y);
                }
                if (!isUsableType) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isOutOfBounds(int index, int max) {
        // max is exclusive, and negative indices are also out of bounds.
        return index < 0 || index >= max;
    }
}
