/*
 * Keeps a cached dark-color extraction of the system wallpaper and pushes updates to registered
 * listeners. The constructor registers for wallpaper color changes on the main looper and extracts
 * the initial colors. onColorsChanged re-extracts and notifies, while getMainColor and
 * isDarkTextSupported read the cached result.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import android.annotation.TargetApi;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.util.LazyHolder;
import com.android.systemui.shared.system.TonalCompat;

import java.util.ArrayList;

@TargetApi(28)
public class WallpaperTonalTracker implements WallpaperManager.OnColorsChangedListener {
    public static final LazyHolder<WallpaperTonalTracker> INSTANCE = new LazyHolder<>(c -> new WallpaperTonalTracker(c));

    /**
     * Set before the singleton is first created to share an existing extractor; it is read only in
     * the constructor.
     */
    public static TonalCompat sharedTonalCompat;
    private TonalCompat.ExtractionInfo darkColors;
    private final ArrayList<TonalColorsListener> listeners = new ArrayList<>();
    private final TonalCompat tonalCompat;
    private final WallpaperManager wallpaperManager;

    public interface TonalColorsListener {
        void onTonalColorsChanged(WallpaperTonalTracker wallpaperTonalTracker);
    }

    private WallpaperTonalTracker(Context context) {
        this.wallpaperManager = context.getSystemService(WallpaperManager.class);
        TonalCompat shared = sharedTonalCompat;
        if (shared != null) {
            this.tonalCompat = shared;
        } else {
            this.tonalCompat = new TonalCompat(context);
        }
        this.wallpaperManager.addOnColorsChangedListener(this, new Handler(Looper.getMainLooper()));
        // Flag 1 selects the system wallpaper.
        this.darkColors = this.tonalCompat.extractDarkColors(this.wallpaperManager.getWallpaperColors(1));
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice; removeListener drops one
     * occurrence.
     */
    public void addListener(TonalColorsListener listener) {
        this.listeners.add(listener);
    }

    public int getMainColor() {
        return this.darkColors.mainColor;
    }

    public void removeListener(TonalColorsListener listener) {
        this.listeners.remove(listener);
    }

    public boolean isDarkTextSupported() {
        return this.darkColors.supportsDarkText;
    }

    @Override
    public void onColorsChanged(WallpaperColors wallpaperColors, int which) {
        // Changes that do not include the system wallpaper are ignored.
        if ((which & 1) != 0) {
            this.darkColors = this.tonalCompat.extractDarkColors(wallpaperColors);
            // Iterates over a copy so listeners may add or remove themselves during the callback;
            // null entries are skipped.
            for (TonalColorsListener listener : this.listeners.toArray(new TonalColorsListener[0])) {
                if (listener != null) {
                    listener.onTonalColorsChanged(this);
                }
            }
        }
    }
}
