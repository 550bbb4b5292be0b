/*
 * ImageView that shows the popup's triangle pointer as its background, centered inside; setOpenUp
 * rotates it 180 degrees so it points the other way.
 */
package com.transsion.xlauncher.popup;

import android.content.Context;
import android.widget.ImageView;

import com.transsion.itel.launcher.R;

public class TriangleArrow extends ImageView {
    public TriangleArrow(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        setBackgroundResource(R.drawable.popup_container_triangle_arrow);
    }

    public void setOpenUp() {
        setRotation(180F);
    }

    public void setColor(int color) {
    }
}
