package com.android.launcher3;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Sets and animates the view properties of the all-apps transition; the plain sets go through
 * {@link ViewAlphaUtils}.
 */
public class ViewPropertyUtils {

    public static void setViewAlpha(View view, float alpha) {
        ViewAlphaUtils.setAlpha(view, alpha);
    }

    public static void setViewTranslationY(View view, float translationY) {
        ViewAlphaUtils.setTranslationY(view, translationY);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * An animator of the named float property between the values.
     */
    public static ObjectAnimator animateProperty(View view, String property, float... values) {
        return LauncherAnimUtils.track(ObjectAnimator.ofFloat(view, property, values));
    }

    /**
     * An animator of the view by the given property values holder.
     */
    public static ObjectAnimator animateWithHolder(View view, PropertyValuesHolder holder) {
        return LauncherAnimUtils.track(ObjectAnimator.ofPropertyValuesHolder(view, holder));
    }
}
