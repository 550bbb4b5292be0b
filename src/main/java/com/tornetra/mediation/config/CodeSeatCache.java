/*
 * Keeps a process-wide, in-memory cache of at most ten code seats keyed by their codeSeatId,
 * reached through a lazily created singleton. Seats enter one at a time through insertCodeSeat,
 * which drops an entry once ten are held. updateCodeSeat only refreshes seats already cached, and
 * getCodeSeat returns null on a miss. The backing ConcurrentHashMap lets these calls run from
 * different threads.
 */
package com.tornetra.mediation.config;

import com.cloud.hisavana.sdk.common.util.SdkLogger;
import com.tornetra.mediation.bean.CloudControlConfig;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class for caching code seat configurations
 */
public class CodeSeatCache {

    private static final String TAG = "f";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built cache.
     */
    public static volatile CodeSeatCache instance;

    private final ConcurrentHashMap<String, CloudControlConfig.CodeSeat> codeSeatMap = new ConcurrentHashMap<>();

    private CodeSeatCache() {

    }

    public static CodeSeatCache getInstance() {
        if (instance == null) {
            synchronized (CodeSeatCache.class) {
                if (instance == null) {
                    instance = new CodeSeatCache();
                }
            }
        }
        return instance;
    }

    public void insertCodeSeat(CloudControlConfig.CodeSeat value) {
        if (value == null) {
            return;
        }
        SdkLogger.getInstance().debug(TAG, "insertCodeSeat before ");
        // The size check runs before the put, so with ten entries held one is removed first;
        // ConcurrentHashMap iteration order is unspecified, so the evicted key is not necessarily
        // the oldest.
        if (codeSeatMap.size() >= 10) {
            SdkLogger.getInstance().debug(TAG, "insertCodeSeat codeSeatMap.size() >= CAPACITY ");
            // evict one entry to keep the cache at its capacity of 10
            Set<String> keys = codeSeatMap.keySet();
            if (keys.iterator().hasNext()) {
                codeSeatMap.remove(keys.iterator().next());
            }
        }

        // ConcurrentHashMap rejects null keys, so a seat whose codeSeatId is null makes this put
        // throw.
        codeSeatMap.put(value.codeSeatId, value);
        SdkLogger.getInstance().debug(TAG, "insertCodeSeat codeSeatMap.size " + codeSeatMap.size());
    }

    public CloudControlConfig.CodeSeat getCodeSeat(String key) {
        CloudControlConfig.CodeSeat value = codeSeatMap.get(key);
        SdkLogger.getInstance().debug(TAG, "getCodeSeat codeSeatId " + key);
        if (value == null) {
            SdkLogger.getInstance().debug(TAG, "getCodeSeat value is null");
            return null;
        }
        return value;
    }

    public void clearCache() {
        SdkLogger.getInstance().debug(TAG, "clearCache");
        codeSeatMap.clear();
    }

    public void updateCodeSeat(List<CloudControlConfig.CodeSeat> value) {
        if (value == null) {
            return;
        }
        SdkLogger.getInstance().debug(TAG, "updateCodeSeat codeSeatMap.size " + codeSeatMap.size());
        for (CloudControlConfig.CodeSeat codeSeat : value) {
            // Ids not already cached are skipped, so this never grows the cache or triggers
            // eviction.
            if (codeSeatMap.containsKey(codeSeat.codeSeatId)) {
                codeSeatMap.remove(codeSeat.codeSeatId);
                codeSeatMap.put(codeSeat.codeSeatId, codeSeat);
            }
        }
    }
}
