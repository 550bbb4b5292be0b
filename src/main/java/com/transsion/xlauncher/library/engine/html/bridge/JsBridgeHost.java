package com.transsion.xlauncher.library.engine.html.bridge;

/**
 * The object that a web engine exposes to the page's JavaScript, as "nativeJs", to receive the
 * page's commands.
 */
public interface JsBridgeHost {
}
