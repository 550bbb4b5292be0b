/*
 * Animator callbacks for ResizeFolderAnimView. When the animation starts, the folder icon is
 * hidden, and if the workspace is not on the page that holds folderInfo.screenId, a
 * FolderScrollRunnable is posted 10 ms later. When the animation ends, the view's cleanup() runs.
 */
package com.transsion.xlauncher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ResizeAnimListener extends AnimatorListenerAdapter {
    final ResizeFolderAnimView animView;
    ResizeAnimListener(ResizeFolderAnimView animView){
        this.animView = animView;

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        animView.cleanup();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        animView.folderIcon.setVisibility(View.INVISIBLE);
        final int destPageIndex = animView.launcher.getWorkspace().getPageIndexForScreenId(animView.folderInfo.screenId);

        if (animView.launcher.getWorkspace().getCurrentPage() != destPageIndex) {
            animView.launcher.getWorkspace().postDelayed(new FolderScrollRunnable(this, destPageIndex), 10);
        }
    }
}
