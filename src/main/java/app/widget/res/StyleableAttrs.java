package app.widget.res;

import com.transsion.itel.launcher.R;

/**
 * Styleable attribute sets of the OS widgets, read like R.styleable.
 */
public final class StyleableAttrs {
    public static final int[] OS_SECTION_SEEKBAR = R.styleable.OSSectionSeekbar;
}
