/*
 * Receives the switcher's result on the main thread and lets the drawable finish its spin. When
 * storage was not full, it also stores the result in switching and offers the options dialog.
 */
package com.transsion.xlauncher.switchwallpaper;

class WallpaperLoadCallback implements WallpaperSwitcher.SwitchCallback {

    final RotatingWallpaperDrawable owner;

    WallpaperLoadCallback(RotatingWallpaperDrawable owner) {
        this.owner = owner;
    }

    public void onResult(boolean result, boolean needShowTip) {
        if (needShowTip) {
            owner.finishIfElapsed(owner);
        } else {
            owner.switching = result;
            owner.showPermissionDialog(owner, owner.switching);
            owner.finishIfElapsed(owner);
        }

    }
}
