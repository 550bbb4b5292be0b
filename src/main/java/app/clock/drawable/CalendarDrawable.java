/*
 * Renders the day of month as a split-flap calendar icon: a theme background and slot image, with
 * the two digits split into an upper (front) and a lower (back) half bitmap. onBoundsChange scales
 * the theme images and renders every half, and draw shows nothing until it has run. update
 * compares the shown digits with today's and either re-renders at once or runs a one-second flip,
 * in which the current upper half turns about the horizontal axis to reveal the next date. The
 * animator listeners, update and setFlipped all share the digit, bitmap and flag fields.
 */
package app.clock.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;

import app.launcher.common.LauncherUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Shows the day of month from theme flag images and flips to a new date with a rotating animation.
 * */
public class CalendarDrawable extends AnimatedIconDrawable
{
    /**
     * Digits now shown; they become a copy of targetDigits when a flip ends or when update
     * re-renders without animation.
     */
    private CalendarDigits currentDigits;
    /**
     * Today's digits, refreshed by updateTargetDate on each update.
     */
    private CalendarDigits targetDigits;
    /**
     * Half the bounds' width and height, not offset by bounds.left or bounds.top.
     */
    private int centerX;
    private int centerY;
    /**
     * Degrees about the X axis applied to frontBitmap: 0 at rest, falling to -180 during a flip.
     */
    private float rotation;
    /**
     * Upper half of the current digits; during the second half of a flip it holds the mirrored
     * nextBack.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    /**
     * Halves rendered for targetDigits; nextFront sits beneath the turning flap, and both replace
     * the current halves when a flip ends.
     */
    private Bitmap nextFront;
    private Bitmap nextBack;
    private HashMap<Integer, Integer> digitFlags;
    /**
     * Set once per flip when rotation passes -90, so the mirrored bitmap is built only once.
     */
    private boolean mirrored;

    private Camera camera;
    private Matrix matrix;
    private Paint paint;
    /**
     * Theme images scaled in onBoundsChange: the full background, and the slot the digits are
     * drawn into.
     */
    private Bitmap background;
    private Bitmap slotBackground;
    /**
     * Makes update re-render or flip even when the digits already match; after construction only
     * the end of a flip clears it.
     */
    private boolean flipPending;
    private Calendar calendar;

    public CalendarDrawable(Context context){
        currentDigits = targetDigits = null;
        rotation = 0;
        frontBitmap = backBitmap = nextFront = nextBack = background = slotBackground = null;
        matrix = null;
        paint = null;
        flipPending = false;
        digitFlags = null;
        mirrored = false;
        calendar = null;

        this.context = context;

        currentDigits = new CalendarDigits();
        targetDigits = new CalendarDigits();
        camera = new Camera();
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        // theme icon flags of the digit images 0..9
        digitFlags = new HashMap<>();
        digitFlags.put(0, 16);
        digitFlags.put(1, 17);
        digitFlags.put(2, 18);
        digitFlags.put(3, 19);
        digitFlags.put(4, 20);
        digitFlags.put(5, 21);
        digitFlags.put(6, 22);
        digitFlags.put(7, 23);
        digitFlags.put(8, 24);
        digitFlags.put(9, 25);

        // The shown digits start equal to today's, so the first update finds no change; the
        // bitmaps come from onBoundsChange.
        updateTargetDate();
        currentDigits.copyFrom(targetDigits);
        animator = createFlipAnimator();

        update(false, false);
    }

    /**
     * Accepts -1 or a digit from 0 to 9, the keys of digitFlags. A value of -1, a missing map, or
     * a theme without that icon all fall back to the blank digit resource.
     */
    private Bitmap getDigitBitmap(int value_){
        Bitmap bm;

        if (value_ == -1 || digitFlags == null) {
            bm = getBlankDigitBitmap();
            return bm;
        }

        XThemeAgent ta = XThemeAgent.getInstance();
        bm = ta.getIconByFlag(digitFlags.get(value_));
        if (bm == null) {
            bm = getBlankDigitBitmap();
            return bm;
        }

        // scale comes from the background width in onBoundsChange, so the digits grow with the
        // icon: a 40x60 digit at scale 1.5 becomes 60x90.
        int w = (int)(bm.getWidth() * scale);
        int h = (int)(bm.getHeight() * scale);
        bm = LauncherUtils.scaleBitmap(bm, w, h);

        return bm;
    }

