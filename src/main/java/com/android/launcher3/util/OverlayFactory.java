/*
 * Marker interface that declares no methods.
 */
package com.android.launcher3.util;

public interface OverlayFactory {
}
