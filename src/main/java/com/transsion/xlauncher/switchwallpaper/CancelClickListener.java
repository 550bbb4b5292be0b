/*
 * Dialog button handler that only dismisses the dialog; the widget passed to the constructor is
 * not kept.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(SwitchWallpaperWidget widget) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
