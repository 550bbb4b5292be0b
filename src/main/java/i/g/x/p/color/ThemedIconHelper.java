package i.g.x.p.color;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Holds the icon colour and shape that the icon style screen picked (IconStyleManager sets them),
 * for the theme engine that tints and shapes the icons (XThemeImpl). Themed icons are on while a
 * colour is picked.
 */
public class ThemedIconHelper {

    /** The icon style screen (shapes) is offered. */
    public static boolean iconStyleEnabled = true;
    /** Colouring applies only to the themes that support it, not to every theme. */
    public static boolean iconStyleFlag = true;

    private static volatile ColorBean sColorBean;
    private static volatile Drawable sIconDrawable;

    public static boolean isThemedIconOpen(Context context) {
        return !ColorBean.isEmpty(sColorBean);
    }

    public static ColorBean getColorBean(Context context) {
        return sColorBean;
    }

    public static void setColorBean(ColorBean colorBean) {
        sColorBean = colorBean;
    }

    /** The system's two accent colours (Android 12 and up), for icons that follow the system. */
    public static ColorBean createColorBean(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return null;
        }
        return new ColorBean(new int[]{
                context.getColor(android.R.color.system_accent1_500),
                context.getColor(android.R.color.system_accent2_500)});
    }

    public static Drawable getIconDrawable() {
        return sIconDrawable;
    }

    public static void setIconDrawable(Drawable drawable) {
        sIconDrawable = drawable;
    }
}
