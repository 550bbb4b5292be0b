/*
 * Draws a calendar icon that shows the day of the month on two split cards and can flip an upper
 * flap to reveal a new date. onBoundsChange loads theme images scaled to the icon and builds four
 * half-card bitmaps from the current and next dates. updateDate reads today into nextDate, and
 * onWink compares it with currentDate: it either plays the flip animator or swaps the digits at
 * once, then notifies the finish listener. The flip animator moves flipAngle and swaps images
 * mid-turn; when it ends, the next date becomes current. The copy constructor and onPrepareWink
 * use pendingFlip to blank and later restore the digits.
 */
package com.transsion.xlauncher.dynamicIcon;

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
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import app.systembar.BitmapUtils;

import java.util.Calendar;
import java.util.HashMap;

public class CalendarDrawable extends BaseDynamicDrawable {

  private Camera camera;
  private Matrix matrix = null;
  private Paint paint = null;
  private float flipAngle = 0.0f;
  /**
   * The four halves used by draw(): flipFace is the rotating flap, bottomHalf is the still lower
   * half of the shown date, nextTopHalf is the upper half seen behind the flap, and nextBottomHalf
   * becomes the back of the flap after it passes -90 degrees.
   */
  private Bitmap flipFace = null;
  private Bitmap bottomHalf = null;
  private Bitmap nextTopHalf = null;
  private Bitmap nextBottomHalf = null;
  private HashMap<Integer, Integer> digitIconIds = null;
  /**
   * Set once per flip when the angle passes -90, so the flap image is replaced only once; the end
   * of the animation clears it.
   */
  private boolean swapped = false;
  private Bitmap background = null;
  private Bitmap digitBackground = null;
  /**
   * currentDate holds the digits on show and nextDate holds the day read by updateDate(); they
   * differ only while a change is waiting to be shown.
   */
  private TwoDigitValue currentDate = null;
  private TwoDigitValue nextDate = null;
  /**
   * Keeps a flip wanted even when both dates match. The copy constructor and onWink with status
   * true set it; only the end of a flip animation clears it.
   */
  private boolean pendingFlip = false;
  private Calendar calendar = null;
  private int centerX;
  private int centerY;

  /**
   * currentDate is copied right after the date is read, so the first onWink finds no change and
   * only notifies a listener. The half bitmaps stay null until bounds are set, and draw() skips
   * until then.
   */
  public CalendarDrawable(Context context) {
    this.context = context;
    this.currentDate = new TwoDigitValue();
    this.nextDate = new TwoDigitValue();
    this.camera = new Camera();
    this.matrix = new Matrix();
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.initDigitIds();
    this.updateDate();
    this.currentDate.copyFrom(this.nextDate);
    this.animator = this.createFlipAnimator();
    this.onWink(false, false);
  }

  /**
   * Deep-copies the bitmaps and the digit map, then forces pendingFlip. The onWink at the end
   * therefore rebuilds the current halves from the copied date, using the base scale of 1 until
   * bounds change.
   */
  private CalendarDrawable(CalendarDrawable d) {
    super(d);
    this.currentDate = new TwoDigitValue();
    if (d.currentDate != null) {
      this.currentDate.copyFrom(d.currentDate);
    }
    this.nextDate = new TwoDigitValue();
    if (d.nextDate != null) {
      this.nextDate.copyFrom(d.nextDate);
    }
    this.centerX = d.centerX;
    this.centerY = d.centerY;
    this.flipAngle = d.flipAngle;
    if (d.flipFace != null) {
      this.flipFace = Bitmap.createBitmap(d.flipFace);
    }
    if (d.bottomHalf != null) {
      this.bottomHalf = Bitmap.createBitmap(d.bottomHalf);
    }
    if (d.nextTopHalf != null) {
      this.nextTopHalf = Bitmap.createBitmap(d.nextTopHalf);
    }
    if (d.nextBottomHalf != null) {
      this.nextBottomHalf = Bitmap.createBitmap(d.nextBottomHalf);
    }
    if (d.digitIconIds != null) {
      this.digitIconIds = new HashMap<>(d.digitIconIds);
    }
    this.swapped = d.swapped;
    if (d.background != null) {
      this.background = Bitmap.createBitmap(d.background);
    }
    if (d.digitBackground != null) {
      this.digitBackground = Bitmap.createBitmap(d.digitBackground);
    }
    this.pendingFlip = true;
    this.camera = new Camera();
    this.matrix = new Matrix();
    if (d.paint != null) {
      this.paint = new Paint(d.paint);
    } else {
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
    }
    this.animator = this.createFlipAnimator();
    this.onWink(false, true);
  }

