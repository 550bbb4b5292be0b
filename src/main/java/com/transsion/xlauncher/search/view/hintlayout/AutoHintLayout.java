/*
 * Draws a rotating hint over its TextView child instead of the child's own hint. When the child is
 * added, its colors, size, typeface and gravity are copied into a Paint. Each layout gives the
 * child's inner text rect, and positions and a baseline are worked out from it. setHints starts a
 * Handler loop that moves to the next hint every 3 s. setHintText shifts the incoming hint to
 * outgoing and animates a fraction from 0 to 1, while draw slides the old hint up and out and the
 * new one in from below. With an EditText child, typing hides the hint and stops the loop, and
 * clearing the text restarts it.
 */
package com.transsion.xlauncher.search.view.hintlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.SearchHistoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc auto hint layout, rotates hint text drawn over its text child
 */
public class AutoHintLayout extends LinearLayout {
    private TextView hintView;
    private final Rect bounds = new Rect();
    /**
     * currentHint is the outgoing hint and nextHint the incoming one. Once fraction reaches 1,
     * nextHint is the one on screen.
     */
    private String currentHint = "";
    private String nextHint = "";
    /**
     * drawX is the x of currentHint and drawY the x of nextHint. Both are horizontal positions,
     * and the vertical position is baselineY.
     */
    private float drawX;
    private float drawY;
    private float baselineY;
    private float textSize = 15;
    private int gravity = Gravity.CENTER_VERTICAL;
    private ColorStateList hintColor;
    private ColorStateList textColor;
    private Typeface typeface;
    private Paint paint;
    private ValueAnimator fadeAnimator;
    /**
     * 0 draws only currentHint, 1 draws only nextHint.
     */
    private float fraction = 0;
    private boolean rtl;
    /**
     * drawableState stays null until the first state change, and draw then uses the default
     * colors.
     */
    private int[] drawableState;
    private boolean updatingState;
    private boolean visible = true;
    private List<String> hints = new ArrayList<>();
    /**
     * -1 until the first rotation step. getCurHint returns "" while the index is out of range.
     */
    private int hintIndex = -1;
    private boolean rotating;
    /**
     * While true, draw uses the child's text color instead of its hint color.
     */
    private boolean clicking;
    private ClickListener clickListener;
    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();
    /**
     * The interval between steps. The first step after startRotation waits half of it, 1500 ms.
     */
    private static final Long hintIntervalMs = 3000L;

    public AutoHintLayout(Context context) {
        this(context, null);
    }

