/*
 * Defers a reset of the given hover circle until run is called, and each run calls reset again.
 */
package com.transsion.xlauncher.folder;

class ResetHoverCircleRunnable implements Runnable {
   final com.transsion.xlauncher.folder.FolderIcon.HoverCircle hoverCircle;

   ResetHoverCircleRunnable(com.transsion.xlauncher.folder.FolderIcon.HoverCircle hoverCircle) {
      this.hoverCircle = hoverCircle;
   }

   @Override
   public void run() {
      hoverCircle.reset();
   }
}
