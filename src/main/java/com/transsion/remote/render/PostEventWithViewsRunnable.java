/*
 * Runnable that forwards a Bundle together with a RemoteViews to the stub's container through
 * postEventToTarget; it is the form of PostEventRunnable that also carries views. Both values are
 * captured at construction and passed unchanged.
 */
package com.transsion.remote.render;

import android.os.Bundle;
import android.widget.RemoteViews;

public final class PostEventWithViewsRunnable implements Runnable {

    public final RemoteContainer.WidgetContainerStub stub;

    public final Bundle bundle;

    public final RemoteViews remoteViews;

    public PostEventWithViewsRunnable(RemoteContainer.WidgetContainerStub widgetContainerStub, Bundle bundle, RemoteViews remoteViews) {
        this.stub = widgetContainerStub;
        this.bundle = bundle;
        this.remoteViews = remoteViews;
    }

    @Override
    public final void run() {
        this.stub.container.postEventToTarget(bundle, remoteViews);
    }
}
