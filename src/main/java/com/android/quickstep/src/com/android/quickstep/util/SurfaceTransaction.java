package com.android.quickstep.src.com.android.quickstep.util;

import android.view.SurfaceControl;

import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat.SurfaceParams;

import java.util.ArrayList;

/**
 * The properties to set on some surfaces, gathered surface by surface and applied together.
 */
public class SurfaceTransaction {

    private final ArrayList<SurfaceParams.Builder> builders = new ArrayList<>();

    /** The properties of one surface; each setter returns them for the next. */
    public SurfaceProperties forSurface(SurfaceControl surface) {
        SurfaceParams.Builder builder = new SurfaceParams.Builder(surface);
        builders.add(builder);
        return new SurfaceProperties(builder);
    }

    public SurfaceParams[] getParams() {
        SurfaceParams[] params = new SurfaceParams[builders.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = builders.get(i).build();
        }
        return params;
    }

    public static class SurfaceProperties {
        private final SurfaceParams.Builder builder;

        SurfaceProperties(SurfaceParams.Builder builder) {
            this.builder = builder;
        }

        public SurfaceProperties setAlpha(float alpha) {
            builder.withAlpha(alpha);
            return this;
        }

        public SurfaceProperties setLayer(int layer) {
            builder.withLayer(layer);
            return this;
        }
    }
}
