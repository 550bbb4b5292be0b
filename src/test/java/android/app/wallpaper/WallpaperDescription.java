package android.app.wallpaper;

/**
 * Host support, not app code: Robolectric 4.18.1's WallpaperManager shadow declares methods that
 * take this Android 16 class, which the SDK 35 android-all jar lacks, so any use of the wallpaper
 * manager fails while the shadow loads. Only the type is needed; nothing creates it.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
