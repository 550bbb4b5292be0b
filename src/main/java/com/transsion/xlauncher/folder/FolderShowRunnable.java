/*
 * Restores the folder container to its open resting state, with full scale, no offset and full
 * opacity, and makes the title opaque and the folder icon visible.
 */
package com.transsion.xlauncher.folder;

import android.view.View;

class FolderShowRunnable implements Runnable {
    final FolderViewContainer folderContainer;
    final FolderIcon folderIcon;
    final FolderTitleContainer titleContainer;

    FolderShowRunnable(FolderStateAnimation folderStateAnimation, FolderViewContainer fv, FolderTitleContainer ftc, FolderIcon fi) {
        this.folderContainer = fv;
        this.titleContainer = ftc;
        this.folderIcon = fi;
    }

    @Override
    public void run() {
        this.folderContainer.setScaleY(1.0f);
        this.folderContainer.setScaleX(1.0f);
        this.folderContainer.setTranslationX(0.0f);
        this.folderContainer.setTranslationY(0.0f);
        // The container's alpha is set directly here, whereas the hide path uses
        // ViewAlphaUtils.applyAlpha.
        this.folderContainer.setAlpha(1.0f);
        this.titleContainer.setAlpha(1.0f);
        // Unlike the hide path, this is set unconditionally.
        this.folderIcon.setVisibility(View.VISIBLE);
    }
}
