/*
 * Draws a vertical column of index letters along one edge of a FrameLayout and turns touches on
 * that column into letter selections reported to a listener. A LetterSelectorConfig obtained from
 * getLetterSelectorConfig holds the setters that feed letters, sizes, colors, paddings and the
 * touch bitmap into the view's fields, and layoutItems turns the letter list into LetterItem rows
 * lazily during draw. Touches flow from onInterceptTouchEvent and onTouchEvent through findItemAt,
 * selectItemAt and onTouchMove, which set currentItem, selectedLetter and indicatorY and call the
 * listener. A bubble beside the touched letter is shown and hidden by three ValueAnimators and
 * delayed runnables, while FadeState timestamps drive per-frame fade decisions in draw. The
 * Handler shifts the rows one spacing step per message when they run past the top or bottom bound.
 */
package com.transsion.widgetslib.view.letter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.widget.timepicker.wheel.CubicBezierInterpolator;

import lib.widgets.res.Colors;
import lib.widgets.res.Dimens;
import lib.widgets.res.Drawables;
import lib.widgets.res.util.BitmapUtils;
import lib.widgets.res.util.ThemeEngine;

import io.github.inflationx.calligraphy3.HasTypeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements HasTypeface so a Calligraphy-style inflater can push a font into every paint through
 * setTypeface.
 */
public class LetterSelectorLayout extends FrameLayout implements HasTypeface {

    public static final String mHeart = "\u2661";  // ♡
    /**
     * Action codes passed to the listener: DOWN comes from ACTION_DOWN on a selectable row, UP
     * from finishTouch with a null letter, MOVE from onTouchMove.
     */
    public static final int LETTER_TOUCH_ACTION_DOWN = 1;
    public static final int LETTER_TOUCH_ACTION_UP = 2;
    public static final int LETTER_TOUCH_MOVE = 3;

    private static final List<String> SPECIAL_LETTERS = Arrays.asList(mHeart, "#", "…", "♤", "☆", "Λ");

    /**
     * When set and isBlocked() returns false, draw returns before painting and shouldPassTouch
     * lets every touch go to the superclass.
     */
    private LetterSelectorConfig.OnLetterSelectListener listener;
    /**
     * Equals (rtl == leftSide), computed in updateMirrorState; false lays the column out from the
     * right edge, true from the left edge, and the bubble and touch strip follow the same side.
     */
    private boolean mirrored = false;
    /**
     * Set on each getLetterSelectorConfig call and read only by updateMirrorState during layout.
     */
    private boolean leftSide = true;

    // 绘制相关 Paint
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint largePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Measures text for both the metrics and the bubble letter; after measureTextMetrics its size
     * is left at hintTextSize, which drawIndicator relies on when centring the letter in the
     * bubble.
     */
    private final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fills the bubble circle or tints the touch bitmap; its alpha is overwritten on each
     * indicator draw from the animated alpha.
     */
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws the enlarged letter inside the bubble, faded with the same animated alpha as the
     * bubble.
     */
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws the currently selected letter and any candidate letters while no finger is down, in
     * letterColor.
     */
    private final Paint specialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 字体大小 */
    private float letterTextSize, bigTextSize, hintTextSize;

    /** 文本测量参数 */
    private float baseline, textHeight, halfTextHeight = 0f;

    /** 触摸缩放与透明度 */
    private int alpha;
    /**
     * Bubble scale: the show animator maps 0..1 to 0.13..1 and the hide animator maps it back from
     * 1 to 0.13.
     */
    private float scale;

    /** 触摸事件时间参数 */
    private long fadeInDuration = 200L, displayDuration = 1000L;

    /** 布局与尺寸参数 */
    private int itemSpacing, paddingTop, paddingBottom, sidePadding;
    /**
     * topBound is paddingTop and bottomBound is viewHeight - paddingBottom; rows outside them
     * aren't drawn, the bubble is clamped to them and canScroll compares the edge rows against
     * them.
     */
    private int topBound, bottomBound;
    /**
     * Largest offset setOffset can give a row, set to bubbleWidth - sidePadding at the end of
     * layoutItems.
     */
    private float offsetRange;
    /**
     * Bubble radius used only when no touch bitmap is set.
     */
    private int indicatorRadius;
    /**
     * Horizontal distance of the bubble centre from the column's edge, 72dp by default.
     */
    private int bubbleWidth;

    /** 动画与滚动 */
    private float lastScrollY, contentHeight;
    /**
     * 0 when the finger moved down, so scrollItems shifts rows up by one spacing; 1 when it moved
     * up, shifting rows down.
     */
    private int scrollDirection;

    /** 字母源 */
    private final List<String> letterSource = new ArrayList<>();
    /**
     * Assigned only by setLetters, which also fills letterSource from the same list, so each
     * laid-out row tests as selectable; setLetters has to run before the first draw because
     * layoutItems calls contains on this list.
     */
    private List<String> availableLetters;
    private final List<String> alphabet = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

    /** 触摸参数 */
    private float touchWidth = 0f, touchMargin = 0f;
    /**
     * Rows built by layoutItems in top-to-bottom order; null until the first layout, which is why
     * the touch and scroll helpers check for null or empty.
     */
    private LetterItem[] items = null;

    /** 布局参数 */
    private boolean needsLayout = false;
    /**
     * Size seen at the last layout; layoutItems compares it to getWidth/getHeight to detect a
     * resize and redo the layout.
     */
    private int viewWidth = 0, viewHeight = 0;

    /** 颜色参数 */
    private int defaultColorPrimary = 0xFF00B2ED;
    /**
     * selectedColor paints selectable rows and normalColor the rest; both are replaced by
     * applyDefaults or setColorScheme.
     */
    private int selectedColor, normalColor, hintColor = 0xFFFFFFFF, letterColor = 0xFF7A7A7A;

    /** 其它绘制参数 */
    private boolean allowOutside = false;
    /**
     * Reused destination rectangle for the touch bitmap so drawIndicator doesn't allocate on every
     * frame.
     */
    private final RectF indicatorRect = new RectF();
    /**
     * Movement threshold in pixels: the first ACTION_MOVE is ignored until the finger travels
     * further than this from the down point.
     */
    private float touchSlop = 0f;