  /**
   * Returns null when digitBackground is missing or recycled, which makes draw() skip. The tens
   * digit ends at the vertical midline and the units digit starts there; for example, a 120-wide
   * half with 30-wide digits puts tens at x=30 and units at x=60.
   */
  private Bitmap buildFlipBitmap(TwoDigitValue dateSource, boolean isTop) {
    if (BitmapUtils.anyNullOrRecycled(digitBackground)) {
      LauncherLog.d("CalendarDate getBitmap mBGIn is null.");
      return null;
    }
    Bitmap bitmapB = BitmapUtils.cropHalf(this.getDigitBitmap(dateSource.tens), isTop);
    Bitmap bitmapA = BitmapUtils.cropHalf(this.getDigitBitmap(dateSource.units), isTop);
    Bitmap bitmap;
    Canvas canvas;
    // Top halves sit on the bottom edge of their half and bottom halves hang from its top edge, so
    // the two halves of each digit meet at the fold.
    if (isTop) {
      bitmap = Bitmap.createBitmap(BitmapUtils.cropHalf(digitBackground, isTop), 0, 0,
          digitBackground.getWidth(), digitBackground.getHeight() / 2);
      canvas = new Canvas(bitmap);

      canvas.drawBitmap(bitmapB, bitmap.getWidth() / 2 - bitmapB.getWidth(), bitmap.getHeight() - bitmapB.getHeight(),
          new Paint());
      canvas.drawBitmap(bitmapA, bitmap.getWidth() / 2, bitmap.getHeight() - bitmapA.getHeight(), new Paint());
    } else {
      bitmap = Bitmap.createBitmap(BitmapUtils.cropHalf(digitBackground, isTop), 0, 0,
          digitBackground.getWidth(), digitBackground.getHeight() / 2);
      canvas = new Canvas(bitmap);

      canvas.drawBitmap(bitmapB, bitmap.getWidth() / 2 - bitmapB.getWidth(), 0, new Paint());
      canvas.drawBitmap(bitmapA, bitmap.getWidth() / 2, 0, new Paint());
    }
    return bitmap;
  }

  /**
   * Gives the blank digit for -1 (set by onPrepareWink), when there is no digit map, or when the
   * theme has no image for that digit's flag; other images are scaled by scale.
   */
  private Bitmap getDigitBitmap(int digit) {
    if (digit == -1 || digitIconIds == null) {
      return getBlankDigitBitmap();
    }
    int iconId = this.digitIconIds.get(digit);

    Bitmap rawDigitBitmap = XThemeAgent.getInstance().getIconByFlag(iconId);
    if (rawDigitBitmap != null) {
      return BitmapUtils.scaleBitmap(rawDigitBitmap, (int) (rawDigitBitmap.getWidth() * scale), (int) (rawDigitBitmap
          .getHeight() * scale));
    }
    return getBlankDigitBitmap();
  }

