package com.bravotix.zeroscreen.hrbird;

/**
 * A set of native methods that a page's script may call, through the bridge it hands out.
 */
public interface INativeInterface {

    JsToAndroidBridge getJsToAndroidBridge();
}