    /** 其它状态 */
    private String selectedLetter;
    /**
     * When true, small moves are filtered by the touch slop; when false, selectItemAt relayouts
     * the rows right away.
     */
    private boolean animateScroll = true;
    /**
     * isSelecting is true from the show animation start until the finger lifts; indicatorHidden
     * stops drawIndicator; isShowing prevents a second show start during a move; animCancelled
     * stops a cancelled show from scheduling the auto-hide.
     */
    private boolean showSelector = true, isSelecting, indicatorHidden, isShowing, animCancelled;
    private FadeState fadeState = new FadeState();
    /**
     * currentItem is the selectable row shown in the bubble; lastItem is the row last under the
     * finger, so moves within the same row return early without notifying again.
     */
    private LetterItem currentItem = null, lastItem;
    /**
     * Created in initAnimators; starts the scale-hide and alpha-fade animators together, posted
     * 300 ms after scheduleAutoHide.
     */
    private Runnable autoHideRunnable;
    private ValueAnimator showAnimator, hideAnimator, hideFadeAnimator;
    /**
     * Letters listed here are drawn with specialPaint, like selectedLetter, while no finger is
     * down.
     */
    private ArrayList<String> letterCandidates;

    /** 触摸Bitmap相关 */
    private Bitmap touchBitmap;
    /**
     * Width of the bitmap's destination rectangle: 64dp by default, or the width passed to
     * setTouchBitmap.
     */
    private int touchBitmapSize;
    /**
     * Mirrors touchBitmap != null; false picks the plain circle in drawIndicator.
     */
    private boolean useBitmap;

    /** 配置 */
    private LetterSelectorConfig config;

    /**
     * Timestamps compared against SystemClock.uptimeMillis() in draw to derive fade progress;
     * markStart and markEnd move the timestamp back so a restarted fade resumes from where the
     * running one was rather than from zero.
     */
    private class FadeState {
        public long startTime;
        public long endTime;
        public boolean started = false;
        public boolean ending = false;
        public boolean paused = false;
        public float fadeProgress;
        public float startProgress;

        /**
         * Example: with fadeInDuration 200 and an ending fade at fadeProgress 0.4, endTime is set
         * 120 ms in the past, so draw next computes 120/200 = 0.6 and continues from the mirrored
         * point once isTouching has flipped the direction.
         */
        private void markEnd() {
            endTime = SystemClock.uptimeMillis();
            if (ending && fadeProgress < 1.0f) {
                long remaining = (long) (fadeInDuration * (1.0f - fadeProgress));
                endTime -= remaining;
            }
            ending = true;
        }

        /**
         * Same back-dating for the start fade; for instance startProgress 0.25 moves startTime 150
         * ms back, so draw's delta starts at 150 against its 160 ms window.
         */
        public void markStart() {
            startTime = SystemClock.uptimeMillis();
            if (started && startProgress < 1.0f) {
                long remaining = (long) (fadeInDuration * (1.0f - startProgress));
                startTime -= remaining;
            }
            started = true;
        }

        /**
         * The paused flag makes only the first call after a resume stamp endTime, so relayoutItems
         * calling this on every move keeps one end fade instead of restarting it each frame.
         */
        public void pause() {
            if (paused) return;
            paused = true;
            markEnd();
        }

        /**
         * Clears the pause and stamps a fresh end fade, so the next pause after a new touch stamps
         * again.
         */
        public void resume() {
            paused = false;
            markEnd();
        }
    }

    // -------- 构造方法 --------
    public LetterSelectorLayout(Context context) {
        super(context);
        // Each constructor ends in init, so defaults and animators exist whichever inflation path
        // built the view.
        init();
    }

    public LetterSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterSelectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // -------- 初始化 --------
    private void init() {
        // Without this flag a ViewGroup may skip its own draw and only dispatch to children, so
        // the overridden draw would never paint the column.
        setWillNotDraw(false);
        // Clickable so super.onTouchEvent consumes gestures the column passes on instead of
        // dropping them.
        setClickable(true);
        // Built-in defaults in dp; applyDefaults or the config setters replace them.
        paddingTop = dpToPx(30);
        paddingBottom = dpToPx(30);
        sidePadding = dpToPx(14);
        touchMargin = dpToPx(5);
        letterTextSize = dimenToPx(TypedValue.COMPLEX_UNIT_SP, 12);
        bigTextSize = dimenToPx(TypedValue.COMPLEX_UNIT_SP, 40);
        hintTextSize = dimenToPx(TypedValue.COMPLEX_UNIT_SP, 30);
        indicatorRadius = getContext().getResources().getDimensionPixelOffset(Dimens.letter_indicator_radius);
        bubbleWidth = dpToPx(72);
        itemPaint.setTextSize(letterTextSize);
        itemPaint.setColor(selectedColor);
        itemPaint.setStyle(Paint.Style.FILL);
        // Derives halfTextHeight from the 12sp item paint; it sets row hit boxes and the bubble's
        // vertical offset.
        updateFontMetrics(itemPaint);
        largePaint.setTextSize(bigTextSize);
        largePaint.setColor(selectedColor);
        specialPaint.setColor(letterColor);
        specialPaint.setTextSize(letterTextSize);
        hintPaint.setColor(hintColor);
        hintPaint.setTextSize(hintTextSize);
        // Half-transparent primary colour: withAlpha gives alpha (int)(0.5 * 255) = 127, so
        // 0xFF00B2ED becomes 0x7F00B2ED.
        indicatorPaint.setColor(withAlpha(0.5f, defaultColorPrimary));
        indicatorPaint.setStyle(Paint.Style.FILL);
        touchSlop = ViewConfiguration.get(getContext().getApplicationContext()).getScaledTouchSlop();
        touchBitmapSize = dpToPx(64);
        // touchBitmap is still null here, so the plain circle is used until setTouchBitmap
        // supplies an image.
        useBitmap = touchBitmap != null;
        measureTextMetrics();
        initAnimators();
    }

