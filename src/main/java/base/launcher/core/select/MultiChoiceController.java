package base.launcher.core.select;

import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.transsion.xlauncher.folder.Folder;

import app.launcher.multichoice.MultiChoiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select mode of the home screen: the icons the user picked and the drag that carries them
 * together. The selection itself is kept by a {@link MultiChoiceManager}.
 */
public class MultiChoiceController {

    private final Launcher launcher;
    private final MultiChoiceManager manager = new MultiChoiceManager();
    private final ArrayList<DropTarget.DragObject> dragObjects = new ArrayList<>();
    private Folder sourceFolder;

    public MultiChoiceController(Launcher launcher) {
        this.launcher = launcher;
    }

    public MultiChoiceManager getManager() {
        return manager;
    }

    public boolean isMultiSelectMode() {
        return manager.getSelectedViewCount() > 0;
    }

    public int getSelectedCount() {
        return manager.getSelectedViewCount();
    }

    public boolean isSelected(View v) {
        return manager.isViewSelected(v);
    }

    public void select(View v) {
        if (!manager.isViewSelected(v)) {
            manager.addSelectedView(v);
        }
        v.setSelected(true);
        launcher.updateMultiSelectState();
    }

    public void unselect(View v) {
        manager.removeSelectedView(v);
        v.setSelected(false);
        launcher.updateMultiSelectState();
    }

    /**
     * A long press on an icon while others are selected adds it to the selection.
     */
    public void selectOnLongClick(View v, boolean multiSelectMode) {
        manager.selectViewIfAllowed(v, multiSelectMode);
    }

    public View getSelectedView(int id) {
        return manager.getViewById(id);
    }

    /**
     * Puts the cells of the selected views (the original first) into the list.
     */
    public void collectSelected(ArrayList<CellLayout.CellInfo> result, View originalDragView) {
        manager.fillDragCellInfos(result, originalDragView);
    }

    /**
     * Ends multi-select mode; with clearViews the selected views are unselected too.
     */
    public void clearSelection(boolean refresh, boolean clearViews) {
        manager.setSelectedState(false, clearViews);
        if (clearViews) {
            manager.clearSelectedViews();
        }
        if (refresh) {
            launcher.updateMultiSelectState();
        }
    }

    public void addDragInfo(CellLayout.CellInfo info) {
        manager.addDragCellInfo(info);
    }

    public void clearDragInfo() {
        manager.resetCellInfoList();
    }

    public void cancelDragState() {
        manager.resetCellInfoList();
        dragObjects.clear();
    }

    public void setSourceFolder(Folder folder) {
        sourceFolder = folder;
    }

    public Folder getSourceFolder() {
        return sourceFolder;
    }

    /**
     * The selected items were dropped: the selection is over.
     */
    public void onDropSuccess(Launcher launcher) {
        manager.clearSelectionAndRefresh(launcher);
        sourceFolder = null;
    }

    public void onDropFinished() {
        manager.reset();
        dragObjects.clear();
        sourceFolder = null;
    }

    // The drag of the selection, as the drag controller reports it.

    public void setDragObjects(List<DropTarget.DragObject> objects) {
        if (objects != dragObjects) {
            dragObjects.clear();
            dragObjects.addAll(objects);
        }
    }

    public List<DropTarget.DragObject> getDragObjects() {
        return dragObjects;
    }

    public void removeItem(Object dragInfo) {
        for (int i = dragObjects.size() - 1; i >= 0; i--) {
            if (dragObjects.get(i).dragInfo == dragInfo) {
                dragObjects.remove(i);
            }
        }
    }

    public void onDropCompleted() {
        dragObjects.clear();
    }

    public void onDragCleared() {
        dragObjects.clear();
        manager.resetCellInfoList();
    }
}
