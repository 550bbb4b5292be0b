/*
 * Gives RemoteContainer a hosted widget's info, root, dot view and the RecyclerView it renders
 * pages into.
 */
package com.transsion.remote.render;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.remote.common.RemoteWidgetInfo;
import com.transsion.remote.view.dot.DotView;

public interface RemoteContainerParent {
    RemoteWidgetInfo getAppWidgetHost();

    ViewGroup getRootContainer();

    DotView getDotView();

    RecyclerView getContentLayout();
}
