package app.icon.cache;

import com.admob.icon.ads.config.IconAdScene;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.EnumMap;
import java.util.Map;

/**
 * An icon ad whose clicks are made by the app (a touch on its media view). A click uses the ad up:
 * every scene showing it is told to take it down.
 */
public class ClickTrackedAd extends CachedAd {
    private final Map<IconAdScene, Runnable> sceneListeners = new EnumMap<>(IconAdScene.class);
    private boolean used;

    public ClickTrackedAd(NativeAd nativeAd, long lifetime) {
        super(nativeAd, lifetime);
    }

    /**
     * What a scene does when the ad is used up.
     */
    public void addListener(IconAdScene scene, Runnable onUsed) {
        sceneListeners.put(scene, onUsed);
    }

    /**
     * The scene no longer shows the ad.
     */
    public void abandonScene(IconAdScene scene) {
        sceneListeners.remove(scene);
    }

    public boolean isUsed() {
        return used;
    }

    public void requestClick() {
        if (used) {
            return;
        }
        used = true;
        getNativeAd().performClick(null);
        Runnable[] listeners = sceneListeners.values().toArray(new Runnable[0]);
        sceneListeners.clear();
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
