package com.transsion.widgetslib.widget.timepicker.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * A vertical wheel of text items. The selected item sits in the middle row; dragging or flinging
 * turns the wheel and it settles on the nearest item. A cyclic wheel wraps from the last item to
 * the first. The listener hears every change of the selected index.
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onScrollStarted(int index);

        void onScrollStopped(int index);

        void onWheelChanged(int oldIndex, int newIndex);

        void onScrollIdle(int index);
    }

    private static final int VISIBLE_ITEMS = 5;
    private static final int SETTLE_MS = 200;

    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Emphasis of the selected item, from 0 to 1. */
    float animationProgress = 1f;
    boolean measureEnabled = true;
    boolean scrolling;
    float spaceHeight;
    float spaceOffset;
    float baselineY;
    float baselineOffset;
    float textOffsetY;

    private String[] items = new String[0];
    private boolean cyclic;
    private int currentIndex;
    /** Turn of the wheel in pixels: item index times item height. */
    private int position;
    private final WheelScroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    private OnWheelChangedListener listener;
    private final ValueAnimator emphasisAnimator = ValueAnimator.ofFloat(0f, 1f);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new WheelScroller(context, new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.BLACK);
        emphasisAnimator.setDuration(SETTLE_MS);
        emphasisAnimator.addUpdateListener(new WheelAnimationListener(this));
    }

    public void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        currentIndex = Math.max(0, Math.min(currentIndex, this.items.length - 1));
        position = currentIndex * itemHeight();
        post(new WheelMetricsUpdater(this));
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Selects the item without telling the listener. */
    public void setCurrentIndex(int index) {
        if (items.length == 0) {
            return;
        }
        scroller.abortAnimation();
        currentIndex = Math.max(0, Math.min(index, items.length - 1));
        position = currentIndex * itemHeight();
        invalidate();
    }

    /** The text of the item, wrapped round on a cyclic wheel; null outside a non-cyclic wheel. */
    public String getItemText(int index) {
        int n = items.length;
        if (n == 0) {
            return null;
        }
        if (cyclic) {
            return items[((index % n) + n) % n];
        }
        return index >= 0 && index < n ? items[index] : null;
    }

    void applyAnimationProgress() {
        invalidate();
    }

    private int itemHeight() {
        int h = getHeight() > 0 ? getHeight() : getSuggestedMinimumHeight();
        return Math.max(1, h / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // A row is at least 32dp high, however small the text.
        int row = Math.max((int) Math.ceil((fm.descent - fm.ascent) * 1.8f),
                Math.round(32 * getResources().getDisplayMetrics().density));
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, textPaint.measureText(item));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + row;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(row * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        position = currentIndex * itemHeight();
        post(new WheelMetricsUpdater(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        int center = Math.round((float) position / itemHeight);
        float shift = position - center * itemHeight;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (getHeight() - fm.ascent - fm.descent) / 2f;
        int color = textPaint.getColor();
        float size = textPaint.getTextSize();
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = getItemText(center + i);
            if (text == null) {
                continue;
            }
            float y = baseline + i * itemHeight - shift;
            float distance = Math.abs(i * itemHeight - shift) / itemHeight;
            // Items fade and shrink away from the middle row; the middle one grows in as it settles.
            float emphasis = i == 0 ? animationProgress : 0f;
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.35f)));
            textPaint.setTextSize(size * (1f + 0.15f * emphasis * Math.max(0f, 1f - distance)));
            canvas.drawText(text, centerX, y, textPaint);
        }
        textPaint.setColor(color);
        textPaint.setTextSize(size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.length == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastY = event.getY();
                scrolling = true;
                if (listener != null) {
                    listener.onScrollStarted(currentIndex);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(position + Math.round(lastY - event.getY()));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (listener != null) {
                    listener.onScrollStopped(currentIndex);
                }
                if (Math.abs(velocity) > 300) {
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (items.length - 1) * itemHeight();
                    scroller.fling(0, position, 0, velocity, 0, 0, min, max);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** Turns the wheel to the nearest item, then reports it idle. */
    private void settle() {
        int itemHeight = itemHeight();
        int target = Math.round((float) position / itemHeight) * itemHeight;
        if (target != position) {
            scroller.startScroll(0, position, 0, target - position, SETTLE_MS);
            postInvalidateOnAnimation();
            return;
        }
        scrolling = false;
        emphasisAnimator.start();
        if (listener != null) {
            listener.onScrollIdle(currentIndex);
        }
    }

    private void moveTo(int newPosition) {
        int itemHeight = itemHeight();
        if (!cyclic) {
            newPosition = Math.max(0, Math.min(newPosition, (items.length - 1) * itemHeight));
        }
        position = newPosition;
        int n = items.length;
        int index = Math.round((float) position / itemHeight);
        index = cyclic ? ((index % n) + n) % n : index;
        if (index != currentIndex) {
            int old = currentIndex;
            currentIndex = index;
            animationProgress = 0f;
            if (listener != null) {
                listener.onWheelChanged(old, index);
            }
        }
        invalidate();
    }
}