  /**
   * Decoded from resources on every call and scaled by scale, the same as theme digits.
   */
  private Bitmap getBlankDigitBitmap() {
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dynamic_calender_num_null);
    return BitmapUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
  }

  private void initDigitIds() {
    this.digitIconIds = new HashMap<>();
    digitIconIds.put(0, 0x10);
    digitIconIds.put(1, 0x11);
    digitIconIds.put(2, 0x12);
    digitIconIds.put(3, 0x13);
    digitIconIds.put(4, 0x14);
    digitIconIds.put(5, 0x15);
    digitIconIds.put(6, 0x16);
    digitIconIds.put(7, 0x17);
    digitIconIds.put(8, 0x18);
    digitIconIds.put(9, 0x19);
  }

  /**
   * Turns the flap from 0 to -180 degrees over one second, speeding up as it goes.
   * onAnimationStart rebuilds all four halves from the dates at that moment. Past -90 the flap
   * shows nextBottomHalf turned upside down, because the back of the flap then faces the viewer.
   */
  public Animator createFlipAnimator() {
    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, -180.0f);
    animator.setDuration(1000);
    animator.setInterpolator(new AccelerateInterpolator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        CalendarDrawable.this.flipAngle = (Float) animation.getAnimatedValue();
        if (!CalendarDrawable.this.swapped && CalendarDrawable.this.flipAngle < -90.0f) {
          CalendarDrawable.this.swapped = true;
          CalendarDrawable.this.flipFace = BitmapUtils.flipVertically(CalendarDrawable.this.nextBottomHalf);
        }
        CalendarDrawable.this.invalidateSelf();
        // A listener that is also a View is invalidated on every frame so it repaints along with
        // this drawable.
        OnFinishListener finishListener = CalendarDrawable.this.finishListener;
        if (finishListener != null && finishListener instanceof View) {
          ((View) finishListener).invalidate();
        }
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        // The next halves become the resting ones, so the icon stays on the date just shown; the
        // listener then gets onFinish(false).
        CalendarDrawable.this.currentDate.copyFrom(CalendarDrawable.this.nextDate);
        CalendarDrawable.this.flipAngle = 0.0f;
        CalendarDrawable.this.bottomHalf = CalendarDrawable.this.nextBottomHalf;
        CalendarDrawable.this.flipFace = CalendarDrawable.this.nextTopHalf;
        CalendarDrawable.this.swapped = false;
        CalendarDrawable.this.pendingFlip = false;
        OnFinishListener finishListener = CalendarDrawable.this.finishListener;
        if (finishListener != null) {
          finishListener.onFinish(false);
        }
        CalendarDrawable.this.invalidateSelf();
      }

      public void onAnimationStart(Animator animation) {
        CalendarDrawable.this.flipFace = CalendarDrawable.this.buildFlipBitmap(CalendarDrawable.this.currentDate, true);
        CalendarDrawable.this.bottomHalf = CalendarDrawable.this.buildFlipBitmap(CalendarDrawable.this.currentDate, false);
        CalendarDrawable.this.nextTopHalf = CalendarDrawable.this.buildFlipBitmap(CalendarDrawable.this.nextDate, true);
        CalendarDrawable.this.nextBottomHalf = CalendarDrawable.this.buildFlipBitmap(CalendarDrawable.this.nextDate, false);
      }
    });
    return animator;
  }

  /**
   * Stores only the day of the month, 1 to 31; for example, the 7th gives tens 0 and units 7.
   */
  public void updateDate() {
    calendar = Calendar.getInstance();
    nextDate.setValue(calendar.get(Calendar.DATE));
  }

  /**
   * Skips drawing while any needed bitmap is missing, such as before the first bounds change.
   * Drawing order is the background, then the next top half above the center, then the current
   * bottom half below it, and last the flap, rotated by flipAngle about the horizontal axis with
   * the Camera and moved to the center.
   */
  @Override public void draw(Canvas canvas) {
    if (BitmapUtils.anyNullOrRecycled(this.background, this.nextTopHalf,
        this.bottomHalf, this.flipFace)) {
      return;
    }
    this.matrix.reset();
    canvas.drawBitmap(this.background, 0.0f, 0.0f, this.paint);
    canvas.drawBitmap(this.nextTopHalf, centerX - this.nextTopHalf.getWidth() / 2,
        centerY - this.nextTopHalf.getHeight(), this.paint);
    canvas.drawBitmap(this.bottomHalf, centerX - this.bottomHalf.getWidth() / 2, bounds.bottom / 2, this.paint);
    this.camera.save();
    this.camera.rotateX(this.flipAngle);
    this.camera.getMatrix(this.matrix);
    this.camera.restore();
    this.matrix
        .preTranslate(-centerX + centerX - flipFace.getWidth() / 2, -centerY + centerY - flipFace.getWidth() / 2);
    this.matrix.postTranslate((float) centerX, (float) centerY);
    canvas.drawBitmap(this.flipFace, matrix, paint);
  }

  /**
   * Copies only another CalendarDrawable; for any other type this same instance comes back.
   */
  @Override public BaseDynamicDrawable createCopy(BaseDynamicDrawable d) {
    if (d instanceof CalendarDrawable) {
      return new CalendarDrawable((CalendarDrawable) d);
    }
    super.createCopy(d);
    return this;
  }

  /**
   * With status true and a flip pending, the shown digits are set to -1 so the cards appear blank.
   * With status false, a pending flip is applied through onWink without animation.
   */
  @Override public void onPrepareWink(boolean status) {
    if (status) {
      if (this.pendingFlip) {
        this.currentDate.units = -1;
        this.currentDate.tens = -1;
        this.flipFace = this.buildFlipBitmap(this.currentDate, true);
        this.bottomHalf = this.buildFlipBitmap(this.currentDate, false);
      }

    } else if (this.pendingFlip) {
      onWink(false, true);
    }
  }

  /**
   * Does nothing without theme support or while the animator runs. The animation plays only when
   * force is true and winking is false; otherwise a changed or pending date is applied at once.
   * For example, force true, not winking, and a date moving from 07 to 08 starts the animator, and
   * the listener hears from onAnimationEnd.
   */
  @Override public void onWink(boolean force, boolean status) {
    if (!XThemeAgent.getInstance().hasCalendarWinkSupport(this.context)) {
      return;
    }
    boolean flip = force && !winking
        ? true
        : false;
    updateDate();
    if (animator != null && !isRunning()) {
      if (pendingFlip || !currentDate.sameAs(nextDate)) {
        // Status true keeps the flip pending, so a later onPrepareWink(true) can still blank the
        // digits.
        if (status) {
          pendingFlip = true;
        }
        if (flip) {
          this.animator.start();
        } else {
          currentDate.copyFrom(nextDate);
          currentDate.copyFrom(nextDate);
          flipFace = buildFlipBitmap(currentDate, true);
          bottomHalf = buildFlipBitmap(currentDate, false);
          invalidateSelf();
          if (finishListener != null) {
            finishListener.onFinish(status);
          }
        }
      } else if (finishListener != null) {
        finishListener.onFinish(status);
      }
    }
  }

  /**
   * Without theme support nothing is loaded, so the bitmaps stay null and draw() draws nothing.
   * scale is the raw bounds width divided by the width of the flag-2 image, for example 144/192 =
   * 0.75. The same scale sizes the flag-1 image and the digits, and if the flag-2 image is
   * missing, scale keeps its earlier value.
   */
  @Override protected void onBoundsChange(Rect bounds) {
    if (!XThemeAgent.getInstance().hasCalendarWinkSupport(context)) {
      return;
    }
    super.onBoundsChange(bounds);
    centerX = bounds.width() / 2;
    centerY = bounds.height() / 2;

    Bitmap rawOut = XThemeAgent.getInstance().getIconByFlag(2);
    if (rawOut != null) {
      scale = ((float) bounds.width() / (float) rawOut.getWidth());
      background = BitmapUtils.scaleBitmap(rawOut, (int) (rawOut.getWidth() * scale), (int) (rawOut
          .getHeight() * scale));
      // The raw theme bitmap is recycled after scaling unless scaleBitmap returned that same
      // object.
      recycleIfDifferent(rawOut, background);
    } else {
      LauncherLog.d("CalendarDrawable onBoundsChange out is null!");
    }

    Bitmap rawIn = XThemeAgent.getInstance().getIconByFlag(1);
    if (rawIn != null) {
      digitBackground = BitmapUtils.scaleBitmap(rawIn, (int) (rawIn.getWidth() * scale), (int) (rawIn.getHeight() * scale));
      recycleIfDifferent(rawIn, digitBackground);
    } else {
      LauncherLog.d("CalendarDrawable onBoundsChange in is null!");
    }
    // Rebuilt at the new scale; each is null if the digit background is missing.
    flipFace = this.buildFlipBitmap(this.currentDate, true);
    bottomHalf = this.buildFlipBitmap(this.currentDate, false);
    nextTopHalf = this.buildFlipBitmap(this.nextDate, true);
    nextBottomHalf = this.buildFlipBitmap(this.nextDate, false);
  }

  /**
   * Applies any date change without animation, since force is false.
   */
  @Override public void start() {
    onWink(false, false);
  }
}
