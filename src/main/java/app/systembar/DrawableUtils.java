/*
 * Thin wrappers over ResourcesCompat.getDrawable that take either a Context or a Resources. The
 * variants without a theme pass null.
 */
package app.systembar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public class DrawableUtils {
    public static Drawable getDrawable(Context context, int resId) {
        // The drawable is loaded with no theme, so it cannot resolve theme attributes.
        return getDrawableWithTheme(context, resId, null);
    }

    public static Drawable getDrawableWithTheme(Context context, int resId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }

    public static Drawable getDrawableFromResources(Resources resources, int resId) {
        return getDrawableFromResourcesWithTheme(resources, resId, null);
    }

    public static Drawable getDrawableFromResourcesWithTheme(Resources resources, int resId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, resId, theme);
    }
}
