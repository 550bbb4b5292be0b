/*
 * Brings a child of a folder into view once the folder is shown: on attach it adds a one-shot
 * GlobalLayoutListener that later calls Folder.scrollToShowChild with the stored view and scroll
 * view.
 */
package com.transsion.xlauncher.folder;

import android.view.View;
import android.view.ViewTreeObserver;

class AttachStateListener implements View.OnAttachStateChangeListener{
    final Folder folder;
    final View view;
    final FolderScrollView scrollView;

    AttachStateListener(Folder folder, View view, FolderScrollView scrollView) {
            this.folder = folder;
            this.view = view;
            this.scrollView = scrollView;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Wait for the next layout pass before scrolling to the child
            ViewTreeObserver treeObserver = v.getViewTreeObserver();
            treeObserver.addOnGlobalLayoutListener(new GlobalLayoutListener(this, treeObserver));
            // Removed from the folder on attach as well as on detach, so it acts at most once.
            folder.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            folder.removeOnAttachStateChangeListener(this);
        }
    }
