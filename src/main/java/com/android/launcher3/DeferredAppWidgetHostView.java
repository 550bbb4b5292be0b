/*
 * Draws a placeholder for an app widget: a background drawable plus the provider's label, wrapped
 * and centred in white text, while incoming remote views are not applied.
 */
package com.android.launcher3;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.transsion.itel.launcher.R;

/**
 * Extension of {@link LauncherAppWidgetHostView} which shows placeholder UI with the
 * widget label.
 */
public class DeferredAppWidgetHostView extends LauncherAppWidgetHostView {

    /**
     * Text layout of the widget label.
     */
    private Layout layout;
    private final TextPaint textPaint;

    public DeferredAppWidgetHostView(Context context) {
        super(context);
        // Clears the will-not-draw flag so onDraw runs and paints the label.
        setWillNotDraw(false);
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                UiDimens.Text.labelTextSize,
                getResources().getDisplayMetrics()));
        setBackgroundResource(R.drawable.bg_deferred_app_widget);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout != null) {
            // Starts the text at twice the left padding and centres it vertically: a height of 200
            // and a 40 px layout give an 80 px offset.
            canvas.translate(getPaddingLeft() * 2, (getHeight() - layout.getHeight()) / 2);
            layout.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        AppWidgetProviderInfo info = getAppWidgetInfo();
        if (info != null && !TextUtils.isEmpty(info.label)) {
            // Subtracts both paddings twice so the text keeps the margin it is drawn with; a width
            // of 300 and paddings of 10 give 260.
            int newWidth = getMeasuredWidth()
                    - 2 * (getPaddingLeft() + getPaddingRight());
            // Reuses the layout when label and width are unchanged, so it is not rebuilt on every
            // measure pass.
            if (layout != null && layout.getText().equals(info.label)
                    && layout.getWidth() == newWidth) {
                // Nothing has changed
                return;
            }
            layout = new StaticLayout(info.label, textPaint, newWidth, Layout.Alignment.ALIGN_CENTER,
                    1, 0, true);
        }
    }

    @Override
    public void updateAppWidget(RemoteViews remoteViews) {

    }
}
