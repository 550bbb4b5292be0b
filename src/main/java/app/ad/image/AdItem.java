/*
 * Holds one ad ready for display: text fields, main and thumbnail images, score and price, plus
 * the source response ad and request identifiers. Whether it may be shown and its release both go
 * through an optional AdViewListener. canShow asks that listener, and release notifies it once and
 * then detaches it, so the two calls share that one field and their results depend on call order.
 */
package app.ad.image;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import app.ad.event.AdViewListener;

public final class AdItem {
    private String title;
    private String tag;
    private String label;
    private String name;
    public String description;
    private CachedImage image;
    private CachedImage thumbnail;
    private double score;
    private double price;

    public AdsDTO ads;
    /**
     * Asked by canShow and told by release; it is null after release.
     */
    public AdViewListener listener;
    public boolean enabled;
    public String adId;
    public String requestId;
    public String extra;

    /**
     * Notifies the listener and then clears it, so a second call does nothing. With no listener
     * set, the call does nothing.
     */
    public void release() {
        if (listener != null) {
            listener.onItemReleased(this);
            listener = null;
        }
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public CachedImage getImage() {
        return image;
    }

    public CachedImage getThumbnail() {
        return thumbnail;
    }

    public String getTag() {
        return tag;
    }

    public double getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    /**
     * With no listener the item is never showable, so once release has run this returns false.
     */
    public boolean canShow() {
        if (listener != null) {
            return listener.isItemShowable(this);
        }

        return false;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBrand(String brand) {
    }

    public void setImage(CachedImage image) {
        this.image = image;
    }

    public void setThumbnail(CachedImage thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setNote(String note) {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setCategory(String category) {
    }

    public void setName(String name) {
        this.name = name;
    }
}
