package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame with handles that shows around a widget after a long press. Dragging its right or
 * bottom edge changes how many cells the widget covers; a tap outside closes it.
 */
@SuppressLint("ViewConstructor")
public class AppWidgetResizeFrame extends FrameLayout {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect widgetRect = new Rect();
    private final int touchSlop;

    private LauncherAppWidgetHostView widgetView;
    private CellLayout cellLayout;
    private DragLayer dragLayer;
    private boolean resizingRight;
    private boolean resizingBottom;
    private float downX;
    private float downY;

    public AppWidgetResizeFrame(Context context) {
        super(context);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        touchSlop = (int) (context.getResources().getDisplayMetrics().density * 24);
    }

    public void setupForWidget(LauncherAppWidgetHostView widget, CellLayout cellLayout, DragLayer dragLayer) {
        this.widgetView = widget;
        this.cellLayout = cellLayout;
        this.dragLayer = dragLayer;
    }

    /**
     * Puts the frame around the widget's current bounds.
     */
    public void snapToWidget(boolean animate) {
        dragLayer.getDescendantRectRelativeToSelf(widgetView, widgetRect);
        invalidate();
    }

    /**
     * The size range in dp that a widget of the given span gets, written as min width, min
     * height, max width, max height into left, top, right, bottom.
     */
    public static Rect getWidgetSizeRanges(Context context, int spanX, int spanY, Rect rect) {
        if (rect == null) {
            rect = new Rect();
        }
        DeviceProfile grid = DeviceProfile.INSTANCE.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        DeviceProfile landscape = InvariantDeviceProfile.INSTANCE.get(context).landscapeProfile;
        DeviceProfile portrait = InvariantDeviceProfile.INSTANCE.get(context).portraitProfile;
        DeviceProfile land = landscape != null ? landscape : grid;
        DeviceProfile port = portrait != null ? portrait : grid;
        int landWidth = (int) (spanX * land.cellWidthPx / density);
        int landHeight = (int) (spanY * land.cellHeightPx / density);
        int portWidth = (int) (spanX * port.cellWidthPx / density);
        int portHeight = (int) (spanY * port.cellHeightPx / density);
        rect.set(portWidth, landHeight, landWidth, portHeight);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(widgetRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                resizingRight = Math.abs(downX - widgetRect.right) < touchSlop;
                resizingBottom = Math.abs(downY - widgetRect.bottom) < touchSlop;
                if (!resizingRight && !resizingBottom) {
                    close();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (resizingRight) {
                    widgetRect.right = (int) Math.max(widgetRect.left + touchSlop, ev.getX());
                }
                if (resizingBottom) {
                    widgetRect.bottom = (int) Math.max(widgetRect.top + touchSlop, ev.getY());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                commitResize();
                snapToWidget(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                snapToWidget(false);
                return true;
            default:
                return true;
        }
    }

    /**
     * Gives the widget the span nearest to the frame's size, as far as free cells allow.
     */
    private void commitResize() {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widgetView.getLayoutParams();
        int cellW = Math.max(1, cellLayout.getCellWidth());
        int cellH = Math.max(1, cellLayout.getCellHeight());
        int spanX = Math.max(1, Math.round(widgetRect.width() / (float) cellW));
        int spanY = Math.max(1, Math.round(widgetRect.height() / (float) cellH));
        spanX = Math.min(spanX, cellLayout.getCountX() - lp.cellX);
        spanY = Math.min(spanY, cellLayout.getCountY() - lp.cellY);
        cellLayout.markCellsAsUnoccupiedForView(widgetView);
        for (int x = lp.cellX; x < lp.cellX + spanX; x++) {
            for (int y = lp.cellY; y < lp.cellY + spanY; y++) {
                if (cellLayout.isOccupied(x, y)) {
                    cellLayout.markCellsAsOccupiedForView(widgetView);
                    return;
                }
            }
        }
        lp.cellHSpan = spanX;
        lp.cellVSpan = spanY;
        cellLayout.markCellsAsOccupiedForView(widgetView);
        widgetView.requestLayout();
        if (widgetView.getTag() instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) widgetView.getTag();
            info.spanX = spanX;
            info.spanY = spanY;
            LauncherModel.modifyItemInDatabase(getContext(), info, info.container, info.screenId,
                    info.cellX, info.cellY, spanX, spanY);
        }
    }

    public void close() {
        if (getParent() != null) {
            dragLayer.removeView(this);
        }
    }
}
