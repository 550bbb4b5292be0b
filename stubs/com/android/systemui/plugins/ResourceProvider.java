/*
 * Stand-in for SystemUI's plugin and shared libraries, which no registry serves:
 * resource values that a plug-in may override.
 */
package com.android.systemui.plugins;

public interface ResourceProvider extends Plugin {

    int getInt(int resId);

    float getFraction(int resId);

    float getDimension(int resId);

    int getColor(int resId);

    float getFloat(int resId);
}
