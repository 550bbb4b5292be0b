package app.icon.cache;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Optional;

/**
 * A loaded icon ad with the time it was loaded; it may be shown until its lifetime runs out.
 */
public class CachedAd {
    private final NativeAd nativeAd;
    private final long loadTime;
    private final long lifetime;
    private boolean clicked;

    public CachedAd(NativeAd nativeAd, long lifetime) {
        this.nativeAd = nativeAd;
        this.lifetime = lifetime;
        this.loadTime = System.currentTimeMillis();
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadTime >= lifetime;
    }

    /**
     * Ready to show: not expired and with an icon to show.
     */
    public boolean isReady() {
        return !isExpired() && nativeAd.getIcon() != null;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public Optional<ClickTrackedAd> asClickTracked() {
        return this instanceof ClickTrackedAd ? Optional.of((ClickTrackedAd) this) : Optional.empty();
    }

    public void destroy() {
        nativeAd.destroy();
    }
}
