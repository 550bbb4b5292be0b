/*
 * Holds three private thread-safe maps from string keys to arbitrary objects, each created empty
 * with the instance.
 */
package com.transsion.apiinvoke.invoke.connect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionStore {

    private Map<String, Object> sessionMap = new ConcurrentHashMap<>();
    private Map<String, Object> attributeMap = new ConcurrentHashMap<>();

    private Map<String, Object> cacheMap = new ConcurrentHashMap<>();

}
