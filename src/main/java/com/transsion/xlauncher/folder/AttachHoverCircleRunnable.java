/*
 * Captures a hover circle, a cell layout and a cell position so that the circle's attach call can
 * run later, whenever this runnable runs.
 */
package com.transsion.xlauncher.folder;

import com.android.launcher3.CellLayout;

class AttachHoverCircleRunnable implements Runnable {
   final com.transsion.xlauncher.folder.FolderIcon.HoverCircle hoverCircle;
   final CellLayout cl;
   final int cellX;
   final int cellY;

   AttachHoverCircleRunnable(com.transsion.xlauncher.folder.FolderIcon.HoverCircle hoverCircle, CellLayout cl, int cellX, int cellY) {
      this.hoverCircle = hoverCircle;
      this.cl = cl;
      this.cellX = cellX;
      this.cellY = cellY;
   }

   @Override
   public void run() {
      // Attaches using the layout and cell values fixed at construction, not any values current at
      // run time.
      hoverCircle.attach(this.cl, this.cellX, this.cellY);
   }
}
