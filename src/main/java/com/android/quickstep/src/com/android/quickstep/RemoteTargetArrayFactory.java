/*
 * Shared array generator returning a new RemoteAnimationTarget array of the requested length,
 * usable as a stream toArray argument; a length of zero gives an empty array.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.view.RemoteAnimationTarget;

import java.util.function.IntFunction;

public final class RemoteTargetArrayFactory implements IntFunction {

    public static final RemoteTargetArrayFactory INSTANCE = new RemoteTargetArrayFactory();

    private RemoteTargetArrayFactory() {
    }

    @Override
    public final Object apply(int size) {
        return new RemoteAnimationTarget[size];
    }
}
