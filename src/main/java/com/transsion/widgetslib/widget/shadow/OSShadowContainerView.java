package com.transsion.widgetslib.widget.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container whose content casts the OS card shadow: it lifts itself by a small elevation and
 * leaves its children unclipped so the shadow shows around them.
 */
public class OSShadowContainerView extends FrameLayout {

    private static final float ELEVATION_DP = 4f;

    public OSShadowContainerView(Context context) {
        this(context, null);
    }

    public OSShadowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(ELEVATION_DP * getResources().getDisplayMetrics().density);
        setClipChildren(false);
        setClipToPadding(false);
    }
}
