/*
 * BiConsumer for a map's forEach that parses each String value into a download task info and
 * stores it in the shared concurrent map.
 */
package com.android.launcher3.model;

import android.text.TextUtils;

import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public final class PalmStoreTaskInfoCollector implements BiConsumer {
    public final ConcurrentHashMap infoMap;

    public PalmStoreTaskInfoCollector(ConcurrentHashMap infoMap) {
        this.infoMap = infoMap;
    }

    @Override
    public final void accept(Object key, Object value) {
        String packageName = (String) key;
        // Non-String values and entries whose parsed package name is empty are skipped; the map is
        // keyed by the parsed package, not the incoming key, so a later duplicate replaces an
        // earlier one.
        if (value instanceof String) {
            PalmStoreDownLoadTaskInfo taskInfo = PalmStoreDownLoadTaskInfo.toPalmStoreDownLoadTaskInfo((String) value);
            if (!TextUtils.isEmpty(taskInfo.getPkgName())) {
                infoMap.put(taskInfo.getPkgName(), taskInfo);
            }
        }
    }
}
