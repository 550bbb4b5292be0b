/*
 * Captures the generic type Map<String, PalmStoreDownLoadTaskInfo> as a fastjson TypeReference, so
 * parsing can build a map with that value type.
 */
package com.android.launcher3.util;

import com.alibaba.fastjson.TypeReference;
import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;

import java.util.Map;

class PalmStoreTaskInfoMapType extends TypeReference<Map<String, PalmStoreDownLoadTaskInfo>> {

    PalmStoreTaskInfoMapType(CloudFolderUtils utils) {}
}
