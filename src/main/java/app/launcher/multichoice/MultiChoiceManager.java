/*
 * Holds the launcher's multi-selection state: the selected icon views, the cell infos that make up
 * a multi-item drag, and the container ids that are looked up as folder icons. Views come in
 * through addSelectedView or the two select methods. When a drag starts, buildDragCellInfoList or
 * fillDragCellInfos turns the still-attached ones into cell infos and drops the detached ones.
 * collectSelectedIds must run before replaceFoldersWithFinalItem or replaceFoldersWithPoint, which
 * look folders up by those ids. The collections are created lazily and set back to null by the
 * clear methods, so most readers check for null first.
 */
package app.launcher.multichoice;

import android.view.View;
import android.view.ViewGroup;

import app.log.UtilLog;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.DropTarget;
import com.android.launcher3.ShortcutInfo;
import com.transsion.launcher.LauncherLog;
import com.transsion.launcher.XLauncher;
import com.transsion.xlauncher.folder.Folder;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.folder.FolderUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MultiChoiceManager {
    /**
     * Prefixed to some of the log messages; not every message here uses it.
     */
    public static final String TAG = "a";

    /**
     * Views chosen in multi-select mode, in the order added; created by addSelectedView and set to
     * null by clearSelectedViews once it had entries.
     */
    private ArrayList<View> selectedViews;
    /**
     * Cell infos for the current multi-item drag, filled by addDragCellInfo or setDragCellInfos
     * and searched by item id or by cell view.
     */
    private ArrayList<CellLayout.CellInfo> selectedCellInfos;
    /**
     * Container ids from the last drag items; a set, so several items from one container give one
     * id.
     */
    private HashSet<Long> selectedIds;

    /**
     * Walks up from the view's parent until it meets a Folder. Returns null when the chain runs
     * out at a null parent, or when it reaches a parent that is not a ViewGroup, which is also
     * logged.
     */
    private Folder getFolderByChild(View view) {
        Folder folder = null;

        ViewGroup parent = (ViewGroup) view.getParent();
        while (parent != null && !(parent instanceof Folder)) {
            if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) (parent.getParent());
            } else {
                UtilLog.error(TAG + "multipleChoice--getFolderByChild().:parent.getParent() is not ViewGroup ");
                return null;
            }
        }

        if (parent instanceof Folder) {
            folder = (Folder) parent;
        }
        return folder;
    }

    /**
     * Acts only when the view is in the selection. While a folder is open, the rest of the
     * selection goes too: every remaining view is unselected, the list is cleared and the launcher
     * refreshes. launcher is read only in that branch.
     */
    public void deselectView(View v, XLauncher xLauncher, Launcher launcher) {
        if (isViewSelected(v)) {
            removeSelectedView(v);
            if(xLauncher != null) {
                if (xLauncher.isFolderOpened()) {
                    setSelectedState(false, true);
                    launcher.updateMultiSelectState();
                }
            }
        }
    }

    /**
     * A null list leaves the previous ids in place, while any other list, even an empty one,
     * replaces them. Only drag objects whose dragInfo is an ItemInfo count, and a container equal
     * to one of the four listed values is skipped. For example, two items from container 7 and one
     * from -100 leave the set as {7}.
     */
    public void collectSelectedIds(List<DropTarget.DragObject> items) {
        if (items == null) {
            return;
        }
        if (items != null) {
            int size = items.size();
            // Clearing also creates the set when it is null, so the adds below always have a set
            // to write into.
            clearSelectedIds();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    DropTarget.DragObject info = items.get(i);
                    if (info != null && info.dragInfo != null && info.dragInfo instanceof ItemInfo) {
                        long id = ((ItemInfo)info.dragInfo).container;
                        if (id != -100L && id != -102L
                                && id != -101L && id != -109L) {
                            selectedIds.add(id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes each selected shortcut whose container is not one of the four listed values out of the
     * folder holding it: out of the folder's content view, out of its info, and out of any parent
     * it still has. The views stay in selectedViews. Only folders other than the passed one get
     * their content size recalculated.
     */
    public void removeFolderSelectedViews(Folder folder) {
        if (selectedViews == null) {
            return;
        }
        UtilLog.debug("multipleChoice->removeFolderSelectedView mSelectViews.size--> " + selectedViews.size());
        for (View targetView : selectedViews) {
            if (targetView.getTag() != null) {
                if (targetView.getTag() instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) targetView.getTag();
                    long containerId = info.container;
                    if (containerId != -100L && containerId != -101L
                            && containerId != -102L && containerId != -109L) {
                        // The folder is found by walking the view's parents, so this lookup has to
                        // happen before the view is detached below.
                        Folder targetFolder = getFolderByChild(targetView);
                        UtilLog.error("multipleChoice->removeFolderSelectedView currentFolder--> " + folder);
                        UtilLog.error("multipleChoice->removeFolderSelectedView folder--> " + targetFolder);
                        if (targetFolder != null) {
                            targetFolder.setCurrentDragInfo(info);
                            targetFolder.getContent().removeView(targetView); // 从folder容器里面删除这个图标
                            targetFolder.getInfo().remove(info);
                            if (targetView.getParent() != null && targetView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) (targetView.getParent())).removeView(targetView); //从大文件夹里面的中间层 remove this view
                            }
                            if (targetFolder != folder) {
                                targetFolder.setupContentDimensions(targetFolder.getItemCount(), true);
                            }
                        } else {
                            UtilLog.error("multipleChoice->removeFolderSelectedView error, can not get folder, info is " + info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops one occurrence of the view and leaves its selected flag alone; nothing happens before
     * any view was selected.
     */
    public void removeSelectedView(View v) {
        if (selectedViews != null) {
            selectedViews.remove(v);
        }
    }

    /**
     * Works on the ids left by collectSelectedIds, so that has to run first; after reset the set
     * is null and nothing happens. Ids without a folder icon, or icons without a folder, are
     * skipped.
     */
    public void replaceFoldersWithFinalItem(Launcher launcher, List<DropTarget.DragObject> items) {
        if (selectedIds != null && selectedIds.size() > 0) {
            for (Long id : selectedIds) {
                FolderIcon folderIcon = launcher.getFolderIcon(id);
                if (folderIcon == null) {
                    continue;
                }
                Folder folder = folderIcon.getFolder();
                if (folder != null) {
                    folder.replaceFolderWithFinalItem();
                }
            }
        }
    }

    /**
     * Same walk over the collected ids as replaceFoldersWithFinalItem, but only while big folders
     * are enabled, and each folder found gets dismissIfSingleItem instead.
     */
    public void replaceFoldersWithPoint(Launcher launcher, List<DropTarget.DragObject> items) {
        if (FolderUtils.isBigFolderEnabled()) {
            if (selectedIds != null && selectedIds.size() > 0) {
                for (Long id : selectedIds) {
                    FolderIcon folderIcon = launcher.getFolderIcon(id);
                    if (folderIcon == null) {
                        continue;
                    }
                    Folder folder = folderIcon.getFolder();
                    if (folder != null) {
                        folder.dismissIfSingleItem();
                    }
                }
            }
        }
    }

    /**
     * Marks the folder of each listed cell as having a drag in progress. The argument list is
     * read, not the field of the same name. The container is cast to int for the folder icon
     * lookup, and cells with a null itemInfo or a container among the four listed values are
     * skipped.
     */
    public void setFoldersDragInProgress(ArrayList<CellLayout.CellInfo> selectedCellInfos, Launcher launcher) {
        if (selectedCellInfos == null || selectedCellInfos.size() <= 0) {
            return;
        }

        for (CellLayout.CellInfo cellInfo : selectedCellInfos) {
            if (cellInfo.itemInfo != null) {
                int id = (int) cellInfo.itemInfo.container;
                if (id != -100 && id != -102
                        && id != -101 && id != -109) {
                    FolderIcon folderIcon = launcher.getFolderIcon(id);
                    if (folderIcon == null) {
                        LauncherLog.d("DragController createDrag folderIcon is null");
                        continue;
                    }
                    Folder folder = folderIcon.getFolder();
                    if (folder != null) {
                        folder.setDragInProgress(true);
                    }
                }
            }
        }
    }

    /**
     * set views to be selected state or not
     */
    public void setSelectedState(boolean isSelected, boolean clearAfter) {
        // The count check also covers a null list, so the loop never reads a null selectedViews.
        if (getSelectedViewCount() > 0) {
            for (View view : selectedViews) {
                view.setSelected(isSelected);

            }
        }
        // The views keep the flag just set but leave the list, which becomes null if it had
        // entries.
        if (clearAfter) {
            clearSelectedViews();
        }
    }

    /**
     * Keeps one entry per item id: an older entry with the same id is removed and the new one goes
     * last. A cell without a tag is not added. A tag that is not ItemInfo is added without that
     * check.
     */
    public void addDragCellInfo(CellLayout.CellInfo cellInfo) {
        if (selectedCellInfos == null) {
            selectedCellInfos = new ArrayList<>();
        }
        if (cellInfo.cell != null && cellInfo.cell.getTag() != null) {
            if (cellInfo.cell.getTag() instanceof ItemInfo) {
                ItemInfo itemInfo = (ItemInfo) cellInfo.cell.getTag();
                // Removal goes through the iterator, which keeps the loop valid while entries are
                // dropped; removing from the list directly would throw
                // ConcurrentModificationException.
                for (Iterator<CellLayout.CellInfo> iterator = selectedCellInfos.iterator(); iterator.hasNext(); ) {
                    CellLayout.CellInfo item = iterator.next();
                    if (item.itemInfo != null && item.itemInfo.id == itemInfo.id) {
                        iterator.remove();
                    }
                }
            }
            selectedCellInfos.add(cellInfo);
        }
    }

	/**
	 * Rebuilds the drag list with cellInf first, followed by the other entries of cellInfos from
	 * last to first. Entries are skipped by reference, not by id. For example, [A, B, C] with
	 * cellInf B gives [B, C, A].
	 */
	public void setDragCellInfos(List<CellLayout.CellInfo> cellInfos, CellLayout.CellInfo cellInf) {
        resetCellInfoList();
        selectedCellInfos.add(cellInf);
        for (int k = cellInfos.size() - 1; k >= 0; k--) {
            CellLayout.CellInfo curCellInfo = cellInfos.get(k);
            if(curCellInfo != cellInf){
                selectedCellInfos.add(curCellInfo);
            }
        }
	}

    /**
     * Add ChosenView, used by multiple choice mode
     */
    public void addSelectedView(View v) {
        if (selectedViews == null) {
            selectedViews = new ArrayList<View>();
        }
        // Appends without a duplicate check; trySelectView and selectViewIfAllowed call
        // isViewSelected before this.
        selectedViews.add(v);
    }

    /**
     * Selects a shortcut view only while isAlt is set, at least one view is already selected and
     * the view is not inside a folder, and returns whether those hold. The selected flag is set
     * and true returned even when the view was already in the list. Because a non-empty selection
     * is required, the first view has to come from addSelectedView.
     */
    public boolean trySelectView(View view, boolean isAlt) {
        if (view.getTag() instanceof ShortcutInfo && isAlt && getSelectedViewCount() > 0 && !FolderUtils.isInFolder(view)) {
            view.setSelected(true);
            if (!isViewSelected(view)) {
                addSelectedView(view);
            }
            return true;
        }
        return false;
    }

    /**
     * A null view or one without a ShortcutInfo tag is ignored.
     */
    public void selectViewIfAllowed(View v, boolean isAlt) {
        if (v != null && v.getTag() instanceof ShortcutInfo) {
            // Unlike trySelectView, this leaves the view's selected state alone, and items with
            // isAddButton set are refused.
            if (isAlt && getSelectedViewCount() > 0 && !((ShortcutInfo) v.getTag()).isAddButton) {
                if (!isViewSelected(v)) {
                    addSelectedView(v);
                }
            }
        }
    }

    /**
     * fill drag cell infos.
     */
    public void fillDragCellInfos(ArrayList<CellLayout.CellInfo> result, View originalDragView) {
        // Appends a new cell info to result for each attached selected view with an ItemInfo tag,
        // except originalDragView, and clears every view's selected flag on the way. Views that
        // lost their parent, or whose tag is not an ItemInfo, leave selectedViews.
        // originalDragView stays in the list and is never added.
        if (selectedViews == null) {
            return;
        }
        for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext(); ) {
            View v = iterator.next();
            if (v.isSelected()) {
                v.setSelected(false);
            }
            Object tag = v.getTag();
            if (tag instanceof ItemInfo && originalDragView != v && v.getParent() != null) {
                ItemInfo vInfo = (ItemInfo) tag;
                CellLayout.CellInfo cellInfo = new CellLayout.CellInfo(v, vInfo);
                result.add(cellInfo);
            } else if (originalDragView != v && v.getParent() == null) {
                iterator.remove();
                LauncherLog.d("Folder DRAG_MORE_DEBUG v may has been removed :" + tag);
            } else if (originalDragView != v) {
                iterator.remove();
                LauncherLog.d("Folder DRAG_MORE_DEBUG view tag is not ItemInfo :" + tag);
            }
        }
    }

    /**
     * Leaves the cell infos and ids null; the view list becomes null only if it held entries,
     * since clearSelectedViews keeps an empty one.
     */
    public void reset() {
        clearSelectedViews();
        clearCellInfos();
        clearSelectedIds();
        selectedIds = null;
    }

    /**
     * clear SelectIds
     */
    public void clearSelectedIds() {
        // After this call the set is non-null and empty, which collectSelectedIds relies on before
        // adding.
        if (selectedIds == null) {
            selectedIds = new HashSet<Long>();
        } else {
            selectedIds.clear();
        }
    }

    /**
     * clear selected views, used by multiple choice mode
     */
    public void clearSelectedViews() {
        // A non-empty list is cleared and dropped, and an empty one is kept; getSelectedViewCount
        // returns 0 either way.
        if (getSelectedViewCount() > 0) {
            selectedViews.clear();
            selectedViews = null;
        }
    }

    /**
     * Empties the selection without touching the views' selected flags, unlike
     * deselectAllAndRefresh, which unselects them first.
     */
    public void clearSelectionAndRefresh(Launcher launcher) {
        clearSelectedViews();
        launcher.updateMultiSelectState();
    }

    public void deselectAllAndRefresh(Launcher launcher) {
        setSelectedState(false, true);
        launcher.updateMultiSelectState();
    }

	/**
	 * Drops the drag list; resetCellInfoList or addDragCellInfo create it again.
	 */
	public void clearCellInfos() {
        if (selectedCellInfos != null){
            selectedCellInfos.clear();
            selectedCellInfos = null;
        }
    }

    /**
     * whether the input view is selected
     */
    public boolean isViewSelected(View v) {
        // List.contains uses equals, which View does not override, so this is a match by
        // reference.
        if(selectedViews != null) {
            return selectedViews.contains(v);
        }
        return false;
    }

    /**
     * Returns the cell view of the first cell info whose item id equals id, or null when there is
     * no match or no drag list.
     */
    public View getViewById(int id) {
        CellLayout.CellInfo cellInfo = getCellInfoById(id);
        return cellInfo != null ? cellInfo.cell : null;
    }

	/**
	 * The int id is widened to long for the comparison with the item id.
	 */
	public CellLayout.CellInfo getCellInfoById(int id) {
		if (selectedCellInfos != null) {
			for (CellLayout.CellInfo info : selectedCellInfos) {
				// Matches on the item id and returns the first hit.
				if (info.itemInfo != null && info.itemInfo.id == id) {
					return info;
				}
			}
		}
		return null;
    }

    /**
     * get multi drag cellinfo2
     */
    public CellLayout.CellInfo getMultiDragCellInfo(DropTarget.DragObject dragObj) {
        // Returns null when dragObj or its dragInfo is null, when the drag list is null or empty,
        // when dragInfo is not an ItemInfo, or when no entry has the same id; the null result is
        // logged only in the last two cases.
        if (dragObj != null && dragObj.dragInfo != null) {
            if (selectedCellInfos != null && selectedCellInfos.size() > 0) {
                Object dragInfo = dragObj.dragInfo;
                if (dragInfo instanceof ItemInfo) {
                    // The id is narrowed to int before it is compared with the item id.
                    int id = (int) ((ItemInfo) dragInfo).id;
                    for (CellLayout.CellInfo cellinfo : selectedCellInfos) {
                        if (cellinfo.itemInfo != null && cellinfo.itemInfo.id == id) {
                            UtilLog.debug(TAG + ":getMultiDragCellInfo()-cellinfo->" + cellinfo);
                            return cellinfo;
                        }
                    }
                }
                UtilLog.debug(TAG + ":getMultiDragCellInfo()-cellinfo->null");
            }
        }
        return null;
    }

    /**
     * Returns the field itself, which may be null, so changes a caller makes to it change this
     * manager's drag list.
     */
    public ArrayList<CellLayout.CellInfo> getSelectedCellInfos() {
        return selectedCellInfos;
    }

	/**
	 * A null list counts as 0.
	 */
	public int getCellInfoCount() {
		return selectedCellInfos != null ? selectedCellInfos.size() : 0;
	}

    public int getSelectedViewCount() {
        return selectedViews != null ? selectedViews.size() : 0;
    }

    /**
     * Works like fillDragCellInfos, but into a new list that starts with originalDragInfo. For
     * example, selected views [D, B, C] with D the original, B attached and C detached give
     * [originalDragInfo, info for B], and C leaves selectedViews.
     */
    public List<CellLayout.CellInfo> buildDragCellInfoList(View originalDragView, CellLayout.CellInfo originalDragInfo) {
        List<CellLayout.CellInfo> dragInfos = new ArrayList<CellLayout.CellInfo>();
        dragInfos.add(originalDragInfo);
        if (selectedViews != null) {
            for (Iterator<View> iter = selectedViews.iterator(); iter.hasNext();) {
                View v = iter.next();
                if (v.isSelected()) {
                    v.setSelected(false);
                }
                Object tag = v.getTag();
                if (tag instanceof ItemInfo
                        && originalDragView != v  && v.getParent() != null) {
                    ItemInfo vInfo = (ItemInfo) v.getTag();
                    CellLayout.CellInfo cellInfo = new CellLayout.CellInfo(v, vInfo);
                    dragInfos.add(cellInfo);
                } else if (originalDragView != v  && v.getParent() == null) {
                    iter.remove();
                    LauncherLog.d(TAG + " DRAG_MORE_DEBUG v may has been removed :" + v.getTag());
                } else if (originalDragView != v) {
                    iter.remove();
                    LauncherLog.d(TAG + " DRAG_MORE_DEBUG view tag is not ItemInfo :" + v.getTag());
                }
            }
        }
        return dragInfos;
    }

    /**
     * reset drag cellinfo list, used by multiple choice.
     */
    public void resetCellInfoList() {
		// After this the drag list is non-null and empty, which setDragCellInfos relies on before
		// adding.
		if (selectedCellInfos == null) {
			selectedCellInfos = new ArrayList<CellLayout.CellInfo>();
		} else {
			selectedCellInfos.clear();
		}
    }

    /**
     * Judge drag Cellinfos
     */
    public boolean hasMultipleCellInfos() {
		// A single entry gives false; it takes at least two.
		return selectedCellInfos != null && selectedCellInfos.size() > 1;
    }

    /**
     * is Exsit FolderDragView in multiple-choice, when Drag .
     */
    public boolean isFolderDragViewExist(List<DropTarget.DragObject> items) {
        // Returns true on the first drag object whose matching cell info has a container outside
        // the four listed values. A null or empty list, or drag objects with no matching cell
        // info, give false.
        UtilLog.debug(TAG + " multipleChoice-->isExsitFolderDragView()starts");
        int size = items != null ? items.size() : 0;
        for (int k = 0; k < size; k++) {
            DropTarget.DragObject dragObj = items.get(k);
            CellLayout.CellInfo cellinfo = getMultiDragCellInfo(dragObj);
            if (cellinfo != null && cellinfo.itemInfo != null) {
                final long id = cellinfo.itemInfo.container;
                if (id != -100L && id != -101L
                        && id != -102L && id != -109L) {
                    UtilLog.debug(TAG + " multipleChoice-->isExsitFolderDragView()---->true");
                    return true;
                }
            }
        }
        UtilLog.debug(TAG + " multipleChoice-->isExsitFolderDragView()---->false");
        return false;
    }

    /**
     * If v is included in mCellInfos.
     */
    public boolean isViewInCellInfos(View v) {
        // Compares the cell views by reference.
        if (selectedCellInfos != null) {
            for (CellLayout.CellInfo info : selectedCellInfos) {
                if (v == info.cell) {
                    return true;
                }
            }
        }
        return false;
    }

	public void removeCellInfoByTag(Object tag) {
		if (selectedCellInfos != null) {
			for (Iterator<CellLayout.CellInfo> iter = selectedCellInfos.iterator(); iter
					.hasNext(); ) {
				// Compares itemInfo with tag by reference and removes only the first match; the
				// break ends the iteration right after the removal.
				if (iter.next().itemInfo == tag) {
					iter.remove();
					break;
				}
			}
		}
	}
}
