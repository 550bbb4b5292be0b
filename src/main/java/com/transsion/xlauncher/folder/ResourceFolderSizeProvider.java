/*
 * Big-folder size read from resources. On a 4- or 5-column grid it spans two cells wide minus
 * twice a column-specific padding, and one cell plus padding high. For example, an icon width of
 * 100 with a dimension of 8 gives a width of 184. Any other column count, or a computed width of
 * 0, falls back to one cell plus padding in each direction.
 */
package com.transsion.xlauncher.folder;

import android.content.res.Resources;
import android.util.Size;

import com.android.launcher3.InvariantDeviceProfile;
import com.transsion.itel.launcher.R;

public class ResourceFolderSizeProvider implements FolderSizeProvider {
    Resources resources;
    public ResourceFolderSizeProvider(Resources res){
        this.resources = res;
    }

    @Override
    public Size getFolderSize(int icon_width, int icon_height, int padding, InvariantDeviceProfile inv) {
        int width = 0, height = 0;

        if (inv.numColumns == 4) {
            width = 2 * icon_width - resources.getDimensionPixelSize(R.dimen.big_folder_2_2_padding_column4) * 2;
        } else if (inv.numColumns == 5){
            width = 2 * icon_width - resources.getDimensionPixelSize(R.dimen.big_folder_2_2_padding_column5) * 2;
        }

        height = 1 * icon_height + padding;
        if (width != 0) {
            return new Size(width, height);
        }
        return new Size(icon_width + padding, icon_height + padding);
    }
}
