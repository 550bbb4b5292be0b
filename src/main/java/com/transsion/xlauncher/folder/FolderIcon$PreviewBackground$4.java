package com.transsion.xlauncher.folder;

import com.android.launcher3.CellLayout;

class FolderIcon$PreviewBackground$4 implements Runnable {
   final com.transsion.xlauncher.folder.FolderIcon.HoverCircle hoverCircle;
   final CellLayout cl;
   final int cellX;
   final int cellY;

   /**
    * Keeps the hover circle, layout and cell position until run calls attach with them.
    */
   FolderIcon$PreviewBackground$4(com.transsion.xlauncher.folder.FolderIcon.HoverCircle hoverCircle, CellLayout cl, int cellX, int cellY) {
      this.hoverCircle = hoverCircle;
      this.cl = cl;
      this.cellX = cellX;
      this.cellY = cellY;
   }

   @Override
   public void run() {
      hoverCircle.attach(this.cl, this.cellX, this.cellY);
   }
}
