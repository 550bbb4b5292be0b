package app.launcher.color;

/**
 * Whether the icon style screen offers icon colours; the theme must also support themed icons
 * for the colour row to show.
 */
public class ColorConfig {
    public static boolean colorEnabled = true;
}
