/*
 * Stand-in for SystemUI's plugin and shared libraries, which no registry serves:
 * the base type of a plug-in.
 */
package com.android.systemui.plugins;

public interface Plugin {
}
