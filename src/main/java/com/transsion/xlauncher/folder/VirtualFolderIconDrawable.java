/*
 * Builds a folder icon from drawables named by the lowercased title plus "_0", "_1" and so on,
 * found in another package's resources. isSupported checks that at least the first of these
 * exists. initPreviews must run before draw: it reads sizes from the device profile, loads up to
 * folderPreviewNum themed previews, and sets up the folder background. draw paints the background,
 * then lays the previews out in a square grid, drawing at the canvas origin whatever its own
 * bounds are.
 */
package com.transsion.xlauncher.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import app.util.CommonUtils;
import app.launcher.common.LauncherUtils;

import java.util.ArrayList;

/*
 * Draws a folder icon from preview drawables taken from another package's resources.
 */
public class VirtualFolderIconDrawable extends Drawable {

    private Context context;
    /**
     * Number of preview slots, taken from folderPreviewNum; the grid side is its integer square
     * root.
     */
    private int columns;
    /**
     * Gap between preview cells, and between the cells and the grid's edge.
     */
    private int padding;
    private int iconSize;
    private Drawable background = null;
    /**
     * Inset of the whole preview grid from the icon's edge.
     */
    private int previewPadding;
    /**
     * Null when loading fails or initPreviews returned early; draw then paints only the
     * background.
     */
    private ArrayList<Drawable> previews;
    private String title;

    /**
     * Reused for every preview on every draw, so the loop allocates no objects.
     */
    private PreviewItem currentItem = new PreviewItem(0, 0, 0, 0);

    public VirtualFolderIconDrawable(Context context, String title) {
        this.context = context;
        // Lowercased because it forms resource names; a null title throws NullPointerException.
        this.title = title.toLowerCase();
    }

    /**
     * Loads at most one preview at size 1 without theming; true only when "<title>_0" resolves to
     * a drawable. Any exception gives false.
     */
    public static boolean isSupported(ComponentName componentName, String title, Context context) {
        if (componentName == null) {
            return false;
        }
        try {
            boolean isSupport;
            ArrayList<Drawable> numColumns = loadPreviewDrawables(componentName, title, 1, context, 1, false);
            isSupport = numColumns != null && !numColumns.isEmpty();
            String str = "VirtualFolderIcon ,shortcutInfo:" + componentName + ", supported ? " + isSupport;
            Logger.logDebug(str);

            return isSupport;
        } catch (Exception e) {
            CommonUtils.logErrorException("VirtualFolderIcon support :", e);
            return false;
        }
    }

    /**
     * Collects "<title>_0" through "<title>_(numColumns-1)" in order and stops at the first
     * missing or unloadable one, returning what it has so far. With _0 and _1 present and
     * numColumns 4, it returns two drawables. The result is null for a null component or when
     * anything throws, such as the package not being installed.
     */
    private static ArrayList<Drawable> loadPreviewDrawables(ComponentName componentName, String title, int iconSize, Context context, int numColumns, boolean onThemeChanged) {
        if (componentName == null) {
            return null;
        }
        try {
            String packageName = componentName.getPackageName();
            // A package context is the only way to reach the other package's resources;
            // CONTEXT_IGNORE_SECURITY is passed.
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources resources = packageContext.getResources();
            ArrayList<Drawable> drawables = new ArrayList<>();
            Rect rect = null;
            for (int i = 0; i < numColumns; i++) {
                int resId = resources.getIdentifier(title + "_" + i, "drawable", packageName);
                // An identifier of 0 means no such resource, which ends the sequence.
                if (resId == 0) {
                    return drawables;
                }
                Drawable drawable = null;
                try {
                    drawable = LauncherUtils.getDrawableFromResources(resources, resId);
                } catch (Exception ignored) {

                }

                if (drawable == null) {
                    return drawables;
                }

                // Every drawable gets the same square bounds of iconSize by iconSize.
                if (rect == null) {
                    rect = new Rect(0, 0, iconSize, iconSize);
                }


                // Theming replaces each drawable with an iconSize-square bitmap from the theme
                // agent.
                if (onThemeChanged) {
                    Bitmap bitmap = XThemeAgent.getInstance().getThemeIcon(context, null, drawable, iconSize, iconSize);
                    drawable = new BitmapDrawable(resources, bitmap);
                }
                drawable.setBounds(rect);
                drawables.add(drawable);
            }
            return drawables;
        } catch (Exception e) {
            // Returning null here, not a partial list, tells callers the load failed.
            CommonUtils.logErrorException("VirtualFolderIcon getDrawables:", e);
        }
        return null;
    }

