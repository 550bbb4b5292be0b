/*
 * A view group, exposed to RemoteViews, that stacks a RemoteRecyclerview, a dot indicator on the
 * right edge and a default (empty) view. The host configures it through the @RemotableViewMethod
 * setters. setRemoteAdapter builds the list on demand, picks a layout manager from mLayoutType,
 * and either reuses the current adapter or creates one through RemoteHolderV2Adapter, then reports
 * to the RemoteContainer singleton. Attaching looks for an enclosing AppWidgetHostView, at once or
 * again after 2 s, to record the widget id and size. Size and configuration changes post one
 * deduplicated render update to the worker handler. Detaching unregisters from RemoteContainer and
 * drops the list, which initUI later rebuilds.
 */
package com.transsion.remote;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RemoteRecyclerview;
import androidx.recyclerview.widget.RollingOverlayLayoutManager;
import androidx.recyclerview.widget.b0_2;
import androidx.recyclerview.widget.c_2;
import androidx.recyclerview.widget.d0;
import androidx.recyclerview.widget.y_2;

import com.transsion.itel.launcher.R;
import com.transsion.remote.adapter.RemoteHolderV2Adapter;
import com.transsion.remote.common.RemoteWidgetInfo;
import com.transsion.remote.render.RemoteContainer;
import com.transsion.remote.render.RemoteContainerParent;
import com.transsion.remote.render.WidgetRenderInfo;
import com.transsion.remote.utils.DensityUtil;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.WorkerManager;
import com.transsion.remote.view.TouchLinearLayoutView;
import com.transsion.remote.view.dot.DotView;
import com.transsion.remote.view.venus.VenusGroupView;
import com.transsion.remote.view.venus.VenusRenderController;

/**
 * a {@link RecyclerView} wrapper with internal widget RemoteAdapter support .
 */
