/*
 * Sizes a folder as one cell enlarged by the padding in each direction and ignores inv. For
 * example, a 100×120 icon with padding 10 gives 110×130.
 */
package com.transsion.xlauncher.folder;

import android.util.Size;

import com.android.launcher3.InvariantDeviceProfile;

public class SimpleFolderSizeProvider implements FolderSizeProvider {
    @Override
    public Size getFolderSize(int icon_width, int icon_height, int padding, InvariantDeviceProfile inv) {
        return new Size(icon_width + padding, icon_height + padding);
    }
}
