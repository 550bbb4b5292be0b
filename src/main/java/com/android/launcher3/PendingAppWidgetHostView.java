package com.android.launcher3;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

/**
 * Stands on the page for a widget whose provider is not there yet (an app being installed or
 * restored). Once the provider shows up, {@link #reInflate()} puts the real widget in its place.
 */
public class PendingAppWidgetHostView extends LauncherAppWidgetHostView {

    private final IntentItemInfo info;
    private final LauncherAppWidgetHost host;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PendingAppWidgetHostView(Context context, IntentItemInfo info, LauncherAppWidgetHost host) {
        super(context);
        this.info = info;
        this.host = host;
        setTag(info);
        setWillNotDraw(false);
        paint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
    }

    public boolean isReinflateIfNeeded() {
        return AppWidgetManager.getInstance(getContext()).getAppWidgetInfo(info.appWidgetId) != null;
    }

    /**
     * Replaces this placeholder with the real widget view when its provider is ready.
     */
    public void reInflate() {
        AppWidgetProviderInfo providerInfo = AppWidgetManager.getInstance(getContext()).getAppWidgetInfo(info.appWidgetId);
        if (providerInfo == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) getParent();
        if (!(container.getParent() instanceof CellLayout)) {
            return;
        }
        CellLayout layout = (CellLayout) container.getParent();
        AppWidgetHostView view = host.createView(getContext(), info.appWidgetId, providerInfo);
        view.setTag(info);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) getLayoutParams();
        layout.removeView(this);
        layout.addViewToCellLayout(view, -1, (int) info.id, new CellLayout.LayoutParams(lp), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 8f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
    }
}
