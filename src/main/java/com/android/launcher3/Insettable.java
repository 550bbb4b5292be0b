package com.android.launcher3;

import android.graphics.Rect;

/**
 * A view that lays itself out inside the window insets (status bar, navigation bar, cut-outs)
 * that the launcher's root layout hands down to it.
 */
public interface Insettable {

    void setInsets(Rect insets);
}
