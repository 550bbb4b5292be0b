package lib.widgets.res;

import com.transsion.itel.launcher.R;

/**
 * Drawable ids of the OS widgets, read like R: each hands on R's value for the same name.
 */
public final class Drawables {
    public static final int ic_touch_bg = R.drawable.ic_touch_bg;
}
