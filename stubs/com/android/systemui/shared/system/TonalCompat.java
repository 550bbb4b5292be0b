/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the main colour of a wallpaper and whether dark text reads on it.
 */
package com.android.systemui.shared.system;

import android.app.WallpaperColors;
import android.content.Context;
import android.graphics.Color;

public class TonalCompat {

    public TonalCompat(Context context) {
    }

    public ExtractionInfo extractDarkColors(WallpaperColors colors) {
        ExtractionInfo info = new ExtractionInfo();
        if (colors == null) {
            info.mainColor = Color.BLACK;
            return info;
        }
        info.mainColor = colors.getPrimaryColor().toArgb();
        info.supportsDarkText =
                (colors.getColorHints() & WallpaperColors.HINT_SUPPORTS_DARK_TEXT) != 0;
        return info;
    }

    public static class ExtractionInfo {
        public int mainColor;
        public boolean supportsDarkText;
    }
}
