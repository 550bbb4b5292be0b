package com.android.launcher3.views;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.android.launcher3.DragLayer;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetHostView;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

/**
 * A copy of a workspace widget drawn in the drag layer over the app window's background colour,
 * moved and faded between the app's window and the widget's place. The widget is hidden while
 * the copy shows.
 */
public class FloatingWidgetView extends View implements FloatingView {

    private final LauncherAppWidgetHostView widgetView;
    private final RectF cardContentPosition = new RectF();
    private final int backgroundColor;
    private float cornerRadius;
    private float contentAlpha = 1f;
    private Runnable fastFinishRunnable;

    private FloatingWidgetView(Launcher launcher, LauncherAppWidgetHostView widgetView,
            int backgroundColor) {
        super(launcher);
        this.widgetView = widgetView;
        this.backgroundColor = backgroundColor;
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    /**
     * The background colour of the app's task, or the theme's window background when the target
     * tells none.
     */
    public static int getDefaultBackgroundColor(Context context,
            RemoteAnimationTargetCompat target) {
        ActivityManager.RunningTaskInfo taskInfo = target != null ? target.taskInfo : null;
        if (taskInfo != null && taskInfo.taskDescription != null
                && taskInfo.taskDescription.getBackgroundColor() != 0) {
            return taskInfo.taskDescription.getBackgroundColor();
        }
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int color = ta.getColor(0, Color.WHITE);
        ta.recycle();
        return color;
    }

    /**
     * Adds a widget copy of the window's size to the launcher's drag layer, with the widget's
     * place in the drag layer as its card content position. With a non-empty position the copy
     * starts there, otherwise at the widget's place (written into position).
     */
    public static FloatingWidgetView getFloatingWidgetView(Launcher launcher,
            LauncherAppWidgetHostView widgetView, RectF position, Size windowSize,
            float windowCornerRadius, boolean appTargetsAreTranslucent, int backgroundColor) {
        FloatingWidgetView view = new FloatingWidgetView(launcher, widgetView, backgroundColor);
        DragLayer dragLayer = launcher.getDragLayer();
        Rect widgetBounds = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(widgetView, widgetBounds);
        view.cardContentPosition.set(widgetBounds);
        if (position.isEmpty()) {
            position.set(view.cardContentPosition);
        }
        dragLayer.addView(view, new ViewGroup.LayoutParams(windowSize.getWidth(),
                windowSize.getHeight()));
        view.layout(0, 0, windowSize.getWidth(), windowSize.getHeight());
        view.update(position, appTargetsAreTranslucent ? 0f : 1f, windowCornerRadius);
        widgetView.setVisibility(INVISIBLE);
        return view;
    }

    /** The widget's place in the drag layer. */
    public RectF getCardContentPosition() {
        return cardContentPosition;
    }

    /**
     * Places the copy over rect, showing the widget at contentAlpha over the window background,
     * with corners rounded by cornerRadius.
     */
    public void update(RectF rect, float contentAlpha, float cornerRadius) {
        this.contentAlpha = contentAlpha;
        this.cornerRadius = cornerRadius;
        setPivotX(0);
        setPivotY(0);
        setTranslationX(rect.left);
        setTranslationY(rect.top);
        setScaleX(rect.width() / Math.max(1, getWidth()));
        setScaleY(rect.height() / Math.max(1, getHeight()));
        invalidateOutline();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (widgetView.getWidth() > 0 && widgetView.getHeight() > 0) {
            int save = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(),
                    Math.round(255 * contentAlpha));
            canvas.scale((float) getWidth() / widgetView.getWidth(),
                    (float) getHeight() / widgetView.getHeight());
            widgetView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /** Removes the copy and shows the widget again. */
    public void finish() {
        widgetView.setVisibility(VISIBLE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void fastFinish() {
        if (fastFinishRunnable != null) {
            fastFinishRunnable.run();
        }
        finish();
    }

    @Override
    public void setFastFinishRunnable(Runnable runnable) {
        fastFinishRunnable = runnable;
    }
}
