package com.android.launcher3.compat;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

/**
 * An app entry whose badged icon the theme engine can load at a given density.
 */
public interface LoadBadgedIconI {
    ComponentName getComponentName();

    Drawable getBadgedIcon(int density);

    UserHandle getUserHandle();
}
