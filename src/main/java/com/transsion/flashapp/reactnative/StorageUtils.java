/*
 * Reports free bytes on the data partition as block size times available blocks, e.g. 4096-byte
 * blocks with 1000 free gives 4,096,000 bytes.
 */
package com.transsion.flashapp.reactnative;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    public static long getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();

        long availableBlocks = statFs.getAvailableBlocksLong();
        return blockSize * availableBlocks;
    }
}
