/*
 * Runnable that, when run, logs the end of an animation and passes the listener's container, the
 * animator's page name and false to WidgetRenderInfo.access$900. The listener and animator are
 * fixed at construction and read on each run.
 */
package com.transsion.remote.render;

import com.transsion.remote.common.RemoteAnimator;
import com.transsion.remote.utils.KolunRemoteLog;

import java.util.Objects;

public final class AnimEndRunnable implements Runnable {

    public final WidgetRenderInfo.AnimExecuteListener listener;

    public final RemoteAnimator animator;

    public AnimEndRunnable(WidgetRenderInfo.AnimExecuteListener animExecuteListener, RemoteAnimator remoteAnimator) {
        this.listener = animExecuteListener;
        this.animator = remoteAnimator;
    }

    @Override
    public final void run() {
        WidgetRenderInfo.AnimExecuteListener animExecuteListener = listener;
        RemoteAnimator remoteAnimator = animator;
        // A null listener throws NullPointerException here, before the log line and before its
        // container is read.
        Objects.requireNonNull(animExecuteListener);
        KolunRemoteLog.d("WidgetRenderInfo", "onAnimationEnd: ");
        WidgetRenderInfo.access$900(animExecuteListener.container, remoteAnimator.getPageName(), false);
    }
}
