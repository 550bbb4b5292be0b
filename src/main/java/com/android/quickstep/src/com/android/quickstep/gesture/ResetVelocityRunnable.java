/*
 * Reports Float.MIN_VALUE, the smallest positive float, to the wrapped VelocityCallback when run.
 */
package com.android.quickstep.src.com.android.quickstep.gesture;

public final class ResetVelocityRunnable implements Runnable {
    public final VelocityCallback transform;

    public ResetVelocityRunnable(VelocityCallback velocityCallback) {
        this.transform = velocityCallback;
    }
    
    @Override
    public final void run() {
        this.transform.onVelocityChanged(Float.MIN_VALUE);
    }
}
