/*
 * Holds the state of one remote page in a list: its page name, RemoteViews layout id, an optional
 * cached RemoteViews not yet applied, the View inflated from it, an extras Bundle and an attached
 * flag. Items come from the factory methods and get a cache through updateCacheViews. applyParent
 * turns the views into a live child on the main thread and clears the cache. invalidate and
 * recycle drop the view and cache, and recycle also removes the Observable observers.
 */
package com.transsion.remote.render;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.remote.common.PageResult;
import com.transsion.remote.utils.KolunRemoteLog;

import java.util.Objects;
import java.util.Observable;

/**
 * Remote布局实体类
 *
 */
public class RenderItem extends Observable {
    public static final String LOADING = "loading";
    private static final String TAG = "RenderItem";
    private String pageName;
    /**
     * Stays zero until a RemoteViews is cached or applied; equals and containLayout compare it.
     */
    private int layoutId;
    private View view;
    private RemoteViews cacheViews;
    private boolean attached;
    private Bundle extras;

    private RenderItem(String pageName) {
        this.pageName = pageName;
    }

    public static RenderItem createEmpty(String pageName) {
        return new RenderItem(pageName);
    }

    public static RenderItem createError() {
        return new RenderItem(LOADING);
    }

    public static RenderItem createWithCache(RemoteViews views, String pageName, @Nullable Bundle extras) {
        RenderItem item = new RenderItem(pageName);
        item.updateCacheViews(views);
        // A new item has no extras, so the given Bundle itself is stored rather than a copy.
        if (null != extras) {
            if (null == item.extras) {
                item.extras = extras;
            } else {
                item.extras.putAll(extras);
            }
        }
        return item;
    }

    public void applyParent(Context context, ViewGroup parent, PageResult pageResult, int position) {
        applyParent(context, parent, pageResult.remoteViews, pageResult.bundle, position);
    }

    public RemoteViews cacheRemotes() {
        return cacheViews;
    }

    public boolean containLayout(RemoteViews remoteViews) {
        if (null == remoteViews) {
            return false;
        }
        int layoutId = remoteViews.getLayoutId();
        // A layout id of -1 never matches, even when this item also holds -1.
        if (layoutId == -1) {
            return false;
        }
        return this.layoutId == layoutId;
    }

    @Nullable
    public View currentView() {
        return view;
    }

    /**
     * Never returns null: a missing extras Bundle and a missing dotColor entry both give an empty
     * array.
     */
    public int[] dotColor() {
        if (null == extras) {
            return new int[0];
        }
        int[] intArray = extras.getIntArray("dotColor");
        if (intArray == null) {
            return new int[0];
        }
        return intArray;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (!(o instanceof RenderItem)) {
            return false;
        }
        RenderItem item = (RenderItem) o;
        // When both page names are empty or null, items match by layout id, unless this item's id
        // is -1, in which case only the same instance is equal. Otherwise page names decide, so
        // two items named "a" are equal whatever their layouts.
        if (TextUtils.isEmpty(pageName) && TextUtils.isEmpty(item.pageName())) {
            if (layoutId != -1) {
                return layoutId == item.layoutId;
            }
            return super.equals(o);
        } else {
            return Objects.equals(pageName, item.pageName());
        }
    }

    public Bundle getExtras() {
        return extras;
    }

    public void invalidate() {
        if (null != view) {
            view = null;
        }
        // Unlike recycle, this keeps the observers, extras, layout id and attached flag.
        cacheViews = null;
    }

    public boolean isAttached() {
        return attached;
    }

    public int layoutId() {
        return layoutId;
    }

    @Nullable
    public String pageName() {
        return pageName;
    }

    public void recycle() {
        if (null != view) {
            view = null;
        }
        cacheViews = null;
        deleteObservers();
        attached = false;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    synchronized public void updateCacheViews(RemoteViews cacheViews) {
        this.cacheViews = cacheViews;
        // A null cache clears the stored views but keeps the previous layout id.
        if (null != cacheViews) {
            this.layoutId = cacheViews.getLayoutId();
        }
        // The old view no longer matches the new cache, so currentView returns null until
        // applyParent runs again.
        view = null;
    }

    @MainThread
    public void applyParent(Context context, ViewGroup parent, RemoteViews remoteViews, Bundle bundle, int position) {
        // Earlier children are removed so that the parent holds only this page's view.
        parent.removeAllViews();
        view = remoteViews.apply(context, parent);
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.setTag(R.id.tag_item_position, position);
        parent.postInvalidate();
        // This replaces the previous extras with the given bundle, which may be null.
        extras = bundle;
        layoutId = remoteViews.getLayoutId();
        attached = true;
        cacheViews = null;
        KolunRemoteLog.i(TAG, "applyParent success pageName: " + pageName + " position: " + position);
    }
}
