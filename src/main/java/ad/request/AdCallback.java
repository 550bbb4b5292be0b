/*
 * Base callback with empty hooks for one loaded AdItem or a list; subclasses override only what
 * they need.
 */
package ad.request;

import app.ad.event.AdEventTracker;
import app.ad.image.AdItem;

import java.util.List;

public abstract class AdCallback extends AdEventTracker {

    public void onAdItemLoaded(AdItem adItem) {
    }

    public void onAdsLoaded(List<AdItem> adItems) {
    }

}
