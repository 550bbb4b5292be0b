/*
 * Clips a view to rounded corners by turning on outline clipping and installing a
 * RoundedOutlineProvider with the given radius.
 */
package com.transsion.xlauncher.library.widget;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

public class OutlineClipper {
    private View view;

    public OutlineClipper(View view) {
        this.view = view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyRoundedOutline(float cornerRadius) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new RoundedOutlineProvider(cornerRadius));
    }
}
