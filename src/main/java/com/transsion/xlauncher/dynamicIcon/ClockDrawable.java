/*
 * Draws an analog clock icon from theme images: a dial, an hour hand, a minute hand and a cover.
 * Every draw reads the current time, so the hands move whenever something invalidates the
 * drawable, for example onWink. A theme flag decides whether the minute hand sits under the hour
 * hand. setDimmed darkens the dial with an extra layer.
 */
package com.transsion.xlauncher.dynamicIcon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherAppState;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.util.Calendar;

public class ClockDrawable extends ContextDynamicDrawable {

  private Drawable dialDrawable = null;
  private Drawable hourHandDrawable = null;
  private Drawable minuteHandDrawable = null;
  private Drawable coverDrawable = null;
  /**
   * When true, the minute hand is drawn first, so the hour hand lies on top of it.
   */
  private boolean minuteHandBottom = false;
  private boolean dimmed = false;

  ClockDrawable(Context context) {
    super(context);
    loadDrawables();
    minuteHandBottom = XThemeAgent.getInstance().isAnalogClockDrawMinuteBottom();
  }

  /**
   * Sizes each image to a square from the origin so that it has bounds before the first bounds
   * change; a missing entry gives null, and every draw step checks for it.
   */
  private Drawable loadDrawable(TypedArray array, int index, int sizeInPx) {
    Drawable d = array.getDrawable(index);
    if (d != null) {
      d.setBounds(0, 0, sizeInPx, sizeInPx);
    }
    return d;
  }

  /**
   * The theme array holds the dial, hour, minute and cover images at indexes 0 to 3. Any exception
   * clears the dial, and the hands keep whatever was already loaded.
   */
  private void loadDrawables() {
    try {
      TypedArray clockArray =
          XThemeAgent.getInstance().getAnalogClockDrArray(context);
      if (clockArray != null) {
        int sizeInPx = LauncherAppState.getInstance().getDeviceProfile().iconSizePx;
        dialDrawable = loadDrawable(clockArray, 0, sizeInPx);
        hourHandDrawable = loadDrawable(clockArray, 1, sizeInPx);
        minuteHandDrawable = loadDrawable(clockArray, 2, sizeInPx);
        coverDrawable = loadDrawable(clockArray, 3, sizeInPx);
        clockArray.recycle();
      }
    } catch (Exception e) {
      dialDrawable = null;
      LauncherLog.d("clockArray: " + e);
    }
  }

  /**
   * Angles come from the 12-hour clock; for example, 3:40 gives the minute hand 240 degrees and
   * the hour hand 90 + 20 = 110 degrees. The integer division minutes / 2 moves the hour hand in
   * whole degrees.
   */
  @Override public void draw(Canvas canvas) {
    Calendar date = Calendar.getInstance();

    int hours = date.get(Calendar.HOUR);
    int minutes = date.get(Calendar.MINUTE);

    int minutesTicksAngle = minutes * (360 / 60);
    int hoursTicksAngle = hours * (360 / 12) + minutes / 2;

    if (dialDrawable != null) {
      dialDrawable.draw(canvas);
    }

    if (minuteHandBottom) {
      if (minuteHandDrawable != null) {
        canvas.save();
        Rect bounds = minuteHandDrawable.getBounds();
        // The pivot is half of the right and bottom edges of the bounds, which is the center while
        // the bounds start at the origin.
        canvas.rotate(minutesTicksAngle, bounds.right / 2, bounds.bottom / 2);
        minuteHandDrawable.draw(canvas);
        canvas.restore();
      }
      if (hourHandDrawable != null) {
        canvas.save();
        Rect bounds = hourHandDrawable.getBounds();
        canvas.rotate(hoursTicksAngle, bounds.right / 2, bounds.bottom / 2);
        hourHandDrawable.draw(canvas);
        canvas.restore();
      }
    } else {
      if (hourHandDrawable != null) {
        canvas.save();
        Rect bounds = hourHandDrawable.getBounds();
        canvas.rotate(hoursTicksAngle, bounds.right / 2, bounds.bottom / 2);
        hourHandDrawable.draw(canvas);
        canvas.restore();
      }
      if (minuteHandDrawable != null) {
        canvas.save();
        Rect bounds = minuteHandDrawable.getBounds();
        canvas.rotate(minutesTicksAngle, bounds.right / 2, bounds.bottom / 2);
        minuteHandDrawable.draw(canvas);
        canvas.restore();
      }
    }

    if (coverDrawable != null) {
      coverDrawable.draw(canvas);
    }

    // An offscreen layer over the dial bounds gets a fresh copy of the dial multiplied by
    // translucent black, and that layer is then composited over everything already drawn.
    if (dimmed) {
      if (dialDrawable != null) {
        Rect bounds = dialDrawable.getBounds();
        int count =
            canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null,
                Canvas.ALL_SAVE_FLAG);
        dialDrawable.draw(canvas);
        canvas.drawColor(Color.parseColor("#4D000000"), PorterDuff.Mode.MULTIPLY);
        canvas.restoreToCount(count);
      }
    }
  }

  /**
   * Builds a fresh clock from the other drawable's context, reloading the theme images; the dimmed
   * state is not carried over.
   */
  @Override public BaseDynamicDrawable createCopy(BaseDynamicDrawable b) {
    return new ClockDrawable(b.context);
  }

  /**
   * Only invalidates, so the next draw picks up the current time.
   */
  @Override public void onWink(boolean force, boolean started) {
    invalidateSelf();
  }

  /**
   * The XOR is true only when the state changes, so repeated calls with the same value do not
   * redraw.
   */
  public void setDimmed(boolean enable) {
    if (dimmed ^ enable) {
      dimmed = enable;
      invalidateSelf();
    }
  }

  /**
   * The base stores a squared copy of the bounds, but the parts get the raw bounds.
   */
  @Override protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);

    LauncherLog.d("clockArray: " + bounds.toShortString() + "---" + this);

    if (dialDrawable != null) {
      dialDrawable.setBounds(bounds);
    }
    if (hourHandDrawable != null) {
      hourHandDrawable.setBounds(bounds);
    }
    if (minuteHandDrawable != null) {
      minuteHandDrawable.setBounds(bounds);
    }
    if (coverDrawable != null) {
      coverDrawable.setBounds(bounds);
    }
  }
}
