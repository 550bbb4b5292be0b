/*
 * Cleanup for the animation that hides the freezer overlay over a folder icon. It resets the
 * overlay's layer type and calls freezer.recycle. It restores the folder icon's label (outside the
 * hotseat) and its item drawing, then runs endAction and clears freezer.freezing. Cancel does the
 * same work immediately.
 */
package com.transsion.xlauncher.freezer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.launcher3.ItemInfo;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.folder.FolderIcon;

class FolderHideAnimListener extends AnimatorListenerAdapter {
    final FreezerController freezer;
    final View folderIcon;
    final Runnable endAction;
    private boolean cancelled;

    FolderHideAnimListener(FreezerController freezer, View icon, Runnable endAction) {
        this.freezer = freezer;
        this.folderIcon = icon;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // An Animator calls onAnimationEnd after onAnimationCancel; the flag turns that end call
        // into a no-op so the cleanup and endAction run once, and resetting it readies the
        // listener for reuse.
        if (cancelled) {
            cancelled = false;
            return;
        }
        if (freezer.launcher == null) {
            Logger.logError("hideFreezingAnimView onAnimationEnd error!mLauncher is null!");
            return;
        }
        freezer.animView.setLayerType(View.LAYER_TYPE_NONE, null);

        freezer.recycle();

        // Hotseat folders keep their label hidden, so only other containers get their text back.
        if (((FolderIcon) folderIcon).getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT) {
            ((FolderIcon) folderIcon).setTextVisible(true);
        }
        ((FolderIcon) folderIcon).setDrawItems(true);
        if (endAction != null) {
            endAction.run();
        }
        freezer.freezing = false;
    }

    /**
     * Unlike the end path, cancel does not check freezer.launcher before cleaning up.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        freezer.animView.setLayerType(View.LAYER_TYPE_NONE, null);
        freezer.recycle();
        if (((FolderIcon) folderIcon).getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT) {
            ((FolderIcon) folderIcon).setTextVisible(true);
        }
        ((FolderIcon) folderIcon).setDrawItems(true);
        if (endAction != null) {
            endAction.run();
        }
        freezer.freezing = false;
    }
}
