/*
 * Pairs a RemoteViews with a Bundle so both can be returned together; either field may hold null.
 */
package com.transsion.remote.common;

import android.os.Bundle;
import android.widget.RemoteViews;

public class PageResult {
    public RemoteViews remoteViews;
    public Bundle bundle;

    public PageResult(RemoteViews remoteViews, Bundle bundle) {
        this.remoteViews = remoteViews;
        this.bundle = bundle;
    }
}
