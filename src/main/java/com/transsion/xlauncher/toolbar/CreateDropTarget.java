/*
 * Toolbar drop target that gathers multi-selected workspace items into a new folder in the next
 * vacant cell of the current page. It accepts drops only while multi-select mode is on. onDrop
 * replaces the base class's animated drop, which is why onDropped is empty. When the page has no
 * vacant cell, the dragged items are restored and an out-of-space message is shown.
 */
package com.transsion.xlauncher.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.launcher.ImageUtils;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class CreateDropTarget extends ImageDropTarget {

    public CreateDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateDropTarget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean acceptDrop(List<DragObject> dragObject) {
        // Both acceptance paths reduce to the multi-select check, whatever is being dragged.
        return isDropEnabled();
    }

    @Override
    public void onMovingStart() {
        // Do nothing
    }

    @Override
    void onDropped(List<DropTarget.DragObject> dragObjects) {
    }

    @Override
    protected boolean acceptDrop(DragSource source, @Nullable Object info) {
        return isDropEnabled();
    }

    public boolean isDropEnabled() {
        // False until setLauncher has supplied a launcher.
        return launcher != null && launcher.getMultiChoiceController().isMultiSelectMode();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The overridden setImageDrawable also records this drawable, which the base class uses
        // for its icon bounds.
        setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_topbar_create_folder));
    }

    @Override
    public void onDrop(List<DropTarget.DragObject> dragSource) {
        // Overview mode is left first, and the drop layout is read only after that.
        if (launcher.getWorkspace().isInOverviewMode()) {
            launcher.exitOverviewMode();
        }

        Workspace workspace = launcher.getWorkspace();
        CellLayout currentCellLayout = workspace.getCurrentDropLayout();
        long screenId = workspace.getIdForScreen(currentCellLayout);

        int[] cellXY = new int[2];
        // When findNextVacantCell returns false, no folder is created and cellXY is not used.
        if (!currentCellLayout.findNextVacantCell(1, 1, cellXY)) {
            // With no free cell, the items go back, their drag objects are cleared and the user is
            // told there is no space.
            workspace.restoreDraggedItems(dragSource);
            launcher.getDragController().removeDragObjects(dragSource);
            launcher.showOutOfSpaceMessage(false);
        } else {
            // A screen id of -401 is never passed on. It is replaced by workspace.commitExtraEmptyScreen() first.
            if (screenId == -401) {
                screenId = workspace.commitExtraEmptyScreen();
            }

            // Folder contents are collected in drag order.
            ArrayList<ItemInfo> toBeFolder = new ArrayList<>();
            int sourceSize = dragSource.size();
            ArrayList<View> addShortcutList = new ArrayList<>(sourceSize);
            // Collect the dropped views; the folder keeps a category only if all items share it
            int type = Integer.MIN_VALUE;
            for (int i = 0; i < sourceSize; ++i) {
                DragObject draginfo = dragSource.get(i);
                CellLayout.CellInfo target = workspace.getDragSourceCellInfo(draginfo);
                // Only drag objects whose source cell is still found contribute a view. The cast
                // assumes each one carries a ShortcutInfo.
                if (workspace.hasDragSourceCell(draginfo, target, "addFolder i=" + i)) {
                    ItemInfo info = (ShortcutInfo) draginfo.dragInfo;
                    toBeFolder.add(info);
                    View childView = target.cell;
                    addShortcutList.add(childView);
                    // For example, categories 3, 3, 5 give type 3 after the first two items and 0
                    // after the third.
                    if (i == 0) {
                        type = info.cateoryType;
                    } else if (info.cateoryType != type) {
                        type = 0;
                    }
                }
            }
            // Views are detached from their pages before they are moved into the folder.
            workspace.removeViewsFromPages(addShortcutList, false);

            // Create the folder in the free cell and move the dropped views into it
            FrameLayout newFolder = launcher.addCategoryFolder(currentCellLayout, -100L,
                    screenId, cellXY[0], cellXY[1], type);
            FolderInfo info = (FolderInfo) newFolder.getTag();
            launcher.moveShortcutsToFolder(addShortcutList, info);
            launcher.getDragController().removeDragObjects(dragSource);
            // The folder starts invisible at zero scale so that the fade-in animator brings it
            // into view.
            newFolder.setAlpha(0f);
            newFolder.setScaleX(0f);
            newFolder.setScaleY(0f);
            ImageUtils.createFadeInAnimator(newFolder, 0).start();
        }
    }
}
