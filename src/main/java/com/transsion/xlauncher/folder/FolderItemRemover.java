package com.transsion.xlauncher.folder;

import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;

/**
 * Shows one hidden folder item again: removes it from hiddenItems, refreshes the preview, makes
 * its view visible and redraws the icon.
 */
public final class FolderItemRemover implements Runnable {
    public final FolderIcon folderIcon;
    public final ItemInfo itemInfo;

    public FolderItemRemover(FolderIcon folderIcon, ItemInfo itemInfo) {
        this.folderIcon = folderIcon;
        this.itemInfo = itemInfo;
    }

    @Override
    public final void run() {
        this.folderIcon.hiddenItems.remove(this.itemInfo);
        this.folderIcon.updatePreviewItems();
        // itemInfo must be a ShortcutInfo, or the cast throws. If no view is found, only the view
        // step is skipped.
        View view = this.folderIcon.folder.findViewForItem((ShortcutInfo) this.itemInfo);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        this.folderIcon.invalidate();
    }
}
