/*
 * Stand-in for the OkGo 2 HTTP library (com.lzy.okgo, not served): cache modes. The stand-in
 * keeps no HTTP cache, so every request asks the network.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE
}
