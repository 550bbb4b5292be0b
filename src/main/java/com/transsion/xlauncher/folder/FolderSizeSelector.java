/*
 * Chooses a FolderSizeProvider once, in the constructor, from Utilities.isBigFolderEnabled(). It
 * then forwards every getFolderSize call to that provider, so the choice stays fixed for the life
 * of the instance.
 */
package com.transsion.xlauncher.folder;

import android.content.Context;
import android.util.Size;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.Utilities;

public class FolderSizeSelector implements FolderSizeProvider {
    private final FolderSizeProvider delegate;
    public FolderSizeSelector(Context context){
        // big folders take their size from resources, otherwise the plain cell size is used
        if(Utilities.isBigFolderEnabled()){
            delegate = new ResourceFolderSizeProvider(context.getResources());
        }else {
            delegate = new SimpleFolderSizeProvider();
        }
    }

    @Override
    public Size getFolderSize(int icon_width, int icon_height, int pading, InvariantDeviceProfile inv) {
        return delegate.getFolderSize(icon_width, icon_height, pading, inv);
    }
}
