/*
 * Serializable value pairing an ad id with a position and an interval, created through of() and
 * configured by setters that return the same instance for chaining.
 */
package com.tornetra.xlauncher.ads;

import java.io.Serializable;

public class AdSceneConfig implements Serializable {
    private final String id;
    /**
     * -1 marks a value that was never set; the setters accept any int.
     */
    private int position = -1;
    private int interVal = -1;

    private AdSceneConfig(String adId) {
        this.id = adId;
    }

    public static AdSceneConfig of(String adId) {
        return new AdSceneConfig(adId);
    }

    public String getId() {
        return id;
    }

    public int getInterVal() {
        return interVal;
    }

    public int getPosition() {
        return position;
    }

    public AdSceneConfig setInterVal(int interVal) {
        this.interVal = interVal;
        return this;
    }

    public AdSceneConfig setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public String toString() {
        return "AdSceneConfig{" +
                "id='" + id + '\'' +
                ", position=" + position +
                ", interVal=" + interVal +
                '}';
    }
}
