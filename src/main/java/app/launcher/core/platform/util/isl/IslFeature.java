package app.launcher.core.platform.util.isl;

import android.content.Context;

import java.util.Locale;

/**
 * Whether the clock widget shows the Hijri (Islamic) date line by default: for users whose
 * language is Arabic, or whose locale asks for an Islamic calendar.
 */
public final class IslFeature {

    private IslFeature() {
    }

    public static boolean isAvailable(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String calendar = locale.getUnicodeLocaleType("ca");
        return "ar".equals(locale.getLanguage()) || (calendar != null && calendar.startsWith("islamic"));
    }
}
