/*
 * Deferred task that builds a folder bitmap through the helper and shows it on the TextView, using
 * the title of the helper's FolderInfo. The two helper calls run in order, so helper.folder must
 * be set before run.
 */
package com.transsion.xlauncher.smartclassify;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.transsion.xlauncher.folder.FolderIcon;

   class ShowFolderPreviewRunnable implements Runnable {
       final  Bitmap appBitmap ;
       FolderPreviewHelper helper;
       final  TextView folder;
       final  FolderIcon folderIcon;
       ShowFolderPreviewRunnable(FolderPreviewHelper helper,TextView folder, FolderIcon folderIcon,Bitmap appBitmap) {
	   this.helper = helper;
	   this.folder = folder;
	   this.folderIcon = folderIcon;
	   this.appBitmap = appBitmap;
       }
       @Override
       public void run() {
           Bitmap fIcon = helper.createFolderBitmap(folderIcon, appBitmap);
           helper.showFolderPreview(folder, fIcon,  helper.folder.getTitle());
       }
   }
