/*
 * Finishes a drag into the split shortcut holder by setting the holder's add state to 4 and then
 * signalling that the drag action ended.
 */
package com.android.quickstep.src.com.android.quickstep.views;

public final class SplitShortcutAddRunnable implements Runnable {
    public final SplitDragAnimatorListener owner;

    public SplitShortcutAddRunnable(SplitDragAnimatorListener splitDragAnimatorListener) {
        this.owner = splitDragAnimatorListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplitDragAnimatorListener splitDragAnimatorListener = this.owner;
        SplitShortCutHolderView holderView = splitDragAnimatorListener.recentsView.splitShortCutHolderView;
        // Nothing happens when the recents view has no holder view at run time.
        if (holderView != null) {
            holderView.setItemAddState(4);
            splitDragAnimatorListener.recentsView.splitShortCutHolderView.onDragActionEnded();
        }
    }
}
