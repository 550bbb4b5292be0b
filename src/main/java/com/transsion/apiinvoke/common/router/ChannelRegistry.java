/*
 * Process-wide registry of channels held in static maps, with a lazily created singleton. Lookups
 * run through static methods and synchronize on the channelEntities map, so the instance carries
 * no state of its own. findByApiName maps an API name to the first channel whose service list
 * contains it.
 */
package com.transsion.apiinvoke.common.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final public class ChannelRegistry {

    private static volatile ChannelRegistry instance;
    private ChannelRegistry() {
    }

    /**
     * Double-checked locking, which relies on the volatile instance field so no thread sees a
     * partly built object.
     */
    public static ChannelRegistry getInstance(){
        if (instance == null) {
            synchronized (ChannelRegistry.class) {
                if (instance == null) {
                    instance = new ChannelRegistry();
                }
            }
        }
        return instance;
    }

    static {
        new ArrayList<>();
    }
    private static Map<String, ChannelEntity> channelEntities = new HashMap<>();
    private static Map<String, Object> extras = new HashMap<>();

    /**
     * Linear scan under the map's lock; entities with null or empty service lists are skipped.
     * Iteration follows HashMap order, so when two channels list the same API, which one is
     * returned is not defined. Each element of channelServices must be non-null because it is the
     * receiver of equals. A null apiName never matches and yields null.
     */
    public static ChannelEntity findByApiName(String apiName) {
        synchronized (channelEntities) {
            for (Map.Entry<String, ChannelEntity> entry : channelEntities.entrySet()) {
                ChannelEntity entity = entry.getValue();
                if (entity == null || entity.channelServices == null || entity.channelServices.length == 0) {
                    continue;
                }
                String[] apiList = entity.channelServices;
                for (String api : apiList) {
                    if (api.equals(apiName)) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks the extras map while holding the channelEntities lock.
     */
    public static void dumpEntities() {
        synchronized (channelEntities) {
            for (Map.Entry entry : extras.entrySet()) {
                String key = (String) entry.getKey();
                String dump = "api ==>> " + " key " + key + " entity : " + entry;
            }
        }
    }

}
