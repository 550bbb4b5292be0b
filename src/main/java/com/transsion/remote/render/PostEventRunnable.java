/*
 * Runnable that forwards a Bundle to the stub's container through postEventToTarget with no
 * RemoteViews, so the call can be queued on a handler.
 */
package com.transsion.remote.render;

import android.os.Bundle;

public final class PostEventRunnable implements Runnable {

    public final RemoteContainer.WidgetContainerStub stub;

    public final Bundle bundle;

    public PostEventRunnable(RemoteContainer.WidgetContainerStub widgetContainerStub, Bundle bundle) {
        this.stub = widgetContainerStub;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        this.stub.container.postEventToTarget(bundle, null);
    }
}
