/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the platform versions that the reflective calls tell apart.
 */
package com.android.systemui.shared.util;

import android.os.Build;

public class Util {
    public static final boolean ANDROID_S = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    public static final boolean ANDROID_T = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
}