    private Bitmap getBlankDigitBitmap(){
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.dynamic_calender_num_null);
        bm = LauncherUtils.scaleBitmap(bm, (int)(bm.getWidth() * scale), (int)(bm.getHeight() * scale));
        return bm;
    }

    /**
     * Builds one half of the flap for the given digits, the upper one when front is true, on a
     * slot-background crop of full width and half height. Returns null until onBoundsChange has
     * loaded the slot background.
     */
    private Bitmap renderDigits(CalendarDigits digits, boolean front) {
        Paint paint;
        Bitmap bitmapTemp;
        Canvas canvas;
        Bitmap bmphalfOriginal;
        Bitmap bgTemp;
        Bitmap bgOriginal;

        if (LauncherUtils.anyBitmapInvalid(slotBackground)) {
            Logger.logError("CalendarDate getBitmap mBGIn is null.");
            return null;
        }

        //Digits
        Bitmap tensBitmap = LauncherUtils.cropBitmapHalf(getDigitBitmap(digits.tens), front);
        Bitmap onesBitmap = LauncherUtils.cropBitmapHalf(getDigitBitmap(digits.ones), front);

        if(front){
            bgOriginal = LauncherUtils.cropBitmapHalf(slotBackground,front);
            bgTemp = Bitmap.createBitmap(bgOriginal, 0, 0, slotBackground.getWidth(), slotBackground.getHeight()/2);

            canvas = new Canvas(bgTemp);
            paint = new Paint();
            // The tens digit ends at the horizontal centre and the ones digit starts there. On the
            // upper half both sit on the bottom edge, so they meet the lower half at the fold: for
            // a 100x60 half and 30x40 digit halves, tens go at (20, 20) and ones at (50, 20).
            canvas.drawBitmap(tensBitmap, bgTemp.getWidth() / 2 - tensBitmap.getWidth(),
                    bgTemp.getHeight() - tensBitmap.getHeight(), paint);

            canvas.drawBitmap(onesBitmap, bgTemp.getWidth() / 2,
                    bgTemp.getHeight() - onesBitmap.getHeight(), paint);

        }else{
            bmphalfOriginal = LauncherUtils.cropBitmapHalf(slotBackground,front);

            bitmapTemp = Bitmap.createBitmap(bmphalfOriginal, 0, 0, slotBackground.getWidth(), slotBackground.getHeight()/2);

            canvas = new Canvas(bitmapTemp);
            paint = new Paint();
            // On the lower half the digits hang from the top edge, continuing the upper half's
            // glyphs.
            canvas.drawBitmap(tensBitmap, bitmapTemp.getWidth() / 2 - tensBitmap.getWidth(),
                    0, paint);

            canvas.drawBitmap(onesBitmap, bitmapTemp.getWidth() / 2,
                    0, paint);

            return bitmapTemp;
        }
        return bgTemp;
    }

    public void updateTargetDate() {
        calendar = Calendar.getInstance();
        // Field 5 is Calendar.DAY_OF_MONTH. Day 27 gives ones 7 and tens (27 - 7) / 10 = 2, and
        // day 5 gives tens 0.
        int day = calendar.get(5);
        int ones = day % 10;
        int tens = (day % 100 - ones) / 10;
        targetDigits.tens = tens;
        targetDigits.ones = ones;
    }

    @Override
    public AnimatedIconDrawable copyWith(AnimatedIconDrawable that) {
        // Only another CalendarDrawable is copied; any other type gets this instance back.
        return that instanceof CalendarDrawable ?
                new CalendarDrawable((CalendarDrawable)that) : this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nothing is drawn until all four bitmaps exist; background is set only in onBoundsChange.
        if (LauncherUtils.anyBitmapInvalid(background, nextFront, backBitmap, frontBitmap)) {
            return;
        }

        matrix.reset();
        canvas.drawBitmap(background, 0.0F, 0.0F, paint);
        // Layer order is the background, then the next date's upper half ending at centerY, then
        // the current lower half starting at mid-height, then the turning current upper half over
        // the next one.
        canvas.drawBitmap(nextFront, (float)(centerX - nextFront.getWidth() / 2),
                (float)(centerY - nextFront.getHeight()), paint);
        canvas.drawBitmap(backBitmap, (float)(centerX - backBitmap.getWidth() / 2),
                (float)(bounds.bottom / 2), paint);
        camera.save();
        camera.rotateX(rotation);
        camera.getMatrix(matrix);
        camera.restore();
        // The centerX and centerY terms cancel, so the bitmap is shifted by minus half its width
        // on both axes before rotating and then moved to (centerX, centerY), which makes that
        // point the pivot.
        matrix.preTranslate((float)(-centerX + centerX - frontBitmap.getWidth() / 2),
                (float)(-centerY + centerY - frontBitmap.getWidth() / 2));
        matrix.postTranslate((float)centerX, (float)centerY);
        canvas.drawBitmap(frontBitmap, matrix, paint);
    }
    
    @Override
    public void setFlipped(boolean flipped) {
        // Acts only when a re-render is pending. Flipping on shows blank digits by setting both to
        // -1, and flipping back calls update with force, which redraws the real date.
        if (flipped) {
            if (flipPending) {
                currentDigits.ones = currentDigits.tens = -1;
                frontBitmap = renderDigits(currentDigits, true);
                backBitmap = renderDigits(currentDigits, false);
            }
        } else if (flipPending) {
            update(false, true);
        }
    }

    @Override
    public void update(boolean updateTime, boolean force) {
        if (!XThemeAgent.getInstance().hasCalendarWinkSupport(context)) {
            return;
        }

        // Animation needs a time update and is suppressed by skipAnimation; the constructors,
        // start and setFlipped all pass false and so never animate.
        boolean animate = updateTime && !skipAnimation;

        updateTargetDate();
        // While a flip runs, update changes nothing, and a new date is picked up by a later call.
        if (animator != null && !isRunning()) {
            if (flipPending || currentDigits.tens != targetDigits.tens || currentDigits.ones != targetDigits.ones) {
                if (force) {
                    flipPending = true;
                }

                // The flip's listeners render the halves and adopt targetDigits; the else branch
                // does the same at once.
                if (animate) {
                    animator.start();
                } else {
                    currentDigits.copyFrom(targetDigits);
                    currentDigits.copyFrom(targetDigits);
                    frontBitmap = renderDigits(currentDigits, true);
                    backBitmap = renderDigits(currentDigits, false);
                    invalidateSelf();
                    if (null != callback) {
                        // force is passed on as resizeTexts.
                        callback.invalidateView(force);
                    }
                }
            } else {
                if (null != callback) {
                    callback.invalidateView(force);
                }
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (XThemeAgent.getInstance().hasCalendarWinkSupport(context)) {
            // super squares this.bounds, but centerX and centerY use the raw bounds' size.
            super.onBoundsChange(bounds);
            centerX = bounds.width() / 2;
            centerY = bounds.height() / 2;
            Bitmap mBGOut = XThemeAgent.getInstance().getIconByFlag(2);
            if (mBGOut != null) {
                // Maps the background's width onto the bounds' width, so 144 over 96 gives 1.5. If
                // the background is missing, scale keeps its previous value, 1.0 at first.
                scale = (float)bounds.width() / mBGOut.getWidth();
                Bitmap bmpTemp = LauncherUtils.scaleBitmap(mBGOut, (int)(mBGOut.getWidth() * scale), (int)(mBGOut.getHeight() * scale));
                // The unscaled theme bitmap is recycled only when scaleBitmap returned a different
                // one, so the kept bitmap stays usable.
                if (mBGOut != bmpTemp && !mBGOut.isRecycled()) {
                    mBGOut.recycle();
                }

                background = bmpTemp;
            } else {
                Logger.logError("CalendarDrawable onBoundsChange out is null!");
            }

            Bitmap mBGIn = XThemeAgent.getInstance().getIconByFlag(1);
            if (mBGIn != null) {
                // The slot uses the background's scale, so the two keep their relative size.
                Bitmap bmpTemp = LauncherUtils.scaleBitmap(mBGIn, (int)(mBGIn.getWidth() * scale), (int)(mBGIn.getHeight() * scale));
                if (mBGIn != bmpTemp && !mBGIn.isRecycled()) {
                    mBGIn.recycle();
                }
                slotBackground = bmpTemp;
            } else {
                Logger.logError("CalendarDrawable onBoundsChange in is null!");
            }

            // If the slot image is missing, renderDigits returns null here and draw stays blank.
            frontBitmap = renderDigits(currentDigits, true);
            backBitmap = renderDigits(currentDigits, false);
            nextFront = renderDigits(targetDigits, true);
            nextBack = renderDigits(targetDigits, false);
        }
    }

    @Override
    public void start() {
        // Called from setCallback; it never animates, only refreshing the view or re-rendering a
        // pending change.
        update(false, false);
    }

    public Animator createFlipAnimator() {
        // Rotation runs from 0 to -180 degrees over one second, speeding up as it goes.
        ValueAnimator flipAnimator = ValueAnimator.ofFloat(new float[]{0.0F, -180.0F});
        flipAnimator.setDuration(1000L);
        flipAnimator.setInterpolator(new AccelerateInterpolator());
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float)animation.getAnimatedValue();
                // Past -90 the flap is edge-on and would show its reverse side, so it is swapped
                // for nextBack scaled by -1 vertically; the rest of the turn to -180 then shows it
                // upright in the lower half.
                if (!mirrored && rotation < -90.0F) {
                    mirrored = true;
                    int nextBackWidth = nextBack.getWidth();
                    int nextBackHeight = nextBack.getHeight();
                    Bitmap output = Bitmap.createBitmap(nextBack.getWidth(), nextBack.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    Bitmap reverseFlipBmp = Bitmap.createBitmap(nextBack, 0, 0, nextBackWidth, nextBackHeight, matrix, true);
                    canvas.drawBitmap(reverseFlipBmp, new Rect(0, 0, reverseFlipBmp.getWidth(), reverseFlipBmp.getHeight()), new Rect(0, 0, nextBack.getWidth(), nextBack.getHeight()), null);
                    reverseFlipBmp.recycle();
                    frontBitmap = output;
                }

                invalidateSelf();
                // The view is invalidated directly on each frame; the fuller invalidateView
                // refresh runs only at the end.
                if (callback != null && callback.getView() != null) {
                    callback.getView().invalidate();
                }

            }
        });
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Adopts the new digits and swaps in the prepared halves, so backBitmap and
                // frontBitmap share nextBack and nextFront until the next render.
                currentDigits.copyFrom(targetDigits);
                rotation = 0.0F;
                backBitmap = nextBack;
                frontBitmap = nextFront;
                mirrored = false;
                flipPending = false;
                if (null != callback) {
                    callback.invalidateView(false);
                }

                CalendarDrawable.this.invalidateSelf();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Renders both pairs when the flip starts, so it uses the slot image and digits
                // current at that moment.
                frontBitmap = renderDigits(currentDigits, true);
                backBitmap = renderDigits(currentDigits, false);
                nextFront = renderDigits(targetDigits, true);
                nextBack = renderDigits(targetDigits, false);
            }
        });
        return flipAnimator;
    }

    private CalendarDrawable(CalendarDrawable that) {
        // Resets every field first, then copies the digits, centre, rotation, bitmaps, digit flags
        // and paint from that.
        super(that);
        currentDigits = targetDigits = null;
        rotation = 0;
        frontBitmap = backBitmap = nextFront = nextBack = background = slotBackground = null;
        matrix = null;
        paint = null;
        flipPending = false;
        digitFlags = null;
        mirrored = false;
        calendar = null;
        currentDigits = new CalendarDigits();
        if (null != that.currentDigits) {
            currentDigits.copyFrom(that.currentDigits);
        }

        targetDigits = new CalendarDigits();
        if (null != that.targetDigits) {
            targetDigits.copyFrom(that.targetDigits);
        }

        centerX = that.centerX;
        centerY = that.centerY;
        rotation = that.rotation;
        if (null != that.frontBitmap) {
            frontBitmap = Bitmap.createBitmap(that.frontBitmap);
        }

        if (null != that.backBitmap) {
            backBitmap = Bitmap.createBitmap(that.backBitmap);
        }

        if (null != that.nextFront) {
            nextFront = Bitmap.createBitmap(that.nextFront);
        }

        if (null != that.nextBack) {
            nextBack = Bitmap.createBitmap(that.nextBack);
        }

        if (null != that.digitFlags) {
            digitFlags = new HashMap<>(that.digitFlags);
        }

        mirrored = that.mirrored;
        if (null != that.background) {
            background = Bitmap.createBitmap(that.background);
        }

        if (null != that.slotBackground) {
            slotBackground = Bitmap.createBitmap(that.slotBackground);
        }

        // Marks the copy, not the source, pending so its next update re-renders even though its
        // digits match.
        flipPending = true;
        camera = new Camera();
        matrix = new Matrix();
        if (null != that.paint) {
            paint = new Paint(that.paint);
        } else {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        // The copy gets its own animator, whose listeners act on the copy's fields. The forced
        // update then re-renders its halves from the copied slot background when the theme
        // supports it.
        animator = createFlipAnimator();
        update(false, true);
    }

}
