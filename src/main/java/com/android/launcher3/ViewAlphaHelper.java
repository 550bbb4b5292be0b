package com.android.launcher3;

import android.view.View;

/**
 * Sets a view's alpha and hides it when it is fully transparent, so it takes no touches.
 */
public class ViewAlphaHelper {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
        view.setVisibility(alpha <= 0f ? View.INVISIBLE : View.VISIBLE);
    }
}
