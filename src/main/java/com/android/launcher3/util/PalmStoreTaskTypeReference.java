/*
 * Captures the full generic type of a String-keyed map of PalmStoreDownLoadTaskInfo so fastjson
 * can deserialize into it; the constructor argument is ignored.
 */
package com.android.launcher3.util;

import com.alibaba.fastjson.TypeReference;
import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;

import java.util.Map;

class PalmStoreTaskTypeReference extends TypeReference<Map<String, PalmStoreDownLoadTaskInfo>> {

    PalmStoreTaskTypeReference(CloudFolderUtils cloudFolderUtils){
    }
}
