package com.transsion.athena.core;

/**
 * Told when a config fetch ends: its code (0 new config) and whether it came from the cache.
 */
public interface ConfigCallback {
    void onResult(int code, boolean cached);
}
