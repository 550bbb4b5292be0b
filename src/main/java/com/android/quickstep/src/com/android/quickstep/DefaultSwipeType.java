/*
 * A stateless InputConsumer singleton that reports type 1; the private constructor keeps INSTANCE
 * the only instance.
 */
package com.android.quickstep.src.com.android.quickstep;

public final class DefaultSwipeType implements InputConsumer {
    public static final DefaultSwipeType INSTANCE = new DefaultSwipeType();

    private DefaultSwipeType() {

    }

    @Override // com.android.quickstep.src.com.android.quickstep.InputConsumer
    public final int getType() {
        return 1;
    }
}
