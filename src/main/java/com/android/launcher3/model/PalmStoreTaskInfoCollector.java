package com.android.launcher3.model;

import android.text.TextUtils;

import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Collects download-task entries into infoMap keyed by package name. Values that are not Strings
 * are skipped, and a later entry for the same package replaces the earlier one.
 */
public final class PalmStoreTaskInfoCollector implements BiConsumer {
    public final ConcurrentHashMap infoMap;

    public PalmStoreTaskInfoCollector(ConcurrentHashMap concurrentHashMap) {
        this.infoMap = concurrentHashMap;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        ConcurrentHashMap concurrentHashMap = this.infoMap;
        String str = (String) obj;
        if (obj2 instanceof String) {
            PalmStoreDownLoadTaskInfo palmStoreDownLoadTaskInfo2 = PalmStoreDownLoadTaskInfo.toPalmStoreDownLoadTaskInfo((String) obj2);
            // Entries with a null or empty package name are dropped.
            if (!TextUtils.isEmpty(palmStoreDownLoadTaskInfo2.getPkgName())) {
                concurrentHashMap.put(palmStoreDownLoadTaskInfo2.getPkgName(), palmStoreDownLoadTaskInfo2);
            }
        }
    }
}
