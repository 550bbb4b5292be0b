package lib.common.core.search.util;

import android.os.Build;

/**
 * Platform version checks of the search screen.
 */
public final class VersionUtils {
    /**
     * Android 13 (API 33) or newer, where audio files need READ_MEDIA_AUDIO.
     */
    public static final boolean ATLEAST_T = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

    private VersionUtils() {
    }
}
