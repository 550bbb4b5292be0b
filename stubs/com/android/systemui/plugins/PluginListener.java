/*
 * Stand-in for SystemUI's plugin and shared libraries, which no registry serves:
 * told when a plug-in connects or goes.
 */
package com.android.systemui.plugins;

import android.content.Context;

public interface PluginListener<T extends Plugin> {

    void onPluginConnected(T plugin, Context pluginContext);

    default void onPluginDisconnected(T plugin) {
    }
}
