/*
 * Base for loaders bound to one WidgetInfo: subclasses report the page count and bind a page into
 * a root, fetching page content through RemoteClientConnection.
 */
package com.transsion.remote.render;

import android.os.Bundle;
import android.view.ViewGroup;

import com.transsion.remote.common.PageResult;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.connect.RemoteClientConnection;

public abstract class RemotePageLoader {
    private WidgetInfo widgetInfo;

    protected RemotePageLoader(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    public abstract int widgetCount();

    public abstract void applyRemoteView(ViewGroup root, int position);

    public Bundle getPageExtras(int position) {
        return null;
    }

    protected PageResult loadRemotePage(String pkgName, int position) {
        // Returns null without contacting the connection when built with null info.
        if (widgetInfo == null) {
            return null;
        }

        return RemoteClientConnection.loadRemotePage(widgetInfo, pkgName, position);
    }
}