    /**
     * Each animator is created only when its field is null, so calling this again keeps the
     * existing animators and listeners.
     */
    private void initAnimators() {
        if (showAnimator == null) {
            // Animates 0..200 over 200 ms and the listener divides by 200; at fraction 0.5 alpha
            // is 127 and scale 0.5 * 0.87 + 0.13 = 0.565.
            showAnimator = ValueAnimator.ofFloat(0f, 200f);
            showAnimator.setDuration(200L);
            showAnimator.addUpdateListener(animation -> {
                float fraction = (Float) animation.getAnimatedValue() / 200f;
                alpha = (int) (255f * fraction);
                scale = fraction * 0.87f + 0.13f;
                invalidate();
            });
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    animCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Schedules the hide only when the finger has already lifted and neither hide
                    // animator is running, so a quick tap that ends before the show finishes still
                    // hides the bubble afterwards.
                    if (!animCancelled && !isSelecting
                            && hideAnimator != null && !hideAnimator.isRunning()
                            && hideFadeAnimator != null && !hideFadeAnimator.isRunning()) {
                        scheduleAutoHide();
                    }
                }
            });
            showAnimator.setInterpolator(new CubicBezierInterpolator(0.2f, 0f, 0.1f, 1f));
        }
        if (hideAnimator == null) {
            // Shrinks the bubble from scale 1 to 0.13 over 200 ms; alpha is handled separately by
            // hideFadeAnimator.
            hideAnimator = ValueAnimator.ofFloat(0f, 200f);
            hideAnimator.setDuration(200L);
            hideAnimator.addUpdateListener(animation -> {
                float fraction = (Float) animation.getAnimatedValue() / 200f;
                scale = 1f - fraction * 0.87f;
                invalidate();
            });
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Marks the bubble hidden and not showing, so the next move starts the show
                    // animation again.
                    indicatorHidden = true;
                    isShowing = false;
                    invalidate();
                }
            });
            hideAnimator.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 1f, 1f));
            // Runs only if no hide is already running, so a second post can't restart a hide
            // halfway through.
            autoHideRunnable = () -> {
                if (hideAnimator != null && !hideAnimator.isRunning()) {
                    hideAnimator.start();
                    hideFadeAnimator.start();
                }
            };
        }
        if (hideFadeAnimator == null) {
            // Fades alpha from 255 to 0 in 150 ms, finishing before the 200 ms scale hide; it
            // doesn't invalidate itself and relies on the hide animator's updates to redraw.
            hideFadeAnimator = ValueAnimator.ofFloat(0f, 100f);
            hideFadeAnimator.setDuration(150L);
            hideFadeAnimator.addUpdateListener(animation -> {
                float fraction = (Float) animation.getAnimatedValue() / 100f;
                alpha = (int) (255f - fraction * 255f);
            });
            hideFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    indicatorHidden = true;
                }
            });
            hideFadeAnimator.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 1f, 1f));
        }
    }

    // ===================== 可观察/可外部调用的属性 =====================

    public LetterSelectorConfig getLetterSelectorConfig(boolean leftSide, boolean dp) {
        if (config == null) {
            config = new LetterSelectorConfig(this);
            needsLayout = true;
        }
        this.leftSide = leftSide;
        config.useDp = dp;
        return config;
    }

    public boolean isShowSelector() {
        return showSelector;
    }

    // ===================== 触摸事件分发和手势处理 =====================

    private void notifyListener(LetterItem item, int action) {
        if (listener != null) {
            listener.onLetterSelected(String.valueOf(item.text), item.index, action, item.selected);
        }
        item.tryActivate();
    }

    /**
     * With direction 0 the rows can move up only while the last row is still below bottomBound;
     * with direction 1 they can move down only while the first row is above topBound, so scrolling
     * stops once the edge row is inside the bounds.
     */
    private boolean canScroll() {
        if (scrollDirection == 0) { // 向下滚动
            return items[items.length - 1].y > bottomBound;
        } else { // 向上滚动
            return items[0].y < topBound;
        }
    }

    /**
     * Removes both pending runnables before cancelling the animators, so a delayed hide can't fire
     * after the state has been reset.
     */
    private void cancelAnimators() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(hideRunnable);
            getHandler().removeCallbacks(autoHideRunnable);
        }
        if (showAnimator != null && showAnimator.isRunning()) showAnimator.cancel();
        if (hideAnimator != null && hideAnimator.isRunning()) hideAnimator.cancel();
        if (hideFadeAnimator != null && hideFadeAnimator.isRunning()) hideFadeAnimator.cancel();
    }

    /**
     * Example: an RTL layout with leftSide true gives mirrored true, placing the column at the
     * left edge; LTR with leftSide true gives false and places it on the right.
     */
    private void updateMirrorState() {
        int layoutDirection = getLayoutDirection();
        boolean rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        mirrored = (rtl && leftSide) || (!rtl && !leftSide);
    }

    /**
     * offsetRange + 1 is always at least offsetRange, so setOffset resets every row's offset to 0.
     */
    private void applyItemOffsets() {
        for (LetterItem item : items) {
            item.setOffset(offsetRange + 1);
        }
    }

    /**
     * TypedValue.applyDimension returns a float; the cast truncates toward zero.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Draws the bubble at bubbleWidth from the column's edge, at the touched row's height, clamped
     * inside the bounds, and then the enlarged letter on top of it.
     */
    private void drawIndicator(Canvas canvas, boolean allowFade) {
        if (currentItem == null || indicatorHidden) return;

        float textWidth = measurePaint.measureText(currentItem.text);
        float indicatorCenterY = indicatorY;
        // Keeps the bubble centre within the drawable area: past bottomBound it sits a quarter
        // text height above it, past topBound a quarter below.
        if (indicatorY > bottomBound) {
            indicatorCenterY = bottomBound - halfTextHeight / 2f;
        } else if (indicatorY < topBound) {
            indicatorCenterY = topBound + halfTextHeight / 2f;
        }

        hintPaint.setAlpha(alpha);
        indicatorPaint.setAlpha(alpha);

        // The letter is drawn at the bubble centre plus half of the hint-size baseline offset,
        // which places its glyph body roughly around the centre.
        float textY = baseline;
        // Centres the letter on the bubble's x; the mirrored side adds 2dp.
        float textX = -0.5f * textWidth + (mirrored ? bubbleWidth + dpToPx(2) : viewWidth - bubbleWidth);
        float bubbleX = mirrored ? bubbleWidth : viewWidth - bubbleWidth;

        if (useBitmap) {
            int tmpSize = touchBitmapSize;
            float halfW = touchBitmap.getHeight() / 2f;
            // The rectangle is touchBitmapSize wide and as tall as the bitmap, shifted by half the
            // bitmap height, with an extra shift on the mirrored side.
            float left = bubbleX - halfW - (mirrored ? sidePadding - 0.5f * textWidth : 0f);
            float right = bubbleX + tmpSize - halfW - (mirrored ? sidePadding - 0.5f * textWidth : 0f);

            indicatorRect.set(left, indicatorCenterY - halfW, right, indicatorCenterY + halfW);
            // The pivot is the rectangle edge facing the letter column, so the bubble grows out of
            // and shrinks into the column; the scale also applies to the text drawn after it.
            float pivotX = mirrored ? left : left + tmpSize;
            canvas.scale(scale, scale, pivotX, indicatorCenterY);
            canvas.drawBitmap(touchBitmap, null, indicatorRect, indicatorPaint);
        } else {
            // The circle branch applies no canvas scale, so only alpha animates this shape.
            canvas.drawCircle(bubbleX, indicatorCenterY, indicatorRadius, indicatorPaint);
        }
        canvas.drawText(currentItem.text, textX, indicatorCenterY + textY * 0.5f, hintPaint);
    }

    /**
     * Rows are in increasing y order, so rows above topBound are skipped and the loop stops at the
     * first row below bottomBound.
     */
    private void drawItems(Canvas canvas, float alpha, boolean allowFade) {
        for (LetterItem item : items) {
            if (item.y < topBound) continue;
            if (item.y > bottomBound) break;

            // While no finger is down, the selected letter and candidate letters take the
            // specialPaint colour instead of the normal row colours.
            if (!isTouching) {
                if (item.text.equals(selectedLetter)) {
                    canvas.drawText(item.text, item.x, item.y, specialPaint);
                    continue;
                } else if (letterCandidates != null && letterCandidates.contains(item.text)) {
                    canvas.drawText(item.text, item.x, item.y, specialPaint);
                    continue;
                }
            }
            if (item.selected) {
                itemPaint.setColor(selectedColor);
            } else {
                itemPaint.setColor(normalColor);
            }
            canvas.drawText(item.text, item.x, item.y, itemPaint);
        }
    }

    /**
     * lastTouchY > prevTouchY means the finger moved down, so the scan runs forward from
     * startIndex, otherwise backward; it returns the first selectable row found, or null when
     * startIndex is already at the end in that direction.
     */
    private LetterItem findSelectableItem(int startIndex) {
        if (lastTouchY > prevTouchY) {
            if (startIndex == items.length - 1) return null;
            for (int i = startIndex; i < items.length; i++) {
                if (items[i].selected) return items[i];
            }
        } else {
            if (startIndex == 0) return null;
            for (int i = startIndex; i >= 0; i--) {
                if (items[i].selected) return items[i];
            }
        }
        return null;
    }

    /**
     * Example: at textSize 30 with a top-to-bottom metric span of 36, the offset is -(36 - 30) *
     * 0.5 + 30 = 27.
     */
    private float getBaselineOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return -(fm.bottom - fm.top - paint.getTextSize()) * 0.5f + paint.getTextSize();
    }

    /**
     * Matches the row whose hit box contains y; during a touch, y above the first row maps to the
     * first row and y below the last maps to the last, so dragging past the ends keeps an edge row
     * selected.
     */
    private LetterItem findItemAt(float y) {
        for (int i = 0, len = items.length; i < len; i++) {
            LetterItem item = items[i];
            if (item.containsY(y) ||
                    (isTouching && i == 0 && item.isAbove(y)) ||
                    (isTouching && i == len - 1 && item.isBelow(y))) {
                return item;
            }
            // Rows checked before the match lose their pressed state; rows after it are left
            // unchanged.
            item.deactivate();
        }
        return null;
    }

    /**
     * Only a hit row changes state; it becomes the bubble row, cancels any pending delayed hide
     * and restarts the start fade.
     */
    private void selectItemAt(float y) {
        LetterItem item = findItemAt(y);
        if (item != null) {
            currentItem = item;
            if (item.selected) selectedLetter = item.text;
            isTouching = true;
            hidePending = false;
            if (getHandler() != null) {
                getHandler().removeCallbacks(hideRunnable);
            }
            fadeState.markStart();
            if (!animateScroll) relayoutItems();
        }
    }

    /**
     * Handles a move: may request one scroll step, then updates the bubble row and notifies the
     * listener only when the finger enters a different row.
     */
    private void onTouchMove(float y, int action) {
        LetterItem item = findItemAt(y);
        isTouching = true;
        if (item != null) {
            // A scroll step is requested once the finger has moved at least one itemSpacing since
            // the last scroll point; for example with spacing 40, moving from 100 to 145 sets
            // direction 0 and posts message 1.
            if (Math.abs(y - lastScrollY) >= itemSpacing) {
                if (y > lastScrollY) {
                    scrollDirection = 0;
                } else {
                    scrollDirection = 1;
                }
                if (canScroll()) handler.sendEmptyMessage(1);
                lastScrollY = y;
            }

            // Returning here also skips relayoutItems, so offsets stay as they were while the
            // finger stays within one row.
            if (lastItem != null && item.text.equals(lastItem.text)) return;
            lastItem = item;
            if (item.selected) {
                currentItem = item;
                // item.y is the text baseline, so subtracting a quarter text height puts the
                // bubble near the glyph's middle.
                indicatorY = item.y - halfTextHeight / 2f;
            } else {
                // On a non-selectable row the bubble still follows the finger, but the reported
                // letter is the nearest selectable row in the movement direction, or none.
                currentItem = findSelectableItem(item.index);
                indicatorY = item.y - halfTextHeight / 2f;
            }
            if (currentItem != null) {
                selectedLetter = currentItem.text;
                notifyListener(currentItem, LETTER_TOUCH_MOVE);
            }
        }
        relayoutItems();
    }

    /**
     * Keeps the bubble visible at least displayDuration after touch-down: lifting after 400 ms
     * posts hideRunnable with the remaining 600 ms, while lifting after 1000 ms or more starts the
     * fade right away.
     */
    private void finishTouch() {
        long elapsed = SystemClock.uptimeMillis() - touchDownTime;
        if (isTouching) {
            if (elapsed < displayDuration) {
                hidePending = true;
                if (getHandler() != null) {
                    getHandler().postDelayed(hideRunnable, displayDuration - elapsed);
                }
            } else {
                fadeState.markStart();
            }
        }
        // The UP notification always carries a null letter and index 0.
        if (listener != null) {
            listener.onLetterSelected(null, 0, LETTER_TOUCH_ACTION_UP, false);
        }
        // Restarts the end fade so draw reverses the row fade now that the finger is up.
        fadeState.resume();
        for (LetterItem item : items) {
            item.deactivate();
        }
        isTouching = false;
    }

    /**
     * Invalidates only the vertical strip holding the bubble, widened by the larger of the circle
     * radius and half the bitmap width.
     */
    private void invalidateIndicator() {
        int invSize = Math.round(Math.max(indicatorRadius, touchBitmapSize * 0.5f));
        if (mirrored) {
            invalidate(0, 0, bubbleWidth + invSize, viewHeight);
        } else {
            invalidate(viewWidth - bubbleWidth - invSize, 0, viewWidth, viewHeight);
        }
    }

    /**
     * Matches draw's early return: with no rows, or with a listener that isn't blocked, the column
     * is neither drawn nor allowed to take touches.
     */
    private boolean shouldPassTouch() {
        return items == null || items.length == 0 || (listener != null && !listener.isBlocked());
    }

    /**
     * Recomputes row geometry only when flagged or resized; spacing is textHeight plus 7dp, and
     * existing LetterItem objects are reused when the count and every text match.
     */
    private void layoutItems() {
        if (viewWidth != getWidth() || viewHeight != getHeight()) {
            needsLayout = true;
        }
        if (!needsLayout) return;
        String[] texts = letterSource.toArray(new String[0]);
        updateMirrorState();
        needsLayout = false;
        viewWidth = getWidth();
        viewHeight = getHeight();
        bottomBound = viewHeight - paddingBottom;
        topBound = paddingTop;
        float textSize = textHeight;
        final int count = texts.length;
        int spacing = (int) (textSize + dpToPx(7));
        itemSpacing = spacing;
        int halfSpacing = (int) (spacing * 0.5f);
        LetterItem[] oldItems = items;
        boolean rebuild = oldItems == null || oldItems.length != count;
        if (rebuild) {
            items = new LetterItem[count];
        } else {
            for (int i = 0; i < count; i++) {
                if (!texts[i].equals(oldItems[i].text)) {
                    rebuild = true;
                    break;
                }
            }
        }
        float maxTextWidth = 0f;
        // The first baseline sits half a spacing below paddingTop; for example paddingTop 90 and
        // spacing 50 give baselines 115, 165, 215 and so on.
        int y = halfSpacing + paddingTop;
        // Hit boxes extend past the glyph by 60% of the leftover gap; with spacing 50 and
        // halfTextHeight 16, the extra is (int)(34 * 0.6) = 20, so a row at y 115 spans 79..135.
        int spacingExtra = (int) ((itemSpacing - halfTextHeight) * 0.6f);
        // Full column height from the top bound; ACTION_UP clamps touchY to this.
        contentHeight = itemSpacing * count + topBound;
        for (int i = 0; i < count; i++) {
            LetterItem item;
            String text = texts[i];
            if (rebuild) {
                item = new LetterItem();
                items[i] = item;
            } else {
                item = oldItems[i];
            }
            item.text = text;
            item.index = i;
            item.y = y;
            item.top = (int) (y - halfTextHeight - spacingExtra);
            item.bottom = y + spacingExtra;
            item.textWidth = itemPaint.measureText(text);
            item.halfWidth = item.textWidth * 0.5f;
            item.selected = availableLetters.contains(text);
            maxTextWidth = Math.max(maxTextWidth, item.textWidth);
            y += itemSpacing;
        }
        // Each letter is centred inside a column as wide as the widest letter, next to
        // sidePadding; for example width 1080, sidePadding 42, widest 30 and a letter of 20 give x
        // = 1080 - 42 - 5 - 20 = 1013.
        for (int i = 0; i < count; i++) {
            LetterItem item = items[i];
            if (mirrored) {
                item.x = sidePadding + (maxTextWidth - item.textWidth) * 0.5f;
            } else {
                item.x = viewWidth - sidePadding - (maxTextWidth - item.textWidth) * 0.5f - item.textWidth;
            }
        }
        offsetRange = bubbleWidth - sidePadding;
    }

    /**
     * A null paint leaves halfTextHeight at 0.
     */
    private void updateFontMetrics(Paint paint) {
        if (paint == null) {
            halfTextHeight = 0;
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        halfTextHeight = (fm.descent - fm.ascent) * 0.5f;
    }

    /**
     * Moves every row, including its hit box, by one spacing per call; onTouchMove posts one
     * message each time the finger covers another spacing.
     */
    private void scrollItems() {
        if (items == null || items.length <= 0) return;
        if (!canScroll()) return;
        float scrollStep = (scrollDirection == 0) ? -itemSpacing : itemSpacing;
        for (LetterItem item : items) {
            item.y += scrollStep;
            item.top += scrollStep;
            item.bottom += scrollStep;
        }
        invalidate();
    }

    /**
     * No-op when the value is unchanged; otherwise it flips showSelector, which makes draw and
     * onTouchEvent skip the column, and sets each paint's alpha to 0 or 255.
     */
    private void setPaintAlpha(boolean show) {
        if (show == showSelector) return;
        showSelector = show;
        specialPaint.setAlpha(show ? 255 : 0);
        itemPaint.setAlpha(showSelector ? 255 : 0);
        measurePaint.setAlpha(showSelector ? 255 : 0);
        largePaint.setAlpha(showSelector ? 255 : 0);
        indicatorPaint.setAlpha(showSelector ? 255 : 0);
        hintPaint.setAlpha(showSelector ? 255 : 0);
        invalidate();
    }

    /**
     * Clears pending hides and running animators first, so only one hide runs, 300 ms after this
     * call.
     */
    private void scheduleAutoHide() {
        cancelAnimators();
        if (getHandler() != null) {
            getHandler().postDelayed(autoHideRunnable, 300);
        }
    }

    /**
     * Cancels any pending or running hide; the state flags are reset only when the show animator
     * actually starts, not when it is already running.
     */
    private void startShowAnimation() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(hideRunnable);
            getHandler().removeCallbacks(autoHideRunnable);
        }
        if (hideAnimator != null && hideAnimator.isRunning()) hideAnimator.cancel();
        if (hideFadeAnimator != null && hideFadeAnimator.isRunning()) hideFadeAnimator.cancel();
        if (showAnimator != null && !showAnimator.isRunning()) {
            showAnimator.start();
            isSelecting = true;
            indicatorHidden = false;
            isShowing = true;
            animCancelled = false;
        }
    }

    /**
     * Keeps the colour's RGB and replaces its alpha with the given fraction of 255, masked to one
     * byte.
     */
    private int withAlpha(float alpha, int color) {
        int a = (int) (alpha * 255) & 0xFF;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    /**
     * Callers pass a 160 or 200 ms window; a zero total would give a non-finite result.
     */
    private float ratio(long part, long total) {
        return (float) (part * 1.0 / total);
    }

    /**
     * Example: not mirrored, width 1080, touchWidth 60 and touchMargin 14 accept x from 1006 to
     * 1066, and y only between the first row's top and the last row's bottom unless allowOutside
     * is set.
     */
    private boolean isTouchInside(float x, float y) {
        if (items == null || items.length == 0) return false;
        if (!allowOutside && (y < items[0].top || y > items[items.length - 1].bottom)) return false;
        if (mirrored && x <= touchWidth + touchMargin && x >= touchMargin) return true;
        if (!mirrored && x >= viewWidth - touchWidth - touchMargin && x <= viewWidth - touchMargin)
            return true;
        return false;
    }

    /**
     * textHeight, from the item size, drives row spacing; baseline, from the hint size, positions
     * the bubble letter.
     */
    private void measureTextMetrics() {
        measurePaint.setTextSize(letterTextSize);
        textHeight = getBaselineOffset(measurePaint);
        measurePaint.setTextSize(bigTextSize);
        measurePaint.setTextSize(hintTextSize);
        baseline = getBaselineOffset(measurePaint);
    }

    /**
     * Each row's offset depends on its distance from the finger: with offsetRange 100, a row
     * centred under the finger gets 100, one 40 px away gets 60, and one 100 px or more away gets
     * 0.
     */
    private void relayoutItems() {
        final float center = textHeight * 0.5f;
        final float currentCenter = touchY;
        for (LetterItem item : items) {
            item.setOffset(currentCenter - item.y - center);
        }
        fadeState.pause();
    }

    private int dimenToPx(int unit, int value) {
        return (int) TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    // ===================== 方法重写/核心逻辑 =====================

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!showSelector) return;
        if (listener != null && !listener.isBlocked()) return;
        if (items == null || items.length == 0 || needsLayout)
            layoutItems();

        boolean drawIndicator = true;
        boolean drawItems = true;
        float itemAlpha = 1.0f;

        FadeState fade = fadeState;
        // The start fade uses 80% of fadeInDuration, 160 ms by default; while it runs and no
        // delayed hide is pending, the indicator flag is false.
        float fadeDuration = fadeInDuration * 0.8f;
        if (!hidePending && fade.started) {
            long delta = SystemClock.uptimeMillis() - fade.startTime;
            if (delta < fadeDuration) {
                fade.startProgress = ratio(delta, (long) fadeDuration);
                drawIndicator = false;
            } else {
                fade.started = false;
                drawIndicator = true;
            }
        }
        if (fade.ending) {
            long delta = SystemClock.uptimeMillis() - fade.endTime;
            if (delta < fadeInDuration) {
                float progress = ratio(delta, fadeInDuration);
                fade.fadeProgress = progress;
                // While touching the row fade runs forward, after release it runs backward, shaped
                // by the decelerate interpolator.
                float value = isTouching ? progress : 1f - progress;
                itemAlpha = interpolator.getInterpolation(value);
                drawItems = false;
            } else {
                fade.ending = false;
                // Once the end fade completes with no finger down, all row offsets go back to
                // zero.
                if (!isTouching) applyItemOffsets();
            }
        }

        drawItems(canvas, itemAlpha, drawItems);
        // save/restore keeps drawIndicator's canvas.scale from leaking into later drawing.
        canvas.save();
        drawIndicator(canvas, drawIndicator);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getHandler() != null) {
            getHandler().removeCallbacks(hideRunnable);
            getHandler().removeCallbacks(autoHideRunnable);
        }
        handler.removeMessages(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (shouldPassTouch()) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchInside(ev.getX(), ev.getY())) {
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        needsLayout = true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (shouldPassTouch() || !showSelector) {
            if (isTouching) finishTouch();
            return super.onTouchEvent(event);
        }
        // Both are updated before the switch; prevTouchY moves only after a handled move, so
        // findSelectableItem compares the current event with the previous one.
        touchY = eventY;
        lastTouchY = eventY;

        if (event.getAction() == MotionEvent.ACTION_DOWN && !isTouchInside(eventX, eventY)) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                prevTouchY = eventY;
                lastScrollY = eventY;
                requestDisallowInterceptTouchEvent(true);
                hasMoved = false;
                touchDownTime = SystemClock.uptimeMillis();
                downX = eventX;
                downY = eventY;
                // The listener hears DOWN only for a selectable row; a miss returns false so the
                // rest of the gesture isn't consumed.
                LetterItem item = findItemAt(eventY);
                if (item != null && item.selected) {
                    indicatorY = item.y - halfTextHeight / 2f;
                    notifyListener(item, LETTER_TOUCH_ACTION_DOWN);
                }
                if (item == null) return false;
                if (item.selected) {
                    selectItemAt(eventY);
                    startShowAnimation();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves that leave the strip are consumed but change nothing.
                if (!isTouchInside(eventX, eventY)) return true;
                if (animateScroll && !hasMoved) {
                    if (Math.abs(eventY - downY) > touchSlop || Math.abs(eventX - downX) > touchSlop)
                        hasMoved = true;
                    if (!hasMoved) return true;
                }
                // A move after the bubble hid restarts the show animation.
                if (!isShowing) startShowAnimation();
                onTouchMove(touchY, LETTER_TOUCH_MOVE);
                prevTouchY = lastTouchY;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Drops any queued scroll step so rows stop moving on release.
                handler.removeMessages(1);
                if (touchY > contentHeight) {
                    touchY = contentHeight + textHeight / 2f;
                }
                finishTouch();
                isSelecting = false;
                // If the show animation is still running, its end listener schedules the hide
                // instead.
                if (showAnimator == null || !showAnimator.isRunning()) {
                    if (hideAnimator != null && !hideAnimator.isRunning())
                        scheduleAutoHide();
                }
                break;
            }
        }
        return true;
    }

    /**
     * Only stores the flag; unlike setIndicatorVisible it leaves paint alpha unchanged and doesn't
     * invalidate.
     */
    public void setShowSelector(boolean showSelector) {
        this.showSelector = showSelector;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (itemPaint != null) itemPaint.setTypeface(typeface);
        if (largePaint != null) largePaint.setTypeface(typeface);
        if (measurePaint != null) measurePaint.setTypeface(typeface);
        if (indicatorPaint != null) indicatorPaint.setTypeface(typeface);
        if (hintPaint != null) hintPaint.setTypeface(typeface);
        if (specialPaint != null) specialPaint.setTypeface(typeface);
    }

    /**
     * Fluent setters that write directly into the enclosing view; several of them neither redraw
     * nor relayout, so callers follow with refresh or relayout.
     */
    public static class LetterSelectorConfig {

        public static int dpToPx(Context context, int dp) {
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }

        public static int spToPx(Context context, int sp) {
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, sp,
                    context.getResources().getDisplayMetrics());
        }

        private final LetterSelectorLayout view;

        private final Context context;

        /**
         * When true, sizes passed to the setters are treated as dp or sp and converted to pixels;
         * when false they are used as pixels.
         */
        private boolean useDp = true;

        private LetterSelectorConfig(LetterSelectorLayout view) {
            this.view = view;
            this.context = view.getContext();
        }

        private int toDpIfEnabled(int raw) {
            return useDp ? dpToPx(context, raw) : raw;
        }

        private int toSpIfEnabled(int raw) {
            return useDp ? spToPx(context, raw) : raw;
        }

        /**
         * Loads paddings, text sizes, colours, a platform-specific letter colour, the touch bitmap
         * and the touch width from the library's resources; curved screens get their own side
         * padding.
         */
        public void applyDefaults(Context context) {
            Resources resources = context.getResources();

            setPaddings(
                    resources.getDimensionPixelSize(Dimens.letter_top_padding),
                    resources.getDimensionPixelSize(Dimens.letter_bottom_padding),
                    ThemeEngine.isCurvedScreen(context)
                            ? resources.getDimensionPixelSize(Dimens.os_letter_padding_curse)
                            : resources.getDimensionPixelSize(Dimens.os_letter_padding)
            );

            setTextSizes(
                    resources.getDimensionPixelSize(Dimens.blade_list_section_font_Size),
                    resources.getDimensionPixelSize(Dimens.blade_list_section_max_font_Size),
                    resources.getDimensionPixelSize(Dimens.blade_list_section_indicate_font_Size)
            );

            view.selectedColor = ContextCompat.getColor(context, Colors.os_text_secondary_color);
            view.normalColor = ContextCompat.getColor(context, Colors.os_text_quaternary_color);
            setColorScheme(
                    view.selectedColor,
                    view.normalColor,
                    ContextCompat.getColor(context, Colors.letter_select_color)
            );

            // The first platform entry, an unknown name or an empty value keeps the default letter
            // colour.
            int letterColor = Colors.os_platform_basic_color_hios;
            String platform = ThemeEngine.getOsPlatform();
            if (!TextUtils.isEmpty(platform)) {
                if (platform.equalsIgnoreCase(ThemeEngine.OS_PLATFORMS[0])) {
                    // 使用默认颜色
                } else if (platform.equalsIgnoreCase(ThemeEngine.OS_PLATFORMS[1])) {
                    letterColor = Colors.os_platform_basic_color_xos;
                } else if (platform.equalsIgnoreCase(ThemeEngine.OS_PLATFORMS[2])) {
                    letterColor = Colors.os_platform_basic_color_itel;
                }
            }
            setLetterColor(ContextCompat.getColor(context, letterColor));

            // The touch background drawable becomes the bubble bitmap, mirrored in RTL, and its
            // own width becomes touchBitmapSize.
            Bitmap bitmap = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(context, Drawables.ic_touch_bg));
            if (ThemeEngine.isRtl()) {
                bitmap = BitmapUtils.mirror(bitmap);
            }
            setTouchBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());

            setTouchWidth(resources.getDimensionPixelSize(Dimens.blade_touch_width));
        }

        public LetterSelectorConfig setListener(OnLetterSelectListener listener) {
            view.listener = listener;
            return this;
        }

        /**
         * Redraws only; geometry stays as laid out.
         */
        public LetterSelectorConfig refresh() {
            view.invalidate();
            return this;
        }

        /**
         * Forces layoutItems on the next draw.
         */
        public LetterSelectorConfig relayout() {
            view.needsLayout = true;
            view.invalidate();
            return this;
        }

        /**
         * Same as setColorScheme, with the hint colour taken from the library's letter select
         * colour.
         */
        public LetterSelectorConfig setColors(int selectedColor, int normalColor) {
            setColorScheme(selectedColor, normalColor, ContextCompat.getColor(context, Colors.letter_select_color));
            return this;
        }

        public LetterSelectorConfig setColorScheme(int selectedColor, int normalColor, int hintColor) {
            view.selectedColor = selectedColor;
            view.normalColor = normalColor;
            view.itemPaint.setColor(selectedColor);
            view.largePaint.setColor(selectedColor);
            view.hintColor = hintColor;
            view.hintPaint.setColor(hintColor);
            return this;
        }

        /**
         * Updates the paints and textHeight/baseline; row positions use the new sizes only after
         * relayout.
         */
        public LetterSelectorConfig setTextSizes(int letterSize, int largeSize, int hintSize) {
            view.letterTextSize = toSpIfEnabled(letterSize);
            view.bigTextSize = toSpIfEnabled(largeSize);
            view.hintTextSize = toSpIfEnabled(hintSize);

            view.itemPaint.setTextSize(view.letterTextSize);
            view.specialPaint.setTextSize(view.letterTextSize);
            view.largePaint.setTextSize(view.bigTextSize);
            view.hintPaint.setTextSize(view.hintTextSize);

            view.measureTextMetrics();
            return this;
        }

        /**
         * The height argument isn't stored; drawIndicator takes the rectangle height from the
         * bitmap itself.
         */
        public LetterSelectorConfig setTouchBitmap(Bitmap bitmap, int width, int height) {
            view.touchBitmap = bitmap;
            view.touchBitmapSize = toDpIfEnabled(width);
            view.useBitmap = bitmap != null;
            return this;
        }

        /**
         * Arrays.asList is backed by the caller's array, so later writes to that array show up in
         * availableLetters; call relayout for the rows to change.
         */
        public LetterSelectorConfig setLetters(String[] letters) {
            view.availableLetters = Arrays.asList(letters);
            view.letterSource.clear();
            view.letterSource.addAll(view.availableLetters);
            return this;
        }

        public LetterSelectorConfig setPaddings(int top, int bottom, int side) {
            view.paddingTop = toDpIfEnabled(top);
            view.paddingBottom = toDpIfEnabled(bottom);
            view.sidePadding = toDpIfEnabled(side);
            return this;
        }

        /**
         * Null or an unchanged letter is ignored; the letter is highlighted with specialPaint only
         * while no finger is down.
         */
        public LetterSelectorConfig setSelectedLetter(String letter) {
            if (letter != null && !letter.equals(view.selectedLetter)) {
                view.selectedLetter = letter;
                view.invalidate();
            }
            return this;
        }

        public LetterSelectorConfig setLetterColor(int color) {
            view.letterColor = color;
            view.specialPaint.setColor(color);
            return this;
        }

        public LetterSelectorConfig setTouchWidth(int width) {
            view.touchWidth = toDpIfEnabled(width);
            return this;
        }

        /**
         * Hides or shows the whole column, not only the bubble.
         */
        public LetterSelectorConfig setIndicatorVisible(boolean visible) {
            view.setPaintAlpha(visible);
            return this;
        }

        /**
         * The only setter here that also triggers a relayout.
         */
        public LetterSelectorConfig setTopPadding(int top) {
            view.paddingTop = toDpIfEnabled(top);
            relayout();
            return this;
        }

        /**
         * isBlocked() returning false, with a listener set, stops the view from drawing and from
         * taking touches.
         */
        public interface OnLetterSelectListener {
            void onLetterSelected(String letter, int index, int action, boolean selectable);

            boolean isBlocked();
        }
    }

    /**
     * Y of the latest event; relayoutItems computes row offsets from it.
     */
    float touchY;
    float indicatorY;
    boolean isTouching;
    boolean hasMoved;
    float lastTouchY;
    float downY;
    float prevTouchY;
    long touchDownTime;
    float downX;
    Interpolator interpolator = new DecelerateInterpolator();
    /**
     * While true, draw skips the start-fade check; hideRunnable or a new selection clears it.
     */
    boolean hidePending = false;
    /**
     * Posted by finishTouch to start the indicator fade once displayDuration has passed since
     * touch-down.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePending = false;
            fadeState.markStart();
            invalidateIndicator();
        }
    };
    /**
     * Bound to the looper of the thread that built the view; message 1 performs a single scroll
     * step.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                scrollItems();
            }
        }
    };

    /**
     * One row: y is the text baseline, top and bottom bound its hit box, selected means
     * selectable, pressed tracks notification, offset is the touch falloff.
     */
    public class LetterItem {
        public int index;
        public String text;
        public float x;
        public int y;
        public int top;
        public int bottom;
        public float textWidth;
        public float halfWidth;
        public boolean selected = true;
        public boolean pressed = false;
        public float offset = 0;

        /**
         * Inclusive at both ends, so a y exactly on the border of two touching boxes matches the
         * upper row first in findItemAt's scan.
         */
        public boolean containsY(float y) {
            return y >= this.top && y <= this.bottom;
        }

        public boolean isBelow(float y) {
            return y > this.bottom;
        }

        public boolean isAbove(float y) {
            return y < this.top;
        }

        /**
         * Returns true only on the change from unpressed to pressed.
         */
        public boolean tryActivate() {
            if (!pressed) {
                pressed = true;
                return true;
            }
            return false;
        }

        public boolean deactivate() {
            if (pressed) {
                pressed = false;
                return true;
            }
            return false;
        }

        /**
         * Linear falloff: offsetRange minus the distance, and 0 at or beyond offsetRange.
         */
        public void setOffset(float offset) {
            float abs = Math.abs(offset);
            if (abs >= offsetRange) {
                this.offset = 0;
                return;
            }
            this.offset = offsetRange - abs;
            float range = offsetRange;
        }
    }
}
