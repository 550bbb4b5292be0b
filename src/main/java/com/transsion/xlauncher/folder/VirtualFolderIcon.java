/*
 * Draws a folder-style icon: a themed folder background with preview images from another app's
 * package laid over it in a grid. updateIcon reads the preview count, paddings and icon size from
 * the launcher profile and resources. It then loads drawables named prefix_0, prefix_1 and onward,
 * themes them and sizes them to the icon. draw paints the background first and then, for each
 * loaded preview, computes its cell into one reused PreviewItem and draws it translated and
 * scaled. updateIcon must run before draw, because the background drawable is only created there.
 */
package com.transsion.xlauncher.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import app.systembar.DrawableUtils;

import java.util.ArrayList;

public class VirtualFolderIcon extends Drawable {
    private Drawable baseIcon = null;
    private ArrayList<Drawable> previewDrawables;
    private PreviewItem currentItem = new PreviewItem(0, 0, 0, 0);

    private int innerPadding;
    private int previewCount;
    private int iconSize;
    private int previewPadding;
    private String iconPrefix;
    private Context context;

    public VirtualFolderIcon(Context context, String iconPrefix) {
        this.context = context;
        // The prefix is lowercased because it becomes the start of drawable resource names looked
        // up in loadDrawables.
        this.iconPrefix = iconPrefix.toLowerCase();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    // Lays the previews out on a square grid of sqrt(previewCount) cells per side.
    private PreviewItem computeItemPosition(int position, PreviewItem dest) {
        // Falls linearly from 80 for the first item toward 0 for the last; with previewCount 4,
        // position 1 gives (1 - 1/3) * 80 = 53.
        int alpha = (int) ((1 - 1.0f * position / (previewCount - 1)) * 80);
        int side = (int) Math.sqrt(previewCount);
        // Cell side is what remains after inner padding on both edges and side + 1 gaps; e.g.
        // iconSize 100, innerPadding 10, previewPadding 4, previewCount 4 gives side 2, width (100
        // - 20 - 12) / 2 = 34, scale 0.34.
        int width = (getIntrinsicHeight() - 2 * innerPadding - (side + 1) * previewPadding) / side;
        float scale = 1.0f * width / getIntrinsicHeight();

        // Column is position % side and row is position / side, each preceded by one gap per cell
        // up to it; in the example above, position 3 lands at x = y = 34 + 8 = 42.
        float x = (position % side) * width + previewPadding * (position % side + 1);
        float y = (position / side) * width + previewPadding * (position / side + 1);
        // Reusing the passed item lets draw avoid an allocation per preview per frame.
        if (dest == null) {
            dest = new PreviewItem(x, y, scale, alpha);
        } else {
            dest.x = x;
            dest.y = y;
            dest.scale = scale;
            dest.alpha = alpha;
        }
        return dest;
    }

    private void drawItem(Canvas canvas, PreviewItem pi) {
        // The outer save/restore keeps each item's translate and scale from piling onto the next
        // item's.
        canvas.save();
        // innerPadding is added here, so the grid coordinates from computeItemPosition are
        // relative to the padded area.
        canvas.translate(pi.x + innerPadding, pi.y + innerPadding);
        canvas.scale(pi.scale, pi.scale);
        if (pi.drawable != null) {
            canvas.save();
            Rect bounds = pi.drawable.getBounds();
            // A drawable with non-empty bounds is shifted to the origin and stretched to the
            // intrinsic size before the cell scale shrinks it; zero-size bounds skip this and
            // avoid dividing by zero.
            if (bounds.width() != 0 && bounds.height() != 0) {
                canvas.translate(-bounds.left, -bounds.top);
                canvas.scale(getIntrinsicWidth() / bounds.width(),
                        getIntrinsicHeight() / bounds.height());
            }
            pi.drawable.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    private static ArrayList<Drawable> loadDrawables(ComponentName componentName, String prefix,
                                                     int iconSize, Context context,
                                                     int previewCount, boolean themed) {
        if (componentName == null)
            return null;
        try {
            String packageName = componentName.getPackageName();
            // Opens the target package's resources; an unknown package throws, and the catch below
            // then returns null.
            Context tmpContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources resources = tmpContext.getResources();
            ArrayList<Drawable> drawables = new ArrayList<>();
            Rect bounds = null;
            for (int i = 0; i < previewCount; i++) {
                int id = resources.getIdentifier(prefix + "_" + i, "drawable", packageName);
                // Loading stops at the first missing name, so with prefix_0 and prefix_2 but no
                // prefix_1 only one drawable is returned.
                if (id == 0) {
                    break;
                }

                Drawable drawable = null;
                try {
                    drawable = DrawableUtils.getDrawableFromResources(resources, id);
                } catch (Exception e) {
                    // a failed load ends the list below
                }

                if (drawable == null) {
                    break;
                }
                // One Rect of iconSize square is created and shared as the bounds of every loaded
                // drawable.
                if (null == bounds) {
                    bounds = new Rect(0, 0, iconSize, iconSize);
                }

                // When themed, the raw drawable is replaced by a bitmap rendered by the theme
                // agent at iconSize.
                if (themed) {
                    Bitmap themeIcon = XThemeAgent.getInstance().getThemeIcon(context, null,
                            drawable, iconSize, iconSize);
                    drawable = new BitmapDrawable(resources, themeIcon);
                }

                drawable.setBounds(bounds);
                drawables.add(drawable);
            }
            return drawables;
        } catch (Exception e) {
            LauncherLog.error("VirtualFolderIcon getDrawables:" + e);
            return null;
        }
    }

    public static boolean isSupported(ComponentName componentName, String prefix, Context context) {
        if (componentName == null)
            return false;
        try {
            // Probes for a single entry, so support means prefix_0 exists and loads; the size of 1
            // is irrelevant to that check.
            ArrayList<Drawable> the = loadDrawables(componentName, prefix, 1, context, 1, false);
            boolean supported = (the != null && !the.isEmpty());
            LauncherLog.info("VirtualFolderIcon ,shortcutInfo:" +
                    componentName + ", supported ? " + supported);
            return supported;
        } catch (Exception e) {
            LauncherLog.error("VirtualFolderIcon support :" + e);
            return false;
        }
    }

    public void updateIcon(ComponentName componentName) {
        LauncherAppState launcherAppState = LauncherAppState.peekInstance();
        if (launcherAppState == null)
            return;
        previewCount = launcherAppState.getProfile().folderPreviewNum;
        previewPadding = context.getResources().getDimensionPixelSize(R.dimen.folder_icon_preview_padding);
        iconSize = launcherAppState.getDeviceProfile().iconSizePx;
        LauncherLog.info("VirtualFolderIcon " + iconPrefix + ", iconSize=" + iconSize +
                ",folderPreviewNum=" + previewCount);
        previewDrawables = loadDrawables(componentName, iconPrefix, iconSize, context, previewCount, true);
        baseIcon = new BitmapDrawable(context.getResources(), FolderIcon.getThemeFolderIcon(false));
        // A LightingColorFilter with multiplier 0 replaces each colour channel with the added
        // constant, turning the base icon into a flat dark grey shape.
        if (Utilities.shouldTintFolderIcon(context) && !FolderUtils.isBigFolderEnabled())
            baseIcon.setColorFilter(new LightingColorFilter(0, 0xFF2C2C2C));
        baseIcon.setBounds(0, 0, iconSize, iconSize);
        innerPadding = context.getResources().getDimensionPixelSize(R.dimen.folder_preview_padding);
    }

    @Override
    public void draw(Canvas canvas) {
        baseIcon.draw(canvas);
        // Draws no more than previewCount items, and none when loading failed and left the list
        // null.
        int folderNum = previewDrawables == null ? 0 : Math.min(previewDrawables.size(), previewCount);
        for (int i = 0; i < folderNum; i++) {
            PreviewItem previewItem = computeItemPosition(i, currentItem);
            previewItem.drawable = previewDrawables.get(i);
            drawItem(canvas, previewItem);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicHeight() {
        return iconSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return iconSize;
    }

    /**
     * Per-cell drawing state filled by computeItemPosition and consumed by drawItem.
     */
    class PreviewItem {
        float x;
        float y;
        float scale;
        int alpha;
        Drawable drawable;

        PreviewItem(float x, float y, float scale, int alpha) {
            this.x = x;
            this.y = y;
            this.scale = scale;
        }
    }
}
