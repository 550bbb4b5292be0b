/*
 * Runnable that reports a RecyclerView scroll position for an index. It reads the remote view tag
 * name for that index from the listener's container, then sends it with the position and the
 * container's widgetInfo through RemoteClientConnection.dispatchRvScrollPosition.
 */
package com.transsion.remote.render;

import com.transsion.remote.connect.RemoteClientConnection;

public final class ScrollPositionRunnable implements Runnable {

    public final WidgetRenderInfo.RVScrollStateChangeListener listener;

    public final int index;

    public final int scrollPosition;

    public ScrollPositionRunnable(WidgetRenderInfo.RVScrollStateChangeListener rVScrollStateChangeListener, int index, int scrollPosition) {
        this.listener = rVScrollStateChangeListener;
        this.index = index;
        this.scrollPosition = scrollPosition;
    }

    @Override
    public final void run() {
        WidgetRenderInfo.RVScrollStateChangeListener rVScrollStateChangeListener = listener;
        int index = this.index;
        int scrollPosition = this.scrollPosition;
        String remoteViewTagName = rVScrollStateChangeListener.container.getRemoteViewTagName(index);
        // Exceptions from the dispatch are printed and swallowed; the tag-name lookup above sits
        // outside the try.
        try {
            RemoteClientConnection.dispatchRvScrollPosition(rVScrollStateChangeListener.container.widgetInfo, scrollPosition, index, remoteViewTagName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
