/*
 * Draws a column of letters along one side edge of a FrameLayout, lets a finger slide along it to
 * pick a letter, and reports each touch to a listener. Touch events set currentY, selectedItem and
 * the animation timer, and draw() reads that shared state on every frame. Letters near the finger
 * swing out in an arc and grow, and a circle with the chosen letter follows the finger. The column
 * layout is computed lazily inside draw() whenever needsLayout is set. A LetterSelector from
 * createLetterSelector supplies the letters, paddings, colours and listener.
 */
package com.transsion.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.transsion.itel.launcher.R;

import io.github.inflationx.calligraphy3.HasTypeface;

/**
 * The HasTypeface hook lets the Calligraphy library push one typeface into every paint used here.
 */
public class LetterSelectorLayout extends FrameLayout implements HasTypeface {

    /**
     * Eases only the letter spread progress (the timer phase tied to endTime), so letters move
     * fast at first and slow as they settle.
     */
    Interpolator interpolator = new DecelerateInterpolator();
    private Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//字母paint
    private Paint selectedLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//点击后生成的字母paint
    private Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//点击后生成的圆圈paint
    private Paint popupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//点击后生成的字母paint
    private Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Default letters, used until LetterSelector.setSections replaces them; index 0 is laid out at
     * the top.
     */
    private String[] letters = { "#", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "*" };
    /**
     * Stays null until the first layout pass in draw(); the touch handlers check for null or empty
     * before using it.
     */
    private LetterItem[] items = null;
    /**
     * Set by onMeasure, setPaddings, setTopOffset and refreshLetters, or by a size change seen in
     * draw(); cleared once draw() has laid the items out.
     */
    private boolean needsLayout = false;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int defaultTextColor = 0xff7a7a7a;
    /**
     * Only gives the circle its RGB; its alpha is replaced in draw().
     */
    private int selectedColor = 0xff00b2ed;

    private int hintColor = 0xff7a7a7a;
    private boolean showHints = true;
    private RectF bounds = new RectF();
    /**
     * Length of the letter spread in milliseconds; the popup fade uses 0.8 of it, so 144 ms.
     */
    private long animDuration = 180; // Animation timing constants
    /**
     * The popup stays up for at least this long after a touch-down: a 300 ms tap keeps it for 700
     * ms more.
     */
    private long hideDelay = 1000;
    private int topPadding; // dimensions in pixels
    private int bottomPadding;
    private int letterMargin;
    private float smallTextSize;
    private float largeTextSize;
    private int popupDiameter;
    private int popupTextColor = Color.WHITE;
    private float popupTextSize;
    /**
     * Baseline distance from baselineOffset() for the small letters; it also serves as each
     * letter's row height.
     */
    private float smallBaseline; // distance from top of element to text
    private float mediumBaseline;
    private float largeBaseline;
    private boolean enabled = true;
    private int indicatorRadius;
    private int selectorWidth;
    private boolean isRtl = false;
    /**
     * With an LTR layout, true puts the letters on the right edge; with an RTL layout, true puts
     * them on the left.
     */
    private boolean rtlPreferred = true;
    /**
     * Width of the edge strip that accepts a touch-down, 48dp.
     */
    private float edgeWidth = 0;
    /**
     * Set equal to maxOffset on layout; it stands in for the arc's limit when a letter sits
     * exactly at the finger.
     */
    private float indicatorOffset;
    /**
     * A letter whose distance from the finger reaches this value stays at rest, unscaled and in
     * its column.
     */
    private float maxOffset;
    // variables for touch handling
    private float touchSlop = 0;
    /**
     * When true, moves are ignored until the finger passes the touch slop; when false, selectAt()
     * spreads the letters at once.
     */
    private boolean allowSkipMove = true;
    float downX;
    float downY;
    /**
     * Updated on every touch event before it is handled; it drives both the letter offsets and the
     * circle's Y.
     */
    float currentY;
    private AnimationTimer timer = new AnimationTimer();
    private LetterItem selectedItem = null;
    /**
     * True from a successful selectAt() until finishSelection(); it also picks the direction of
     * both animation phases.
     */
    boolean isSelecting = false;
    boolean movedBeyondSlop = false;
    /**
     * Time of the last touch-down; finishSelection() uses it to hold the popup for hideDelay.
     */
    long lastTouchTime;
    /**
     * While true, draw() skips the popup fade, so the circle stays fully visible until
     * hideRunnable runs.
     */
    boolean pendingHide = false;
    private LetterSelector letterSelector;

