package com.transsion.widgetslib.view.shape;

import android.graphics.RectF;

/**
 * A rounded rectangle being animated: its bounds and corner radius.
 */
public class RoundRectInfo {
    public final RectF rect = new RectF();
    public float radius;
}
