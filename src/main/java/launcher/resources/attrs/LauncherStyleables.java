package launcher.resources.attrs;

import com.transsion.itel.launcher.R;

/**
 * The attribute sets the launcher's drawables read from the theme.
 */
public final class LauncherStyleables {
    /** The progress ring of an icon being installed: its drawable, stroke width and inset. */
    public static final int[] PreloadIconDrawable = R.styleable.PreloadIconDrawable;

    private LauncherStyleables() {
    }
}
