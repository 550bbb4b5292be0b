/*
 * Draws notification badges as a filled circle bitmap placed at the top-right corner of an icon
 * rect. The circle's side keeps the ratio of 12dp to 52dp applied to the size passed as maxCount,
 * so a 52dp icon gets a 12dp badge. refresh and updateForCount rebuild the bitmap when the device
 * profile's icon size changes. The bitmap is built only on Marshmallow and above, and draw returns
 * early when it is missing. A grayscale filter and a destination rect are cached across draw
 * calls.
 */
package com.transsion.xlauncher.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;

public class BadgeRenderer {

    /**
     * Shared by all instances; every constructor overwrites it with the default badge color
     * resource, and updateForCount reuses whatever value is there.
     */
    public static int badgeColor = -1;
    

    private final IconPalette palette;
    private final Paint paint;
    private Bitmap bitmap = null;
    private int badgeSize;
    private int maxCount;
    private ColorMatrixColorFilter colorMatrixColorFilter;
	private RectF rect;

    /**
     * maxCount is used as the icon size in pixels. For example, at density 3 with maxCount 156,
     * 52dp is 156px and 12dp is 36px, so badgeSize is 36 / 156 * 156 = 36.
     */
    public BadgeRenderer(final Context context, int maxCount) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        final Resources resources = context.getResources();
        final float iconSize = Utilities.pxFromDp(52.0f, resources.getDisplayMetrics());
        final float badgeSize = (float) Utilities.pxFromDp(12.0f, resources.getDisplayMetrics());

        this.maxCount = maxCount;
        this.badgeSize = (int) (badgeSize / iconSize * maxCount);
        BadgeRenderer.badgeColor = ContextCompat.getColor(context, R.color.default_badge_color);
        
        
        new ShadowMask(resources.getDimensionPixelSize(R.dimen.badge_small_padding));
        new ShadowMask(resources.getDimensionPixelSize(R.dimen.badge_large_padding));
        int dynamicUiColor = ContextCompat.getColor(context, R.color.badge_color);
        final SharedPreferences prefs = Utilities.getPrefs(context);
        // When the dynamic UI preference is on, the palette color becomes extracted slot 4 if that
        // slot holds a usable value; otherwise the badge_color resource stays.
        final boolean enableDynamicUi = prefs.getBoolean("pref_enableDynamicUi", false);
        if (enableDynamicUi) {
            ExtractedColors extractedColors = new ExtractedColors();
            extractedColors.loadColors(context);
            dynamicUiColor = extractedColors.getColor(4, dynamicUiColor);
        }
        this.palette = new IconPalette(dynamicUiColor);
        
        if(Utilities.ATLEAST_MARSHMALLOW){
        	bitmap = createCircleBitmap(badgeColor, this.badgeSize);
        }
    }
    
    /**
     * Draws a circle that fills a square ARGB bitmap of side size. The radius uses integer
     * halving, so an odd size such as 37 gets radius 18.
     */
    private Bitmap createCircleBitmap(int color, int size){
    	int r = size / 2;
    	
    	Canvas canvas = new Canvas();
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    	Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    	canvas.setBitmap(b);
    	
    	paint.setColor(color);
    	
    	canvas.drawCircle(r, r, r, paint);
    	
    	return b;
    }

    /**
     * Moves the origin to the icon rect's top-right corner. The badge is then shifted left by its
     * height minus a capped point.x and up by a capped point.y, each cap being a quarter of the
     * badge height. For example, height 36 and point (4, 20) give a quarter of 9, translateX -32
     * and translateY -9.
     */
    public void draw(final Canvas canvas, final Rect rect, final Point point, final boolean isGrayScaled, @IntRange(from = 0L, to = 255L) final int alpha) {
        if (this.bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(rect.right, rect.top);
        this.paint.reset();
        if (isGrayScaled) {
            if (this.colorMatrixColorFilter == null) {
                final ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0.0f);
                this.colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            }
            this.paint.setColorFilter(this.colorMatrixColorFilter);
        } else {
            // paint.reset has already cleared the filter; the cached one is dropped as well, so
            // the next gray draw builds it again.
            this.colorMatrixColorFilter = null;
        }
        final int height = this.bitmap.getHeight();
        final float n = height;
        // integer division: a quarter of the badge height, rounded down
        final float quarter = height / 4;
        final float min = Math.min(quarter, point.x);
        final float translateX = -1.0f * (n - min);
        final float translateY = -1.0f * Math.min(quarter, point.y);
        this.paint.setAlpha(alpha);
        // Below full opacity the badge is also scaled, from half size at alpha 0 toward full size
        // at 255. For example, height 36 and alpha 127 give (0.249 + 0.5) * 36, which truncates to
        // 26 px.
        if (alpha < 255) {
            final int size = (int) ((alpha * 0.5f / 255.0f + 0.5f) * n);
            final Bitmap bitmap = this.bitmap;
            final int left = (int) translateX;
            final int top = (int) translateY;
            if(this.rect == null){
            	this.rect = new RectF();
            }
            this.rect.set(left, top, left + size, top + size);
            canvas.drawBitmap(bitmap, (Rect) null, this.rect, this.paint);
        } else {
            canvas.drawBitmap(this.bitmap, translateX, translateY, this.paint);
        }
        canvas.restore();
    }

    /**
     * Rebuilds only when the profile's icon size differs from the size last used; a null context
     * or a null device profile leaves the badge as it is.
     */
    public void refresh(Context context){
        if (context != null && LauncherAppState.getInstance().getDeviceProfile() != null) {
            if (maxCount != LauncherAppState.getInstance().getDeviceProfile().iconSizePx) {
                updateForCount(context, LauncherAppState.getInstance().getDeviceProfile().iconSizePx);
            }
        }
    }

    /**
     * Uses the same size derivation as the constructor, but keeps the static badgeColor rather
     * than reloading it.
     */
    public void updateForCount(Context context, final int maxCount) {
        final Resources resources = context.getResources();
        final float iconSize = Utilities.pxFromDp(52.0f, resources.getDisplayMetrics());
        final float badgeSize = (float) Utilities.pxFromDp(12.0f, resources.getDisplayMetrics());
        this.maxCount = maxCount;
        this.badgeSize = (int) (badgeSize / iconSize * maxCount);
        if(Utilities.ATLEAST_MARSHMALLOW){
        	this.bitmap = createCircleBitmap(badgeColor, this.badgeSize);
        }
    }

    /**
     * Draws an alpha-only circle at the current badge size, inset by padding. It reads badgeSize
     * from the outer instance, so it must be constructed after badgeSize is set.
     */
    private class ShadowMask {
        private final Paint circlePaint;
        private final Bitmap mask;

        public ShadowMask(final int padding) {
            this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            this.mask = Bitmap.createBitmap(BadgeRenderer.this.badgeSize, BadgeRenderer.this.badgeSize, Bitmap.Config.ALPHA_8);
            final Canvas canvas = new Canvas();
            canvas.setBitmap(this.mask);
            canvas.drawCircle(BadgeRenderer.this.badgeSize / 2, BadgeRenderer.this.badgeSize / 2, BadgeRenderer.this.badgeSize / 2 - padding, this.circlePaint);
        }
    }
}
