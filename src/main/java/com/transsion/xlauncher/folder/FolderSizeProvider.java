package com.transsion.xlauncher.folder;

import android.util.Size;

import com.android.launcher3.InvariantDeviceProfile;

/**
 * Returns the folder size in the same pixel units as the cell inputs. Implementations may ignore
 * inv.
 */
public interface FolderSizeProvider {

    /**
     *
     * @param cellw icon width
     * @param cellh icon height
     * @param pading folder padding
     * @param inv InvariantDeviceProfile
     * @return the final folder size(w,h)
     */
    Size getFolderSize(int cellw, int cellh, int pading, InvariantDeviceProfile inv);
}
