/*
 * Snaps the folder views to their closed state. The container becomes fully transparent, collapses
 * to scale 0 and loses its offset, while the title container and folder icon become opaque and the
 * icon is shown.
 */
package com.transsion.xlauncher.folder;

import android.view.View;

import com.android.launcher3.ViewAlphaUtils;

class FolderHideRunnable implements Runnable {
    final FolderViewContainer folderContainer;
    final FolderIcon folderIcon;
    final FolderTitleContainer titleContainer;

    FolderHideRunnable(FolderStateAnimation folderStateAnimation, FolderViewContainer fv, FolderTitleContainer ftc, FolderIcon fi) {
        this.folderContainer = fv;
        this.titleContainer = ftc;
        this.folderIcon = fi;
    }

    @Override
    public void run() {
        // The container's alpha goes through ViewAlphaUtils.applyAlpha rather than a plain
        // setAlpha.
        ViewAlphaUtils.applyAlpha(this.folderContainer, 0.0f);
        this.folderContainer.setScaleX(0.0f);
        this.folderContainer.setScaleY(0.0f);
        this.folderContainer.setTranslationX(0.0f);
        this.folderContainer.setTranslationY(0.0f);
        this.titleContainer.setAlpha(1.0f);
        this.folderIcon.setAlpha(1.0f);
        // The visibility is only set when it differs.
        if (this.folderIcon.getVisibility() != View.VISIBLE) {
            this.folderIcon.setVisibility(View.VISIBLE);
        }
    }
}
