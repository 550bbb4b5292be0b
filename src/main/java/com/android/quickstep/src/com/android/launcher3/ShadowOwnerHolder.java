/*
 * A single shared, stateless ShadowController.ShadowOwner; the private constructor keeps INSTANCE
 * the only one.
 */
package com.android.quickstep.src.com.android.launcher3;

public final class ShadowOwnerHolder implements ShadowController.ShadowOwner {
    public static final ShadowOwnerHolder INSTANCE = new ShadowOwnerHolder();

    private ShadowOwnerHolder() {
    }
}
