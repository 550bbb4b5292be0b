package com.android.launcher3;

import android.animation.ObjectAnimator;
import android.util.FloatProperty;
import android.util.IntProperty;
import android.util.Log;
import android.view.View;

/**
 * Sets the alpha, scale and translation of views in one place, so the launcher's effects can log
 * what they change.
 */
public class ViewAlphaUtils {

    private static final String TAG = "ViewAlphaUtils";

    public static boolean logEnabled = false;

    public static void setAlpha(View view, float alpha) {
        if (view == null) {
            return;
        }
        if (logEnabled) {
            Log.d(TAG, "setAlpha " + view + " " + alpha);
        }
        view.setAlpha(alpha);
    }

    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (logEnabled) {
            Log.d(TAG, "setVisibility " + view + " " + visibility);
        }
        view.setVisibility(visibility);
    }

    public static void setViewAlpha(View view, float alpha) {
        setAlpha(view, alpha);
    }

    public static void applyAlpha(View view, float alpha) {
        setAlpha(view, alpha);
    }

    public static void setScale(View view, float scaleX, float scaleY) {
        if (view == null) {
            return;
        }
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
    }

    public static void setTranslationY(View view, float translationY) {
        if (view == null) {
            return;
        }
        if (logEnabled) {
            Log.d(TAG, "setTranslationY " + view + " " + translationY);
        }
        view.setTranslationY(translationY);
    }

    public static <T> ObjectAnimator ofFloat(T target, FloatProperty<T> property, float from, float to) {
        return ObjectAnimator.ofFloat(target, property, from, to);
    }

    /** Writes the value to the target's property. */
    @SuppressWarnings("unchecked")
    public static void setPropertyValue(Object target, FloatProperty property, float value) {
        if (logEnabled) {
            Log.d(TAG, "setPropertyValue " + target + " " + property.getName() + " " + value);
        }
        property.setValue(target, value);
    }

    public static <T> ObjectAnimator animateInt(T target, IntProperty<T> property, int to) {
        return ObjectAnimator.ofInt(target, property, to);
    }
}
