/*
 * Draws an analog clock icon from theme-supplied layers (a shaped dial, hour and minute hands, and
 * an overlay), stacked in that order, with the hands rotated to the local time at each draw. The
 * constructor loads the layers once. onBoundsChange stretches all four layers to the drawable's
 * bounds, and update and setHighlighted only invalidate, so the time is read afresh at every draw.
 */
package app.clock.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import com.android.launcher3.LauncherAppState;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.util.Calendar;

public class AnalogClockDrawable extends WinkDrawableBase {
    private Drawable dial = null;
    private Drawable hourHand = null;
    private Drawable minuteHand = null;
    private Drawable overlay = null;

    /**
     * When true, the minute hand is drawn first so the hour hand sits above it; the constructor
     * reads it from the theme.
     */
    private boolean minuteBelowHour = false;
    /**
     * Adds a darkened copy of the dial on top in draw; it is changed only through setHighlighted.
     */
    private boolean highlighted = false;

    AnalogClockDrawable(Context context) {
        super(context);
        try {
            TypedArray clockArray = XThemeAgent.getInstance().getAnalogClockDrArray(this.context);
            if (clockArray != null) {
                int iconSize = LauncherAppState.sIconSize;
                // Each layer starts with square bounds of the device profile's icon size;
                // onBoundsChange later replaces these with the full bounds.
                int handsSize = LauncherAppState.getInstance().getDeviceProfile().iconSize;
                //dial
                dial = loadDrawable(clockArray, 0, handsSize);
                dial = XThemeAgent.getInstance().shapeIcon(dial);
                //hour hand
                hourHand = loadDrawable(clockArray, 1, handsSize);
                //minute hand
                minuteHand = loadDrawable(clockArray, 2, handsSize);
                //overlay
                overlay = loadDrawable(clockArray, 3, handsSize);
                clockArray.recycle();
            }
        } catch (Exception e) {
            // On any load failure the dial is dropped, so draw and the highlight skip it; layers
            // loaded before the failure stay set.
            dial = null;
            CommonUtils.logErrorException("clockArray: ", e);
        }
        minuteBelowHour = XThemeAgent.getInstance().isAnalogClockDrawMinuteBottom();
    }

    private Drawable loadDrawable(TypedArray ta, int index, int size) {
        Drawable drawable = ta.getDrawable(index);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    @Override
    public AnimatedIconDrawable copyWith(AnimatedIconDrawable that) {
        // Builds a fresh clock from the other drawable's context and reloads the layers from the
        // theme instead of copying state.
        return new AnalogClockDrawable(that.context);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // The minute hand turns 6 degrees per minute, so minute 15 gives 90.
        int minuteRotation = 6 * minute;
        int hour = calendar.get(Calendar.HOUR);
        // Calendar.HOUR runs from 0 to 11, giving 30 degrees per hour plus half a degree per
        // minute with integer division: 3:45 gives 90 + 22 = 112.
        int hourRotation = 30 * hour + minute / 2;
        //dial
        if (dial != null) {
            dial.draw(canvas);
        }
        // Whichever hand is drawn second covers the first where they overlap.
        if (minuteBelowHour) {
            //minutes
            if (minuteHand != null) {
                canvas.save();
                Rect r = minuteHand.getBounds();
                // The pivot is half of the bounds' right and bottom edges, which is the centre
                // when the bounds begin at the origin; save and restore keep the rotation out of
                // later layers.
                canvas.rotate(minuteRotation, r.right / 2, r.bottom / 2);
                minuteHand.draw(canvas);
                canvas.restore();
            }
            //hours
            if (hourHand != null) {
                canvas.save();
                Rect r = hourHand.getBounds();
                canvas.rotate(hourRotation, r.right / 2, r.bottom / 2);
                hourHand.draw(canvas);
                canvas.restore();
            }
        } else {
            //hours
            if (hourHand != null) {
                canvas.save();
                Rect r = hourHand.getBounds();
                canvas.rotate(hourRotation, r.right / 2, r.bottom / 2);
                hourHand.draw(canvas);
                canvas.restore();
            }
            //minutes
            if (minuteHand != null) {
                canvas.save();
                Rect r = minuteHand.getBounds();
                canvas.rotate(minuteRotation, r.right / 2, r.bottom / 2);
                minuteHand.draw(canvas);
                canvas.restore();
            }
        }
        //overlay
        if (overlay != null) {
            overlay.draw(canvas);
        }
        if (highlighted && dial != null) {
            Rect r = dial.getBounds();
            // Draws the dial again into an offscreen layer limited to its bounds, multiplies that
            // layer by a translucent dark colour, and composites it back over everything drawn so
            // far.
            int count = canvas.saveLayer(r.left, r.top, r.right, r.bottom, null, Canvas.ALL_SAVE_FLAG);
            dial.draw(canvas);
            canvas.drawColor(Color.parseColor("#4D000000"), PorterDuff.Mode.MULTIPLY);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void update(boolean updateTime, boolean force) {
        // Both flags are ignored; invalidating is enough because draw reads the current time
        // itself.
        invalidateSelf();
    }

    public void setHighlighted(boolean highlighted) {
        // XOR is true only when the value changes, so repeating the same value causes no redraw.
        if (this.highlighted ^ highlighted) {
            this.highlighted = highlighted;
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Logger.logError("clockArray: " + bounds.toShortString() + "---" + this);
        //full rect
        if (dial != null) {
            // Every layer is laid out over the same rect, so the hands rotate over the dial.
            dial.setBounds(bounds);
        }
        if (hourHand != null) {
            hourHand.setBounds(bounds);
        }
        if (minuteHand != null) {
            minuteHand.setBounds(bounds);
        }
        if (overlay != null) {
            overlay.setBounds(bounds);
        }
    }
}
