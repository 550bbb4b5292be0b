package com.android.quickstep.src.com.android.quickstep;

/**
 * The activity's transition before the activity is ready: there is none to build.
 */
public final class EmptyAnimationFactory implements ActiveTaskHolder.AnimationFactory {
    public static final EmptyAnimationFactory INSTANCE = new EmptyAnimationFactory();

    private EmptyAnimationFactory() {
    }

    @Override
    public void createActivityInterface(long transitionLength) {
    }
}
