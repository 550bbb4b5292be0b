/*
 * Lets an ad item ask its owner whether it may be shown, and tell the owner when the item is
 * released.
 */
package app.ad.event;

import app.ad.image.AdItem;

public interface AdViewListener {
    boolean isItemShowable(AdItem item);
    void onItemReleased(AdItem item);
}