    /**
     * Fills every field that draw depends on; when no LauncherAppState exists it returns early and
     * leaves background null.
     */
    public void initPreviews(ComponentName componentName) {
        LauncherAppState appState = LauncherAppState.getInstanceOrNull();
        if (appState == null) {
            return;
        }
        this.columns = appState.getProfile().folderPreviewNum;
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.folder_icon_preview_padding);
        this.iconSize = appState.getProfile().iconSize;
        CommonUtils.appendAndLog(CommonUtils.newBuilderWithString("VirtualFolderIcon ").append(this.title).append(", iconSize=").append(this.iconSize)
                .append(",folderPreviewNum="), this.columns);
        // Previews are loaded at full icon size and themed; draw shrinks them into grid cells.
        previews = loadPreviewDrawables(componentName, this.title, iconSize, context, this.columns, true);
        //set bg
        this.background = new BitmapDrawable(context.getResources(), FolderIcon.getFolderBgBitmap(false, false, false));
        // The background covers the full icon square.
        this.background.setBounds(0, 0, this.iconSize, this.iconSize);
        this.previewPadding = context.getResources().getDimensionPixelSize(R.dimen.folder_preview_padding);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // drawable bg
        background.draw(canvas);
        //draw preview
        int size = previews == null ? 0 : Math.min(previews.size(), columns);
        // At most columns previews are drawn, even if more were loaded.
        for (int i = 0; i < size; i++) {
            PreviewItem previewItem = currentItem;
            int alpha = (int) ((1 - i * 1.0f / (columns - 1)) * 80);
            //cell drawable area
            int folderPreviewColSize = (int) Math.sqrt(this.columns);
            // The cell width comes from the grid side plus one, the padding, the icon size minus
            // the preview padding on both sides, and the grid side. For example, columns 4 gives a
            // 2x2 grid and columns 9 a 3x3 grid.
            int cellWidth = CommonUtils.divSubMul(folderPreviewColSize + 1, this.padding, (this.iconSize - this.previewPadding * 2), folderPreviewColSize);
            // Shrinks a full-size preview to one cell: an iconSize of 120 and a cellWidth of 48
            // give 0.4.
            float scale = cellWidth * 1.0f / this.iconSize;
            // Slots are filled row by row, and each offset is index*cellWidth + (index+1)*padding.
            // With a side of 2, cellWidth 48 and padding 6, slot 3 is at column 1, row 1, so x = y
            // = 48 + 12 = 60.
            int col = i % folderPreviewColSize;
            float transX = col * cellWidth + (col + 1) * this.padding;
            int row = i / folderPreviewColSize;
            float rx = (row * cellWidth) + (row + 1) * this.padding;
            // currentItem is non-null from construction, so the existing item is normally updated
            // in place.
            if (previewItem == null) {
                previewItem = new PreviewItem(transX, rx,
                        scale, alpha);
            } else {
                previewItem.x = transX;
                previewItem.y = rx;
                previewItem.scale = scale;
            }
            currentItem = previewItem;
            previewItem.drawable = previews.get(i);
            drawPreviewItem(canvas, currentItem);
        }
    }

    /**
     * Moves to the cell, shrinks to cell scale, then maps the drawable's own bounds onto an
     * iconSize square. save and restore are paired so each preview leaves the canvas matrix as it
     * found it.
     */
    private void drawPreviewItem(Canvas canvas, PreviewItem item) {
        canvas.save();
        // previewPadding is added here, so the grid is inset from the icon's edge.
        canvas.translate(item.x + previewPadding, item.y + previewPadding);
        canvas.scale(item.scale, item.scale);
        Drawable drawable = item.drawable;
        if (drawable != null) {
            canvas.save();
            Rect bounds = drawable.getBounds();
            // Empty bounds skip the normalising transform, which avoids dividing by zero.
            if (bounds.width() != 0 && bounds.height() != 0) {
                canvas.translate(-bounds.left, -bounds.top);
                float scaleX = iconSize / bounds.width();
                float scaleY = iconSize / bounds.height();
                canvas.scale(scaleX, scaleY);
            }
            drawable.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size is 0 until initPreviews has set iconSize.
        return iconSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return iconSize;
    }

    /**
     * Alpha and colour filters are not applied; drawing is the same whatever is passed.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * 0 is PixelFormat.UNKNOWN.
     */
    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    /**
     * Holds one cell's offset, scale and drawable; the alpha argument is not stored.
     */
    class PreviewItem {
        float x;
        float y;
        float scale;
        Drawable drawable;

        PreviewItem(float x, float y, float scale, int alpha) {
            this.x = x;
            this.y = y;
            this.scale = scale;
        }
    }
}
