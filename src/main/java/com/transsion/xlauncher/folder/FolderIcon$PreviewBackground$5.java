package com.transsion.xlauncher.folder;

/**
 * Runnable that resets the given HoverCircle when it runs.
 */
class FolderIcon$PreviewBackground$5 implements Runnable {
   final com.transsion.xlauncher.folder.FolderIcon.HoverCircle hoverCircle;

   FolderIcon$PreviewBackground$5(com.transsion.xlauncher.folder.FolderIcon.HoverCircle hoverCircle) {
      this.hoverCircle = hoverCircle;
   }

   @Override
   public void run() {
      hoverCircle.reset();
   }
}
