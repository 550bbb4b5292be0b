/*
 * Declares an empty interface; it has no methods for implementers to provide.
 */
package com.bravotix.zeroscreen.overlay.window;

public interface OverlayCallback {
}