    public AutoHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        setWillNotDraw(false);
        setupAnimator();
    }

    private void updateTextMetrics() {
        // In RTL each hint is right-aligned at bounds.right by subtracting its own width, so the
        // two hints can start at different x.
        final float curWidth = paint.measureText(currentHint, 0, currentHint.length());
        final float nextWidth = paint.measureText(nextHint, 0, nextHint.length());
        if (rtl) {
            final int right = bounds.right;
            drawX = right - curWidth;
            drawY = right - nextWidth;
        } else {
            drawY = drawX = bounds.left;
        }

        final int verticalGravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // TOP puts the baseline at top minus the negative ascent, so the glyph tops touch the top
        // edge. BOTTOM puts the baseline on the bottom edge.
        switch (verticalGravity) {
            case Gravity.TOP:
                baselineY = bounds.top - paint.ascent();
                break;
            case Gravity.BOTTOM:
                baselineY = bounds.bottom;
                break;
            default:
                // Centers the text box. For example, with ascent -14 and descent 4, half the
                // height is 9 and the baseline is centerY + 9 - 4 = centerY + 5.
                final float descent = (paint.descent() - paint.ascent()) / 2;
                baselineY = bounds.centerY() + (descent - paint.descent());
                break;
        }
    }

    private void drawHintText(Rect bound,
                              float xa,
                              float xb,
                              float y,
                              float fraction,
                              String hintA,
                              String hintB,
                              Canvas canvas,
                              Paint paint) {
        float height = bound.bottom - bound.top;
        // Example with a height of 40 and fraction 0.25: hintA is drawn 10 px up at 75% alpha, and
        // hintB 30 px below the baseline at 25% alpha. At fraction 1, hintB sits on the baseline
        // at full alpha.
        float yOffset = height * fraction;
        int a = paint.getAlpha();
        paint.setAlpha((int) ((1f - fraction) * a));
        canvas.drawText(hintA, 0, hintA.length(), xa, y - yOffset, paint);
        paint.setAlpha((int) (fraction * a));
        canvas.drawText(hintB, 0, hintB.length(), xb, y + height - yOffset, paint);
        // Restores the paint's alpha so it isn't left scaled by the last hint drawn.
        paint.setAlpha(a);
    }

    private void setupAnimator() {
        fadeAnimator = new ValueAnimator();
        fadeAnimator.setDuration(300);
        fadeAnimator.setFloatValues(0, 1);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stores the animator's progress and redraws, so draw picks up the new slide
                // position.
                fraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
    }

    private boolean onTouchHint(View v, MotionEvent event) {
        // Only ACTION_DOWN counts. With no listener the freeze always happens, and a listener
        // returning false skips it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean intercept = true;
            if (clickListener != null) {
                final String hint = getCurHint();
                intercept = clickListener.onClick(hint);
            }

            if (intercept) {
                if (!hints.isEmpty() && rotating && hintIndex >= 0 && hintIndex < hints.size()) {
                    clicking = true;
                    stopRotation();
                    // setHintText shifts nextHint into currentHint and shows the hint at hintIndex
                    // at once. startRotation is posted 3 s later and clears clicking.
                    setHintText(hints.get(hintIndex), false);
                    handler.postDelayed(() -> startRotation(), hintIntervalMs);
                }
            }
        }
        // Returns false so the child still handles the touch itself.
        return false;
    }

    private void setChild(View child) {
        // Only a TextView child sets hintView and the paint. A later TextView child replaces the
        // earlier one.
        if (child instanceof TextView) {
            hintView = (TextView) child;
            hintColor = hintView.getHintTextColors();
            textColor = hintView.getTextColors();
            textSize = hintView.getTextSize();
            typeface = hintView.getTypeface();
            gravity = hintView.getGravity();
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setTypeface(typeface);
            updateTextMetrics();
            invalidate();
        }
        // An EditText is also a TextView, so hintView was already set just above.
        if (child instanceof EditText) {
            hintView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text shows the hint and restarts rotation. Any text hides it and stops
                    // rotation.
                    if (TextUtils.isEmpty(hintView.getText().toString())) {
                        startRotation();
                        setShowing(true);
                    } else {
                        setShowing(false);
                        stopRotation();
                    }
                }
            });
            hintView.setOnTouchListener((v, event) -> onTouchHint(v, event));

        }
    }


    private void refreshDirection() {
        // Runs only when the bounds change, so the direction is read again on those layouts.
        rtl = SearchHistoryUtils.isRtl(getResources());
        updateTextMetrics();
        invalidate();
    }

    private static boolean isSameRect(Rect rect, int left, int top, int right, int bottom) {
        return rect.left == left && rect.top == top && rect.right == right && rect.bottom == bottom;
    }


    private void getDescendantRect(View current, Rect out) {
        // The rect starts at the child's own size.
        out.set(0, 0, current.getWidth(), current.getHeight());
        // The rect is offset into this layout's coordinates in both directions.
        offsetDescendantRectToMyCoords(current, out);
    }

    private void setBounds(int left, int top, int right, int bottom) {
        // Unchanged bounds skip refreshDirection, which repeated layout passes would otherwise
        // trigger.
        if (!isSameRect(bounds, left, top, right, bottom)) {
            bounds.set(left, top, right, bottom);
            refreshDirection();
        }
    }

    private void setShowing(boolean showing) {
        visible = showing;
        invalidate();
    }

    private void startRotation() {
        // With no hints nothing changes, including the rotating flag.
        if (hints.isEmpty()) {
            return;
        }
        clicking = false;
        rotating = true;
        // This removes a pending rotateTask, and also a startRotation posted by a touch.
        handler.removeCallbacksAndMessages(null);
        if (hints.size() > 1) {
            // With two or more hints the first step comes after 1500 ms. A single hint is shown at
            // once, with no animation and no loop.
            handler.postDelayed(rotateTask, hintIntervalMs / 2);
        } else {
            setHintText(hints.get(0), false);
        }
    }

    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            if (!rotating) {
                return;
            }
            if (hints.isEmpty()) {
                return;
            }
            // Wraps around. With 3 hints the index goes -1, 0, 1, 2, 0.
            hintIndex += 1;
            if (hintIndex >= hints.size()) {
                hintIndex = 0;
            }
            setHintText(hints.get(hintIndex), true);
            // Reposts itself while rotating. stopRotation removes the pending post.
            handler.postDelayed(rotateTask, hintIntervalMs);
        }
    };

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads, and layout inflation, reach this overload, so every child
        // passes through setChild.
        super.addView(child, index, params);
        if (child != null) {
            setChild(child);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the hint is painted on top of them.
        super.draw(canvas);
        if (!visible) {
            return;
        }
        final int color;
        if (clicking) {
            // Requires that a TextView child set both color lists. A state with no match gives 0.
            color = drawableState == null ? textColor.getDefaultColor() : textColor
                    .getColorForState(drawableState, 0);

        } else {
            color = drawableState == null ? hintColor.getDefaultColor() : hintColor
                    .getColorForState(drawableState, 0);
        }
        paint.setColor(color);
        drawHintText(bounds, drawX, drawY, baselineY, fraction, currentHint, nextHint, canvas,
                paint);
    }

    @Override
    protected void drawableStateChanged() {
        // Guards against re-entry while the state is being refreshed.
        if (updatingState) {
            return;
        }
        updatingState = true;
        super.drawableStateChanged();
        drawableState = getDrawableState();
        updatingState = false;
    }

    public String getCurHint() {
        if (!hints.isEmpty() && hintIndex >= 0 && hintIndex < hints.size()) {
            return hints.get(hintIndex);
        }
        return "";
    }

    public void stopRotation() {
        rotating = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops rotation so no hint callbacks run after the view leaves the window.
        stopRotation();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (hintView == null) {
            return;
        }
        final Rect rect = new Rect();
        getDescendantRect(hintView, rect);
        // Compound padding includes any drawables, so the bounds cover just the text area.
        rect.left += hintView.getCompoundPaddingLeft();
        rect.right -= hintView.getCompoundPaddingRight();

        // A negative left leaves the previous bounds in place.
        if (rect.left < 0) {
            return;
        }
        rect.top += hintView.getCompoundPaddingTop();
        rect.bottom -= hintView.getCompoundPaddingBottom();
        setBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setClickListener(ClickListener l) {
        clickListener = l;
    }

    public interface ClickListener {
        boolean onClick(String curHint);
    }

    public void setHintText(String hint, boolean anim) {
        // Clears the child's own hint so it doesn't draw under the custom one.
        if (hintView != null && !TextUtils.isEmpty(hintView.getHint())) {
            hintView.setHint("");
        }
        // Example: after setHintText("a", true) and then setHintText("b", true), "a" slides out
        // and "b" slides in.
        currentHint = nextHint;
        nextHint = hint;
        // A running animation is cancelled before fraction is reset, so it can't overwrite the new
        // value.
        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        updateTextMetrics();
        if (anim) {
            fraction = 0;
            fadeAnimator.start();
        } else {
            fraction = 1;
            invalidate();
        }
    }

    public void setHints(List<String> list) {
        hints.clear();
        // hintIndex is kept. The next step continues from the old position, wrapping to 0 if that
        // now lies past the end.
        hints.addAll(list);
        stopRotation();
        startRotation();
    }
}
