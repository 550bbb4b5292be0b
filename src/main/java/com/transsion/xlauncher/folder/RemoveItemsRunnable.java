package com.transsion.xlauncher.folder;

import java.util.ArrayList;

/**
 * Deferred step that takes the given items out of the folder icon's hidden set, then rebuilds its
 * preview items and asks for a redraw.
 */
public final class RemoveItemsRunnable implements Runnable {
    public final FolderIcon folderIcon;
    public final ArrayList itemsToRemove;

    @Override
    public final void run() {
        FolderIcon folderIcon = this.folderIcon;
        ArrayList arrayList = this.itemsToRemove;
        folderIcon.hiddenItems.removeAll(arrayList);
        // The previews are rebuilt before invalidate, so the next draw already uses the reduced
        // hidden set.
        folderIcon.refreshPreviewItems();
        folderIcon.invalidate();
    }

    public RemoveItemsRunnable(FolderIcon folderIcon, ArrayList arrayList) {
        this.folderIcon = folderIcon;
        this.itemsToRemove = arrayList;
    }
}
