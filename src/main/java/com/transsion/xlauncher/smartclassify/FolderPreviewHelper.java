/*
 * Renders a folder icon to a bitmap cropped to its preview background, then shows that bitmap with
 * a title as the top compound drawable of a TextView. createFolderBitmap produces the bitmap that
 * showFolderPreview consumes. The launcher field must be set before showFolderPreview runs,
 * because it supplies the resources.
 */
package com.transsion.xlauncher.smartclassify;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.Launcher;
import com.transsion.xlauncher.folder.FolderIcon;

import common.kit.os.graphics.util.BitmapUtil;

class FolderPreviewHelper {
     private Launcher launcher;
      FolderInfo folder;
     /**
      * Takes the drawing cache with the badge hidden and crops a box the size of the preview
      * background, centered horizontally and starting at the background's top. For example, a
      * 120-wide cache and a 100-wide background give a left edge of 10.
      */
     final Bitmap createFolderBitmap(FolderIcon folderIcon, Bitmap appBitmap) {
        folderIcon.hideBadge(true);
        folderIcon.setDrawingCacheEnabled(true);
        Bitmap bitmap = folderIcon.getDrawingCache();
        if (bitmap != null) {
            Bitmap copy = Bitmap.createBitmap(bitmap);
            int width = copy.getWidth();
            int height = copy.getHeight();
            int bgWidth = folderIcon.getFolderPreviewBackground().getWidth();
            int bgHeight = folderIcon.getFolderPreviewBackground().getHeight();
            int left = Math.max(0, (width - bgWidth) / 2);
            int top = Math.max(0, folderIcon.getFolderPreviewBackground().getTop());
            // Clamping the width and height keeps the box inside the cache when the background is
            // larger than the cache.
            bitmap = Bitmap.createBitmap(copy, left, top, Math.min(width - left, bgWidth), Math.min(bgHeight, height - top));
            copy.recycle();
        } else {
            // Fallback when no drawing cache is available; appBitmap must be non-null on this
            // path.
            bitmap = BitmapUtil.toBitmap(FolderIcon.getThemeFolderIcon(false),
                            appBitmap.getWidth() * appBitmap.getHeight());
        }
        // Undoes the setup steps so the icon is left with caching off and its badge visible.
        folderIcon.setDrawingCacheEnabled(false);
        folderIcon.hideBadge(false);
        return bitmap;
    }

      final void showFolderPreview(TextView folder, Bitmap fIcon, String title) {
        // The bounds are set explicitly because setCompoundDrawables draws with the drawable's
        // bounds exactly as given.
        BitmapDrawable fIconDrawable = new BitmapDrawable(launcher.getResources(), fIcon);
        fIconDrawable.setBounds(0, 0, fIcon.getWidth(), fIcon.getHeight());
        folder.setCompoundDrawables(null, fIconDrawable, null, null);
        folder.setText(title);
    }
}