@RemoteViews.RemoteView
@RequiresApi(api = Build.VERSION_CODES.Q)
public class RemoteRecyclerviewGroup extends VenusGroupView implements
        IRecyclerGroup, RemoteContainerParent {
    private static final String TAG = "RemoteRecyclerviewGroup";

    /**
     * Read only by setLayoutManagerByType, which runs only while the list has no layout manager,
     * so a new type applies to a fresh or rebuilt list and not to one already laid out.
     */
    private int mLayoutType = LayoutType.TYPE_LINEARLAYOUT_ROLLING_OVERLAY;

    /**
     * Cleared on detach and recreated by initUI, which is why most methods null-check it before
     * use.
     */
    private RemoteRecyclerview remoteRecyclerview;
    private DotView dotView;
    private View mDefaultView;
    int mDotMarginBottom;

    /**
     * Set on attach when the direct parent is a TouchLinearLayoutView; while true, touch
     * interception and handling go straight to the list.
     */
    private boolean hasTransmissionParent = false;
    /**
     * Stays -1 until updateWidgetHostView finds a host view.
     */
    private int widgetId = -1;
    /**
     * Built on attach, or lazily by the first getAppWidgetHost call.
     */
    private RemoteWidgetInfo appWidgetInfo;

    public RemoteRecyclerviewGroup(Context context) {
        this(context, null);
    }

    public RemoteRecyclerviewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initUI runs once for each constructed instance.
     */
    public RemoteRecyclerviewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Inflated with attachToRoot false so the caller decides when to add it; the two -1 values
     * mean MATCH_PARENT for width and height.
     */
    private View createDefaultView(Context context) {
        View defaultView = LayoutInflater.from(context).inflate(
                R.layout.remotelib_smart_empty_container, this, false);
        defaultView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return defaultView;
    }

    /**
     * Walks the parent chain recursively until an AppWidgetHostView is found, and returns null
     * once the chain ends or reaches a parent that is not a View.
     */
    public static AppWidgetHostView getWidgetHostView(View child) {
        if (child == null) {
            return null;
        }
        ViewParent parent = child.getParent();
        if (null == parent) {
            return null;
        }
        if (parent instanceof AppWidgetHostView) {
            return (AppWidgetHostView) parent;
        } else if (parent instanceof View) {
            return getWidgetHostView((View) parent);
        }
        return null;
    }

    /**
     * The dot strip is 16.7 dp wide and full height, pinned right, and stays invisible until the
     * rolling-overlay layout type shows it; onLayout re-aligns it to the list.
     */
    private void initDot() {
        dotView = new DotView(getContext());
        dotView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams dotParam = new FrameLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 16.7f),
                LayoutParams.MATCH_PARENT
        );
        dotParam.gravity = Gravity.RIGHT;
        addView(dotView, dotParam);
    }

    /**
     * Rebuilds all children: list, then dot, then default view, so the default view draws on top.
     * Each run also schedules the launcher hook 2 s later, so a rebuild after detach schedules
     * another one.
     */
    private void initUI() {
        removeAllViews();
        postDelayed(new HookLauncherRunnable(this), 2000);
        KolunRemoteLog.i(TAG, "initUI initUI:");
        setEnableVenus(true);
        mDotMarginBottom = DensityUtil.dip2px(getContext(), 10);

        remoteRecyclerview = new RemoteRecyclerview(getContext());
        // The cast requires the list's item animator to be a d0, or ClassCastException is thrown;
        // change animations are turned off on it.
        d0 animator = (d0) remoteRecyclerview.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        remoteRecyclerview.setEnableVenus(true);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(remoteRecyclerview, param);

        initDot();

        mDefaultView = createDefaultView(getContext());
        // Starts hidden; errorViewRunnable later shows it and hides the list.
        mDefaultView.setVisibility(INVISIBLE);
        addView(mDefaultView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Exceptions from the inherited layout are logged and swallowed so the dot below still
        // gets positioned.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            KolunRemoteLog.e(TAG, "onLayout err:", e);
        }

        if (dotView != null) {
            // keep the dot indicator aligned to the list's right edge
            int right = remoteRecyclerview.getRight();
            // With a list right edge of 500 px and a 50 px wide dot, the dot spans 450 to 500; its
            // top and bottom are kept from the layout pass.
            int left = right - dotView.getMeasuredWidth();
            int top = dotView.getTop();
            int bottom = dotView.getBottom();
            dotView.layout(left, top, right, bottom);
        }
    }

    /**
     * 布局改动尺寸发生改变
     */
    private final Runnable updateRenderRunnable = () -> {
        // Runs on the worker handler and asks RemoteContainer to re-render this widget; the log
        // shows the sizes it will see.
        KolunRemoteLog.d(TAG, "updateRenderRunnable containerSize["
                + getMeasuredWidth() + ":" + getMeasuredHeight() + "]  contentHeight:["
                + (remoteRecyclerview != null ? remoteRecyclerview.getMeasuredWidth() : 0) + ":"
                + (remoteRecyclerview != null ? remoteRecyclerview.getMeasuredHeight() : 0) + "]");
        RemoteContainer.getInstance().onWidgetUpdate(getContext(), this);
    };

    /**
     * Swaps the list for the default view; showDefaultEmptyView posts it after 500 ms and
     * hideDefaultEmptyView cancels it.
     */
    private final Runnable errorViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (remoteRecyclerview != null) {
                remoteRecyclerview.setVisibility(INVISIBLE);
            }
            if (mDefaultView != null) {
                mDefaultView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        KolunRemoteLog.d(TAG, "onSizeChanged containerSize["
                + getMeasuredWidth() + ":" + getMeasuredHeight() + "]" + " hashcode:" + System.identityHashCode(this));
        postWidgetUpdate();
    }

    /**
     * Recreates the list if detach cleared it, then removes any pending update before posting, so
     * a burst of size and configuration changes runs updateRenderRunnable once, unless a run has
     * already started.
     */
    private void postWidgetUpdate() {
        if (null == remoteRecyclerview) {
            initUI();
        }
        WorkerManager.getInstance().getWorkerHandler().removeCallbacks(updateRenderRunnable);
        WorkerManager.getInstance().getWorkerHandler().post(updateRenderRunnable);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KolunRemoteLog.i(TAG, "onConfigurationChanged: " + newConfig);
        postWidgetUpdate();
    }

    /**
     * Maps mLayoutType to a layout manager; values without a case, including
     * TYPE_LINEARLAYOUT_VERTICAL (2), fall to a plain vertical LinearLayoutManager. Only the
     * rolling-overlay case makes the dot visible.
     */
    private void setLayoutManagerByType() {
        switch (mLayoutType) {
            case LayoutType.TYPE_LINEARLAYOUT_HORIZONTAL:
                remoteRecyclerview.setLayoutManager(
                        new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                break;
            case LayoutType.TYPE_LINEARLAYOUT_ROLLING_OVERLAY:
                if (dotView != null) {
                    dotView.setVisibility(View.VISIBLE);
                }
                remoteRecyclerview.setLayoutManager(
                        new RollingOverlayLayoutManager(getContext(), RecyclerView.VERTICAL, remoteRecyclerview, false));
                b0_2 rollingSnapHelper = new b0_2(1);
                rollingSnapHelper.a(remoteRecyclerview);
                break;
            case LayoutType.TYPE_LINEARLAYOUT_HORIZONTAL_PAGE:
                remoteRecyclerview.setLayoutManager(
                        new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                y_2 snapHelper = new y_2();
                snapHelper.a(remoteRecyclerview);
                break;
            case LayoutType.TYPE_LINEARLAYOUT_VERTICAL_PAGE:
                remoteRecyclerview.setLayoutManager(
                        new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                y_2 snapHelper2 = new y_2();
                snapHelper2.a(remoteRecyclerview);
                break;
            default:
                remoteRecyclerview.setLayoutManager(
                        new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                break;
        }
    }

    /**
     * Without an AppWidgetHostView ancestor it only logs; otherwise it records id and size, posts
     * a render update and decides whether touches are forwarded.
     */
    private final Runnable attachWindowRunnable = () -> {
        AppWidgetHostView widgetHost = getWidgetHostView(this);
        if (null == widgetHost) {
            KolunRemoteLog.i(TAG, "attachWindowRunnable widgetHost == null");
            return;
        }
        updateWidgetHostView(widgetHost);
        postWidgetUpdate();
        hasTransmissionParent = getParent() instanceof TouchLinearLayoutView;
    };

    /**
     * A null provider info is logged but still passed to RemoteWidgetInfo. The container size is
     * the host's measured size at this moment, which is 0 by 0 if the host has not been measured
     * yet.
     */
    private void updateWidgetHostView(AppWidgetHostView widgetHost) {
        if (null == widgetHost) {
            KolunRemoteLog.e(TAG, "updateWidgetHostView NULL widgetHost ");
            return;
        }
        AppWidgetProviderInfo appWidgetProviderInfo = widgetHost.getAppWidgetInfo();
        if (null == appWidgetProviderInfo) {
            KolunRemoteLog.e(TAG, "updateWidgetHostView NULL appWidgetProviderInfo ");
        }
        widgetId = widgetHost.getAppWidgetId();
        appWidgetInfo = new RemoteWidgetInfo(appWidgetProviderInfo, widgetId);
        appWidgetInfo.updateContainerSize(
                widgetHost.getMeasuredWidth(),
                widgetHost.getMeasuredHeight());
        KolunRemoteLog.e(TAG, "updateWidgetHostView widgetId" + widgetId + " size " +
                appWidgetInfo.getContainerSize());
    }

    /**
     * Ignored while the list is null, for example after detach.
     */
    public void dispatchRvScroll(MotionEvent ev) {
        if (remoteRecyclerview != null) {
            remoteRecyclerview.b(ev);
        }
    }

    /**
     * Runs the attach work at once when a host ancestor exists, otherwise retries once after 2 s;
     * if none is found then, the runnable only logs.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        KolunRemoteLog.d(TAG, "onAttachedToWindow hashcode:" + System.identityHashCode(this));
        if (getWidgetHostView(this) != null) {
            attachWindowRunnable.run();
        } else {
            postDelayed(attachWindowRunnable, 2000L);
        }
    }

    /**
     * After this, the next setRemoteAdapter, size change or configuration change rebuilds the list
     * through initUI.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KolunRemoteLog.d(TAG, "onDetachedFromWindow " + System.identityHashCode(this));
        RemoteContainer.getInstance().onWidgetRemove(this);
        remoteRecyclerview.setAdapter(null);
        remoteRecyclerview = null;
    }


    /**
     * Forwarding only happens when the attach work has seen a TouchLinearLayoutView parent;
     * otherwise the inherited behaviour applies.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hasTransmissionParent && remoteRecyclerview != null) {
            return remoteRecyclerview.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (hasTransmissionParent && remoteRecyclerview != null) {
            return remoteRecyclerview.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Wraps the power in a fresh Config and hands it to the inherited updateConfig.
     */
    @RemotableViewMethod
    public void setSuperEllipsePower(float power) {
        updateConfig(new VenusRenderController.Config(0).setPower(power));
    }

    /**
     * Forwards the bundle to RemoteContainer as an event; this view itself is not changed.
     */
    @RemotableViewMethod
    public void notifyDataSetChange(Bundle bundle) {
        RemoteContainer.getInstance().postEvent(bundle);
    }

    /**
     * Steps in order: rebuild the list if detached, set a layout manager if none, then set the
     * radius from "remote_radius" (default 16 dp). A list that already holds a RemoteAdapter keeps
     * it, gets a new max size, and hands a c_2 task to the worker thread; otherwise a new adapter
     * is created. Both branches need a WidgetRenderInfo; without one the adapter is untouched, yet
     * the list is still shown and the pages reported.
     */
    @RemotableViewMethod
    public void setRemoteAdapter(Intent intent) {
        KolunRemoteLog.i(TAG, "setRemoteAdapter " +
                "hashCode: " + System.identityHashCode(this) + " " +
                "remoteRecyclerview is not null = " + (remoteRecyclerview == null ? "no" : "yes"));
        if (null == remoteRecyclerview) {
            initUI();
        }
        if (null == remoteRecyclerview) {
            return;
        }
        if (null == remoteRecyclerview.getLayoutManager()) {
            setLayoutManagerByType();
        }
        Context context = getContext();
        if (null == context) {
            return;
        }
        int defaultRadius = DensityUtil.dip2px(context, 16f);
        int radius = intent.getIntExtra("remote_radius", defaultRadius);
        setRadius(radius);

        // -1 when the extra is missing; passed unchanged to setMaxSize or updateAdapter.
        final int adapterSize = intent.getIntExtra("remote_adapter_size", -1);
        final RemoteRecyclerview contentLayout = remoteRecyclerview;

        WidgetRenderInfo render = RemoteContainer.getInstance().getWidgetRender(contentLayout);

        // Read before any change, so the branch below sees the adapter left by the previous call.
        final RecyclerView.Adapter oldAdapter = contentLayout.getAdapter();
        if (null != render) {
            // The render cache is cleared on every call that finds a render, before either adapter
            // path runs.
            render.cleanRenderCache();
        }
        if (oldAdapter instanceof RemoteHolderV2Adapter.RemoteAdapter && null != render) {
            ((RemoteHolderV2Adapter.RemoteAdapter) oldAdapter).setMaxSize(adapterSize);
            String packageName = render.packageName();
            WorkerManager.getInstance().getWorkerHandler().post(new c_2(
                            contentLayout, packageName, render, oldAdapter));
        } else if (null != render) {
            RemoteHolderV2Adapter.updateAdapter(contentLayout, render, adapterSize);
            KolunRemoteLog.i("RemoteRecyclerview", "setRemoteAdapter widgetId "
                    + render.widgetId() + " " + render.packageName() + "new adapter!!!");
        }
        remoteRecyclerview.setVisibility(VISIBLE);
        // Changes the existing params object in place; no new params object is set.
        ViewGroup.LayoutParams params = remoteRecyclerview.getLayoutParams();
        if (null != params) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Null when the intent has no "remote_pages" extra; passed on as is.
        String[] pages = intent.getStringArrayExtra("remote_pages");
        RemoteContainer.getInstance().onWidgetAdapterUpdate(this, pages);
    }

    /**
     * TYPE_DEFAULT equals the rolling-overlay value 5, which is also the initial mLayoutType.
     */
    public static class LayoutType {

        public static final int TYPE_LINEARLAYOUT_HORIZONTAL = 1;              // HORIZONTAL

        public static final int TYPE_LINEARLAYOUT_VERTICAL = 2;                // VERTICAL

        public static final int TYPE_LINEARLAYOUT_HORIZONTAL_PAGE = 3;              // PAGE HORIZONTAL

        public static final int TYPE_LINEARLAYOUT_VERTICAL_PAGE = 4;                // PAGE VERTICAL

        public static final int TYPE_LINEARLAYOUT_ROLLING_OVERLAY = 5;              // ROLLING_OVERLAY

        public static final int TYPE_DEFAULT = TYPE_LINEARLAYOUT_ROLLING_OVERLAY;
    }

    @Override
    public ViewGroup getRootContainer() {
        return this;
    }

    @Override
    public RemoteRecyclerview getContentLayout() {
        return remoteRecyclerview;
    }

    /**
     * Builds the widget info on demand if attach has not; it stays null when no host ancestor
     * exists.
     */
    @Override
    public RemoteWidgetInfo getAppWidgetHost() {
        if (appWidgetInfo == null) {
            updateWidgetHostView(getWidgetHostView(this));
        }
        return appWidgetInfo;
    }

    @Override
    public DotView getDotView() {
        return dotView;
    }

    /**
     * True while the list is dragging or settling.
     */
    public boolean isChildScrolling() {
        return remoteRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Restarts the 500 ms delay: a pending switch is removed and reposted, so repeated calls keep
     * putting off the empty view until they stop or hideDefaultEmptyView cancels it.
     */
    @Override
    public void showDefaultEmptyView() {
        KolunRemoteLog.i(TAG, "showDefaultEmptyView");
        if (WorkerManager.getInstance().getMainHandler().hasCallbacks(errorViewRunnable)) {
            WorkerManager.getInstance().getMainHandler().removeCallbacks(errorViewRunnable);
        }
        WorkerManager.getInstance().getMainHandler().postDelayed(errorViewRunnable, 500);
    }

    /**
     * Cancels any pending empty-view switch, then posts to this view's own queue; GONE rather than
     * INVISIBLE also takes the default view out of layout.
     */
    @Override
    public void hideDefaultEmptyView() {
        KolunRemoteLog.i(TAG, "hideDefaultEmptyView");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (WorkerManager.getInstance().getMainHandler().hasCallbacks(errorViewRunnable)) {
                WorkerManager.getInstance().getMainHandler().removeCallbacks(errorViewRunnable);
            }
        }
        post(() -> {
            KolunRemoteLog.i(TAG, "hideDefaultEmptyView111");
            if (mDefaultView != null) {
                mDefaultView.setVisibility(GONE);
            }
            if (remoteRecyclerview != null) {
                remoteRecyclerview.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Inflates the RemoteViews under "default_view" with this group as parent, adds it hidden and
     * on top, and replaces the current default view; any failure, including a null bundle, is
     * logged and swallowed.
     */
    @RemotableViewMethod
    public void setDefaultView(Bundle bundle) {
        try {
            KolunRemoteLog.d(TAG, "setDefaultView ");
            RemoteViews defaultView = bundle.getParcelable("default_view");
            if (defaultView != null) {
                View remoteView = defaultView.apply(getContext(), RemoteRecyclerviewGroup.this);
                if (remoteView == null) {
                    return;
                }
                remoteView.setVisibility(GONE);
                addView(remoteView);
                if (mDefaultView != null) {
                    removeView(mDefaultView);
                }
                mDefaultView = remoteView;
            }
        } catch (Throwable e) {
            KolunRemoteLog.e(TAG, "setDefaultView err:", e);
        }
    }

    /**
     * Only stored; it takes effect the next time setRemoteAdapter finds the list without a layout
     * manager.
     */
    @RemotableViewMethod
    public void setLayoutType(int type) {
        mLayoutType = type;
    }

    /**
     * Needs more than one item: with 1 item, or no adapter, the dot is not shown.
     */
    public void showDotAnim() {
        if (remoteRecyclerview != null && remoteRecyclerview.getAdapter() != null
                && remoteRecyclerview.getAdapter().getItemCount() > 1) {
            dotView.show();
            KolunRemoteLog.i(TAG, "showDotAnim animShowState");
        }
    }

}