    /**
     * All three constructors run init() so sizes, paints and baselines are ready before the first
     * draw.
     */
    public LetterSelectorLayout(Context context) {
        super(context);
        init();
    }

    public LetterSelectorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LetterSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * The cast truncates toward zero: 9dp at density 2.75 gives 24.75, which becomes 24 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) dp,
                this.getResources().getDisplayMetrics());
    }

    /**
     * Returns the text size minus half the extra height the font metrics add beyond it. For size
     * 30 with bottom minus top of 36, leading is -3 and the result is 27.
     */
    private float baselineOffset(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float leading = -((metrics.bottom - metrics.top) - paint.getTextSize()) * 0.5f;
        // leading now contains the extra space above and below the current text size
        return paint.getTextSize() + leading;
    }
    /**
     * Sets the initial selection.
     */
    private void selectAt(float y, int mode) {
        // Outside every letter band, and while not already selecting, no item is found and nothing
        // changes, so a later MOVE tries again.
        LetterItem item = findItemAt(y, mode);
        if (item != null) {
            selectedItem = item;
            isSelecting = true;
            pendingHide = false;
            // Removes a hide still waiting from the previous touch, so a new touch during
            // hideDelay keeps the popup.
            getHandler().removeCallbacks(hideRunnable);
            // Starts the popup fade-in; draw() plays it forward because isSelecting is now true.
            timer.startTimer();
            // With skipping off, the letters spread around the finger right away, without waiting
            // for a move.
            if (!allowSkipMove) {
                updateItemPositions();
            }
        }
    }

    /**
     * Finds the item corresponding to the Y coordinate.
     */
    private LetterItem findItemAt(float y, int mode) {
        // Walks every item and clears the highlight of any item not matched. On a boundary shared
        // by two bands, the later index wins because the loop keeps going.
        LetterItem selected = null;
        for (int i = 0, count = items.length; i < count; i++) {
            LetterItem item = items[i];
            if (y >= item.top && y <= item.bottom) { // user selected this Item
                selected = item;
                if (!selected.highlighted) selected.highlighted = true;
            } else if (isSelecting && i == 0 && y < item.top) { // special case for first letter
                selected = item;
                if (!selected.highlighted) selected.highlighted = true;
            } else if (isSelecting && i == count - 1 && y > item.bottom) { // special case for last letter
                selected = item;
                if (!selected.highlighted) selected.highlighted = true;
            } else if (item.highlighted) { // reset
                item.highlighted = false;
            }
        }
        return selected;
    }
    /**
     * Initiates finishing of the selection; starts animating the selector off screen.
     */

    private void finishSelection() {
        // Both timer phases are started here before isSelecting is cleared; draw() then plays them
        // backwards.
        long elapsed = SystemClock.uptimeMillis() - lastTouchTime;
        if (isSelecting) {
            // A short touch posts the hide for the rest of hideDelay: after a 250 ms touch,
            // hideRunnable runs 750 ms later.
            if (elapsed < hideDelay) { // delay the hide animation
                pendingHide = true;
                getHandler().postDelayed(hideRunnable, hideDelay - elapsed);
            } else { // otherwise just start the timer
                timer.startTimer();
            }
        }
        // Clears held and restarts the spread phase, which now runs in reverse and returns the
        // letters to their column.
        timer.releaseTimer();
        for (int i = 0, count = items.length; i < count; i++) {
            LetterItem item = items[i];
            if (item.highlighted) item.highlighted = false;
        }
        isSelecting = false;
    }
    private void init() {
        // A FrameLayout normally skips its own drawing; this ensures the overridden draw() runs.
        setWillNotDraw(false);
        setClickable(true);
        edgeWidth = dpToPx(48);
        topPadding = dpToPx(72);
        bottomPadding = dpToPx(72);
        letterMargin = dpToPx(9);
        // The sizes are truncated to whole pixels, so the text-size ratios in draw() work on the
        // rounded values.
        smallTextSize = spToPx(TypedValue.COMPLEX_UNIT_SP, 11);
        largeTextSize = spToPx(TypedValue.COMPLEX_UNIT_SP, 40);
        popupTextSize = spToPx(TypedValue.COMPLEX_UNIT_SP, 30);
        int dpValue = dpToPx(9);
        indicatorRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.letter_indicator_radius);
        selectorWidth = dpToPx(92);
        letterPaint.setTextSize(smallTextSize);
        letterPaint.setColor(defaultTextColor);
        letterPaint.setStyle(Paint.Style.FILL);
        selectedLetterPaint.setTextSize(largeTextSize);
        selectedLetterPaint.setColor(defaultTextColor);
        hintPaint.setColor(hintColor);
        hintPaint.setTextSize(smallTextSize);
        popupTextPaint.setColor(popupTextColor);
        popupTextPaint.setTextSize(popupTextSize);
        int red = Color.red(selectedColor);
        int green = Color.green(selectedColor);
        int blue = Color.blue(selectedColor);
        // (int) 127.5f is 127, about half opacity, though draw() later replaces this alpha.
        circlePaint.setColor(Color.argb((int) 127.5f & 0xFF, red, green, blue));
        circlePaint.setStyle(Paint.Style.FILL);
        touchSlop =
                ViewConfiguration.get(getContext().getApplicationContext()).getScaledTouchSlop();
        popupDiameter = dpToPx(64);
        // measurePaint is resized three times to get the three baselines; it is left at the popup
        // size, which draw() relies on when it centres the popup letter.
        measurePaint.setTextSize(smallTextSize);
        smallBaseline = baselineOffset(measurePaint);
        measurePaint.setTextSize(largeTextSize);
        mediumBaseline = baselineOffset(measurePaint);
        measurePaint.setTextSize(popupTextSize);
        largeBaseline = baselineOffset(measurePaint);
    }

    /**
     * Repaints only the strip on the letters' side, widened by the larger of the indicator radius
     * and half the popup. With a width of 1080, selectorWidth 276 and a half popup of 96, it
     * covers x from 708 to 1080.
     */
    private void invalidateSelector() {
        int bounds = Math.round(Math.max(indicatorRadius, popupDiameter * 0.5f));
        if (isRtl) {
            invalidate(0, 0, selectorWidth + bounds, viewHeight);
        } else {
            invalidate(viewWidth - selectorWidth - bounds, 0, viewWidth, viewHeight);
        }

    }

    /**
     * Checks if the provided coordinates are in the selector interaction area.
     */
    private boolean isInSelectorArea(float x, float y) {
        // The touch must be between the paddings vertically, and horizontally within edgeWidth of
        // the edge that holds the letters.
        if (y < topPadding || y > viewHeight - bottomPadding) return false;
        if (isRtl) {
            if (x <= edgeWidth)
                return true;
        } else {
            if (x >= (viewWidth - edgeWidth))
                return true;
        }
        return false;
    }
    /**
     * Updates all the items relative to the currently selected item.
     */

    private void updateItemPositions() {
        // Half the small baseline moves the reference to the middle of each text row, so the
        // offset is the finger's distance from a letter's centre.
        float halfBaseline = smallBaseline * 0.5f;
        float nearestItemY = currentY;
        for (int i = 0, count = items.length; i < count; i++) {
            LetterItem item = items[i];
            // The sign of the offset does not matter: setOffset uses its absolute value, so
            // letters above and below the finger spread alike.
            float offset = nearestItemY - item.y - halfBaseline;
            item.setOffset(offset);
        }
        // Starts the spread phase only once per gesture, because held blocks the later calls until
        // releaseTimer().
        timer.holdTimer();
    }

    /**
     * Runs after the hide delay: clears pendingHide so draw() plays the fade, and starts that fade
     * in reverse because isSelecting is already false.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            pendingHide = false;
            timer.startTimer();
            invalidateSelector();
        }
    };

    private int spToPx(int unit, int value) {
        return (int) TypedValue.applyDimension(unit,
                (float) value,
                this.getResources().getDisplayMetrics());
    }

    /**
     * Children are drawn first, so the letters paint over them. Each frame lays out the items if
     * needed, turns the two timer phases into progress values, and draws the resting letters, the
     * swung-out letters and the popup circle. It invalidates the strip again while selecting or
     * while either phase runs.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // When hidden, or when the listener turns drawing off, no letters are drawn and no
        // animation frame is scheduled.
        if (!enabled || (letterSelector != null && !letterSelector.isDrawLettersEnabled())) return;
        if (viewWidth != getWidth() || viewHeight != getHeight()) needsLayout = true; // check bounds for change
        if (needsLayout) { // perform pre-layout calculations and store them in the items
            String[] letters = this.letters;
            boolean newRtl = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            // isRtl is true when the layout direction and rtlPreferred agree, and true means the
            // letters sit on the left edge.
            if ((newRtl && rtlPreferred) || (!newRtl && !rtlPreferred)) {
                isRtl = true;
            } else {
                isRtl = false;
            }
            needsLayout = false;
            viewWidth = getWidth();
            viewHeight = getHeight();
            // The height between the paddings is shared out: the rows take count times
            // smallBaseline, and the rest is split evenly between the rows.
            int availableHeight = viewHeight - topPadding - bottomPadding;
            float paddingBottom = smallBaseline;
            int count = letters.length;
            // Example: height 2000 with paddings of 216 leaves 1568; 28 rows of 27 take 756, so
            // each of the 27 gaps is about 30.07 and itemHeight about 57.07. With one letter, or
            // none, the gap is 0.
            float spaceBetweenLetters = count > 1 ? (availableHeight - (count * paddingBottom)) / (count - 1) : 0;
            float itemHeight = paddingBottom + spaceBetweenLetters;
            float itemHalfHeight = itemHeight * 0.5f;
            LetterItem[] existingItems = this.items;
            boolean regenerateItems = false;
            // Items are kept when the letters match, ignoring case, so their animation state
            // survives a relayout; otherwise a new array is built.
            if (existingItems == null || existingItems.length != count) {
                regenerateItems = true;
            } else {
                for (int i = 0; i < count; i++) {
                    if (!letters[i].equalsIgnoreCase(existingItems[i].letter)) {
                        regenerateItems = true;
                        break;
                    }
                }
            }
            LetterItem[] newItems = regenerateItems ? new LetterItem[count] : null;
            // pass 1: perform pre-layout calculations and measure
            LetterItem item;
            // Starts with the last letter, whose row ends at the bottom padding, and steps up one
            // itemHeight for each letter before it.
            float topY = viewHeight - bottomPadding - paddingBottom;
            float aw = 0;
            float hw = 0;
            for (int i = count - 1; i >= 0; i--) {
                String letter = letters[i];
                if (regenerateItems) {
                    item = new LetterItem();
                    newItems[i] = item;
                } else {
                    item = existingItems[i];
                }
                item.letter = letter;
                item.index = i;
                // y is the top of the letter's text row; the baseline adds smallBaseline to it.
                item.y = topY;
                // The touch band spans half an itemHeight on each side of y, so the bands touch
                // with no gap between them.
                item.top = topY - itemHalfHeight;
                item.bottom = topY + itemHalfHeight;
                float width = letterPaint.measureText(letter);
                item.textWidth = width;
                // hw ends as the widest letter, the width of the column in which every letter is
                // centred.
                hw = Math.max(hw, width);
                topY -= itemHeight;
            }
            if (regenerateItems) {
                existingItems = newItems;
                items = newItems;
            }
            // pass 2: store final positions for each item

            for (int i = 0; i < count; i++) {
                // For example, with hw 20, a letter 12 wide, width 1080 and margin 27 on the right
                // edge: x = 1053 - 4 - 12 = 1037.
                item = existingItems[i];
                // final x-values for each letter
                if (isRtl) {
                    aw = letterMargin;
                    item.x = (hw - item.textWidth) * 0.5f + aw;
                } else {
                    aw = viewWidth - letterMargin;
                    float offset = (hw - item.textWidth) * 0.5f;
                    item.x = aw - offset - item.textWidth;
                }
            }
            // The swing range is the selector width less the margin, and it is recomputed on every
            // layout.
            maxOffset = selectorWidth - letterMargin;
            indicatorOffset = maxOffset;
        }
        // check if timer is expired yet
        float timerProgressVert = 1;
        float timerProgressHoriz = 1;
        boolean vertFinished = true;
        AnimationTimer timer = this.timer;
        // Popup fade phase: progress stays 1 (fully shown) while a hide is pending or the phase is
        // not running; otherwise it is elapsed over 144 ms.
        float horizTimerDuration = 0.8f * animDuration;
        // step 1: calculate elapsed and progress
        if (pendingHide || !timer.started) {
        } else {
            long curTimeMillis = SystemClock.uptimeMillis();
            float elapsed = curTimeMillis - timer.startTime;
            if (elapsed < horizTimerDuration) {
                vertFinished = false;
                timerProgressHoriz = 1.0f * elapsed / (long) horizTimerDuration;
                // The forward value is kept so startTimer() can resume from it if the direction
                // changes.
                timer.startProgress = timerProgressHoriz;
                // After release the progress is inverted, so the popup fades out.
                if (!isSelecting) timerProgressHoriz = 1.0f - timerProgressHoriz;
            } else {
                // Once the fade ends, started is cleared and vertFinished stays true, so the popup
                // is drawn at full alpha only while selecting or pending.
                timer.started = false;
            }
        }
        boolean horizFinished = true;
        if (timer.running) {
            long curTimeMillis = SystemClock.uptimeMillis();
            // Letter spread phase, timed from endTime over the full animDuration.
            long elapsed = curTimeMillis - timer.endTime;
            if (elapsed < animDuration) {
                horizFinished = false;
                timerProgressVert = 1.0f * elapsed / animDuration;
                timer.endProgress = timerProgressVert;
                // When not selecting, the spread runs backwards and the letters shrink back toward
                // their column.
                if (!isSelecting) timerProgressVert = 1.0f - timerProgressVert;
            } else { // final reset
                timer.running = false;
                // move items back to their resting state
                if (!isSelecting) {
                    // maxOffset + 1 is past the limit, so setOffset marks every item as resting
                    // and they are drawn plainly again.
                    for (int i = 0, count = items.length; i < count; i++) {
                        items[i].setOffset(maxOffset + 1);
                    }
                }
            }
        }
        // step 2: adjust progress if necessary
        if (!horizFinished) timerProgressVert = interpolator.getInterpolation(timerProgressVert);
        float baseY = smallBaseline;
        // step 3: draw items
        LetterItem item;
        // Items with animating false are drawn small in their column at their baseline.
        for (int i = 0, length = items.length; i < length; i++) {
            item = items[i];
            if (!item.animating) {
                if (showHints && !isSelecting && item.letter.equalsIgnoreCase(null)) {
                    canvas.drawText(item.letter, 0 + item.x, item.y + baseY, hintPaint);
                } else {
                    canvas.drawText(item.letter, 0 + item.x, item.y + baseY, letterPaint);
                }
                continue;
            }
            // Animating items have their offset and scale multiplied by the eased progress, so
            // they grow out on touch and shrink back on release.
            float popupOffset = item.popOffset;
            float scale = item.scale;
            if (!horizFinished) {
                popupOffset *= timerProgressVert;
                scale *= timerProgressVert;
            }
            // The letter nearest the finger (scale near 1) becomes almost transparent, and letters
            // farther off stay more opaque.
            float alpha = 1f - scale;
            // The paint is at the large size, so this ratio scales it down from small to large
            // text. With 11sp and 40sp, a scale of 0.5 gives about 0.64.
            float textScale = (smallTextSize + (largeTextSize - smallTextSize) * scale) / largeTextSize;
            selectedLetterPaint.setAlpha((int) (alpha * 0xFF));
            // The baseline slides from the small one toward the large one, and half that shift is
            // taken back so the letter grows around its row.
            float endY = (mediumBaseline - baseY) * scale + baseY;
            float startY = baseY;
            float transOffsetY = (endY - startY) * 0.5f;
            // calculate horiz/vert offsets
            float a = Math.abs(maxOffset - popupOffset);
            double angle = (a * (Math.PI * 0.5) / maxOffset);
            float sinVal = (float) Math.sin(angle);
            // At a = 0 the formula's limit is 1.2 × 2/π × maxOffset ≈ 0.7639 × maxOffset, so this
            // constant with indicatorOffset (equal to maxOffset) supplies that limit.
            float sw = (sinVal == 0) ? 0.76394373f * indicatorOffset : (a * 1.2f) / sinVal;
            float transOffsetX = sw * (float) Math.cos(angle);
            // With letters on the right edge, they swing left into the view; on the left edge,
            // they swing right.
            if (!isRtl) transOffsetX = -transOffsetX;
            // save and restore canvas to account for offset shift/scaling
            int save = canvas.save();
            canvas.translate(0 + item.x + transOffsetX, item.y + endY - transOffsetY);
            canvas.scale(textScale, textScale);
            canvas.drawText(item.letter, 0, 0, selectedLetterPaint);
            canvas.restoreToCount(save);
        }
        // draw popup circle and highlight text
        if (selectedItem != null) {
            float circleY = currentY;
            // The popup shows while dragging, while a hide is pending, and during its fade.
            if (isSelecting || pendingHide || !vertFinished) {
                // With more than two items, the circle is held between the centres of the first
                // and last letters, so a drag past the ends does not take it off the column.
                if (items.length > 2) {
                    float pad = smallBaseline;
                    float top = items[0].y + 0.5f * pad;
                    float bottom = items[items.length - 1].y + 0.5f * pad;
                    if (circleY < top) circleY = top;
                    if (circleY > bottom) circleY = bottom;
                }
                // During the fade the alpha follows its progress; setAlpha replaces the half alpha
                // set in init, so at full the circle gets 255 × 0.93, about 237.
                int finalAlpha = !vertFinished ? (int) (0xFF * timerProgressHoriz) : 0xFF;
                popupTextPaint.setAlpha(finalAlpha);
                circlePaint.setAlpha((int) (finalAlpha * 0.93f));
                float textHeight = largeBaseline;
                float circleX;
                // measurePaint is still at popup size from init, so this width centres the popup
                // letter on the circle.
                float txtWidth = measurePaint.measureText(selectedItem.letter);
                float tx = -txtWidth * 0.5f;
                // calc circleX and tx
                if (isRtl) {
                    float offset = ((selectorWidth - letterMargin) * 0.76394373f);
                    circleX = offset + letterMargin;
                } else {
                    // The circle sits where a letter level with the finger swings to, the same
                    // 0.7639 × swing range from the margin.
                    circleX = viewWidth - (((selectorWidth - letterMargin) * 0.76394373f) + letterMargin);
                }
                tx += circleX;
                canvas.drawCircle(circleX, circleY,
                        indicatorRadius, circlePaint); // circle indicator
                // The baseline is moved down by half the popup baseline so the letter sits roughly
                // centred on circleY.
                canvas.drawText(selectedItem.letter, tx, circleY + textHeight * 0.5f, popupTextPaint); // letter indicator
            }
        }

        // keep looping while running
        if (isSelecting || timer.started || timer.running) invalidateSelector();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes a touch-down in the selector strip away from the children; after returning true,
        // the rest of the gesture goes to onTouchEvent.
        if (!enabled || items == null || items.length == 0) return super.onInterceptTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInSelectorArea(event.getX(), event.getY())) {
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            default:
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any measure pass may change the size, so the items are laid out again on the next draw.
        needsLayout = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // If the letters are hidden or empty mid-gesture, the selection is ended so the popup does
        // not stay stuck.
        if (!enabled || items == null || items.length == 0) {
            if (isSelecting) finishSelection();
            return super.onTouchEvent(event);
        }
        currentY = y;
        boolean isHandled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a touch-down outside the strip means this view gets no more
                // events from that gesture.
                if (!isInSelectorArea(x, y)) {
                    return false;
                }
                requestDisallowInterceptTouchEvent(true);
                isHandled = true;
                movedBeyondSlop = false;
                lastTouchTime = SystemClock.uptimeMillis();
                downX = x;
                downY = y;
                // Reports the down even if no letter was hit; reportTouch then sends an empty
                // letter with index -1.
                selectAt(y, 1);
                reportTouch(1);
                break;
            case MotionEvent.ACTION_MOVE:
                isHandled = true;
                // A drag that began outside every band gets a new chance to start selecting on
                // each move.
                if (!isSelecting) {
                    selectAt(y, 3);
                } else {
                    if (!allowSkipMove || movedBeyondSlop) {

                        LetterItem item = findItemAt(y, 3);
                        if (item != null) selectedItem = item;
                        updateItemPositions();
                    } else {
                        // Once either axis passes the slop, movedBeyondSlop stays true for the
                        // rest of the gesture.
                        if (Math.abs(y - downY) > touchSlop || Math.abs(x - downX) > touchSlop) {
                            movedBeyondSlop = true;
                        }
                        if (!movedBeyondSlop) { // ignore moves until the user passes the touch slop
                            isHandled = true;
                            break;
                        }
                        LetterItem item = findItemAt(y, 3);
                        if (item != null) selectedItem = item;
                        updateItemPositions();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isHandled = true;
                // finishSelection does not clear selectedItem, so the up is reported with the last
                // letter chosen.
                finishSelection();
                reportTouch(2);
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.logDebug("LetterSelectorLayout MotionEvent.ACTION_CANCEL");
                // A cancel ends the selection without telling the listener.
                finishSelection();
                isHandled = true;
                break;
            default:
                isHandled = true;
                break;
        }
        // Every move is reported, including moves inside the slop, and reportTouch marks a commit
        // only on a change of letter.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            reportTouch(3);
        }
        invalidateSelector();
        if (isHandled) {
            return true;
        }
        return false;
    }

    /**
     * Tells the letter selector's listener about a touch: 1 down, 2 up, 3 move. A touch commits
     * when it lands on another letter than the one reported last.
     */
    private void reportTouch(int action) {
        if (letterSelector == null || letterSelector.listener == null) {
            return;
        }
        // No selection gives an empty letter.
        String letter = selectedItem != null ? selectedItem.letter : "";
        // Example: a down on "C" commits C; moves within C give false; a move onto "D" commits D;
        // the up gives false.
        boolean commit = action != 2 && selectedItem != null && !letter.equals(letterSelector.lastLetter);
        if (commit) {
            letterSelector.lastLetter = letter;
        } else if (action == 2) {
            // Clearing on up lets the same letter commit again on the next touch.
            letterSelector.lastLetter = null;
        }
        letterSelector.listener.onTouchLetter(letter, selectedItem != null ? selectedItem.index : -1, action, commit);
    }

    /**
     * Makes the selector that a list drives: the letters come from its sections and the touches go
     * to its listener. rtlPreferred puts the letters on the end edge; showHints draws the letters
     * that have no section dimmed.
     */
    public LetterSelector createLetterSelector(boolean rtlPreferred, boolean showHints) {
        this.rtlPreferred = rtlPreferred;
        this.showHints = showHints;
        // Each call replaces the previous selector; the layout then consults only the new one.
        letterSelector = new LetterSelector(this);
        return letterSelector;
    }

    /**
     * The letters beside a list: their sections, colours and paddings, and the listener of their
     * touches.
     */
    public static class LetterSelector {

        /**
         * Hears a touch on the letters: the letter, its index, the action (1 down, 2 up, 3 move)
         * and whether it chose another letter.
         */
        public interface LetterTouchListener {
            void onTouchLetter(String letter, int index, int action, boolean isCommit);

            /**
             * Returning false stops the layout drawing the letters.
             */
            boolean isDrawLettersEnabled();
        }

        private final LetterSelectorLayout layout;
        private LetterTouchListener listener;
        /**
         * The letter last committed; used to find out whether a touch picked another letter.
         */
        private String lastLetter;

        LetterSelector(LetterSelectorLayout layout) {
            this.layout = layout;
        }

        /** Starts with no letter chosen. */
        public void init(Context context) {
            layout.selectedItem = null;
            lastLetter = null;
        }

        public void setLetterTouchListener(LetterTouchListener listener) {
            this.listener = listener;
        }

        /**
         * With no listener set, the letters are drawn.
         */
        boolean isDrawLettersEnabled() {
            return listener == null || listener.isDrawLettersEnabled();
        }

        public void setLettersVisible(boolean visible) {
            // Hiding also makes the touch handlers pass events through and end any selection.
            layout.enabled = visible;
            layout.invalidate();
        }

        public void setPaddings(int top, int bottom, int start) {
            layout.topPadding = top;
            layout.bottomPadding = bottom;
            layout.letterMargin = start;
            // Takes effect on the next draw; nothing is invalidated here.
            layout.needsLayout = true;
        }

        public void setTopOffset(int top) {
            layout.topPadding = top;
            layout.needsLayout = true;
        }

        /** The chosen letter's colour and the other letters' colour. */
        public void setTextColors(int selectedColor, int unselectedColor) {
            layout.defaultTextColor = unselectedColor;
            layout.letterPaint.setColor(unselectedColor);
            // Resting letters, in both letterPaint and hintPaint, get the unselected colour; the
            // swung-out and popup letters get the selected one. The circle's colour stays as init
            // set it.
            layout.hintPaint.setColor(unselectedColor);
            layout.selectedLetterPaint.setColor(selectedColor);
            layout.popupTextPaint.setColor(selectedColor);
        }

        /** The letters are the names of the list's sections, empty names left out. */
        public void setSections(String[] sections) {
            java.util.List<String> letters = new java.util.ArrayList<>();
            for (String section : sections) {
                // Null, empty and repeated names (by equals) are dropped, and the first-seen order
                // is kept.
                if (section != null && !section.isEmpty() && !letters.contains(section)) {
                    letters.add(section);
                }
            }
            // Does not mark a relayout, so refreshLetters is needed before the new letters are
            // laid out; an empty result leaves the selector ignoring touches.
            layout.letters = letters.toArray(new String[0]);
        }

        /** Lays the letters out again (after new sections, paddings or colours). */
        public void refreshLetters() {
            layout.needsLayout = true;
            layout.invalidate();
        }

        /** Marks the letter of the list's first visible section. */
        public void setSelectedLetter(String letter) {
            // Before the first layout there are no items, so the call does nothing.
            if (layout.items == null) {
                return;
            }
            for (LetterItem item : layout.items) {
                // Exact, case-sensitive match; this only changes the flag and does not invalidate.
                item.highlighted = item.letter.equals(letter);
            }
        }

        public void redraw() {
            layout.invalidate();
        }
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // Baselines and widths measured earlier are not recomputed here.
        if (letterPaint != null) letterPaint.setTypeface(typeface);
        if (selectedLetterPaint != null) selectedLetterPaint.setTypeface(typeface);
        if (measurePaint != null) measurePaint.setTypeface(typeface);
        if (circlePaint != null) circlePaint.setTypeface(typeface);
        if (popupTextPaint != null) popupTextPaint.setTypeface(typeface);
        if (hintPaint != null) hintPaint.setTypeface(typeface);
    }

    /**
     * Inner (non-static) class because setOffset reads the layout's maxOffset.
     */
    public class LetterItem {
        public String letter;
        public float x;
        public float y;
        public float top;
        public float bottom;
        /**
         * Width under letterPaint; pass 2 of the layout uses it to centre the letter in the
         * column.
         */
        public float textWidth;
        public boolean highlighted = false;
        public int index;

        /**
         * How far the letter swings toward the popup: maxOffset minus its distance from the
         * finger, 0 at rest.
         */
        public float popOffset = 0;
        public float scale = 1;
        public boolean animating = false;

        /**
         * Example: maxOffset 250 and an offset of -50 give popOffset 200 and scale 0.8; an offset
         * of 250 or more leaves the item at rest.
         */
        public void setOffset(float offset) {
            float scale = Math.abs(offset);
            if (scale >= maxOffset) {
                this.animating = false;
                this.scale = 1;
                this.popOffset = 0;
            } else {
                float yPos = maxOffset - scale;
                this.animating = true;
                this.popOffset = yPos;
                this.scale = yPos / maxOffset;
            }
        }
    }

    /**
     * Two phases: started and startTime time the popup fade; running and endTime time the letter
     * spread. held limits the spread restart to one per gesture.
     */
    private class AnimationTimer {
        public boolean started = false;
        public boolean running = false;
        public boolean held = false;
        public long startTime;
        public float startProgress;
        public long endTime;
        public float endProgress;

        AnimationTimer() {}

        private void restartTimer() {
            endTime = SystemClock.uptimeMillis(); // set the end time to now
            // Reversing mid-run resumes at the mirrored point: at endProgress 0.4, endTime moves
            // back 108 ms, so the reverse starts at 0.6 and draws 0.4.
            if (running && endProgress < 1) {
                long diff = (long) (animDuration * (1 - endProgress));
                endTime = endTime - diff;
            }
            running = true;
        }

        public void startTimer() {
            startTime = SystemClock.uptimeMillis();
            // Backdates by animDuration × (1 − startProgress). The fade lasts only 144 ms, so at
            // startProgress 0.25 the new run starts about 135 ms in, at about 0.94.
            if (started && startProgress < 1) {
                long diff = (long) (animDuration * (1 - startProgress));
                startTime = startTime - diff;
            }
            started = true;
        }

        public void holdTimer() {
            // Later calls in the same gesture return here, so the spread is not restarted on every
            // move.
            if (held) return;

            held = true;
            restartTimer();
        }

        public void releaseTimer() {
            // Clearing held lets the next gesture's first move restart the spread.
            held = false;
            restartTimer();
        }
    }
}
