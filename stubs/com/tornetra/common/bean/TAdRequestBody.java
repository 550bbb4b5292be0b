/*
 * Stand-in for the TorneTra ad mediation SDK (com.tornetra), an ad service that is not rebuilt:
 * what goes with an ad request: the listener of its events.
 */
package com.tornetra.common.bean;

import com.tornetra.common.interfacz.TAdListener;

public class TAdRequestBody {
    private final TAdListener adListener;

    private TAdRequestBody(AdRequestBodyBuild build) {
        this.adListener = build.adListener;
    }

    public TAdListener getAdListener() {
        return adListener;
    }

    /** Builds a request body. */
    public static class AdRequestBodyBuild {
        private TAdListener adListener;

        public AdRequestBodyBuild setAdListener(TAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public TAdRequestBody build() {
            return new TAdRequestBody(this);
        }
    }
}
