/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the specs of a multi-thumbnail transition, composed on the given handler when the window manager asks.
 */
package com.android.systemui.shared.recents.view;

import android.os.Handler;
import android.view.AppTransitionAnimationSpec;
import android.view.IAppTransitionAnimationSpecsFuture;

import java.util.List;
import java.util.concurrent.FutureTask;

public abstract class AppTransitionAnimationSpecsFuture {

    private final Handler mHandler;
    private FutureTask<List<AppTransitionAnimationSpecCompat>> mComposeTask;

    private final IAppTransitionAnimationSpecsFuture mFuture =
            new IAppTransitionAnimationSpecsFuture.Stub() {
                @Override
                public AppTransitionAnimationSpec[] get() {
                    try {
                        if (!mComposeTask.isDone()) {
                            mHandler.post(mComposeTask);
                        }
                        List<AppTransitionAnimationSpecCompat> specs = mComposeTask.get();
                        mComposeTask = null;
                        if (specs == null) {
                            return null;
                        }
                        AppTransitionAnimationSpec[] arr = new AppTransitionAnimationSpec[specs.size()];
                        for (int i = 0; i < specs.size(); i++) {
                            arr[i] = specs.get(i).toAppTransitionAnimationSpec();
                        }
                        return arr;
                    } catch (Exception e) {
                        return null;
                    }
                }
            };

    public AppTransitionAnimationSpecsFuture(Handler handler) {
        mHandler = handler;
        mComposeTask = new FutureTask<>(this::composeSpecs);
    }

    public final IAppTransitionAnimationSpecsFuture getFuture() {
        return mFuture;
    }

    public abstract List<AppTransitionAnimationSpecCompat> composeSpecs();
}
