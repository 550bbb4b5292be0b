/*
 * Stand-in for the TorneTra ad mediation SDK (com.tornetra), an ad service that is not rebuilt:
 * the layout of a native ad and which of its views show which part of the ad.
 */
package com.tornetra.mediation.ad;

public class ViewBinder {
    public final int layoutId;
    public final int titleId;
    public final int descriptionId;
    public final int mediaId;
    public final int iconId;
    public final int adChoicesId;
    public final int callToActionId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        descriptionId = builder.descriptionId;
        mediaId = builder.mediaId;
        iconId = builder.iconId;
        adChoicesId = builder.adChoicesId;
        callToActionId = builder.callToActionId;
    }

    /** Builds a binder for a layout. */
    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int descriptionId;
        private int mediaId;
        private int iconId;
        private int adChoicesId;
        private int callToActionId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder descriptionId(int id) {
            descriptionId = id;
            return this;
        }

        public Builder mediaId(int id) {
            mediaId = id;
            return this;
        }

        public Builder iconId(int id) {
            iconId = id;
            return this;
        }

        public Builder adChoicesView(int id) {
            adChoicesId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
