/*
 * Recomputes the wheel's vertical text placement from the paint's font metrics. It does so only
 * when measuring is enabled, the wheel is not scrolling, and item 0 has non-empty text; otherwise
 * every field stays as it was.
 */
package com.transsion.widgetslib.widget.timepicker.wheel;

import android.graphics.Paint;

class WheelMetricsUpdater implements Runnable {
    final WheelView wheel;

    WheelMetricsUpdater(WheelView wheelView) {
        this.wheel = wheelView;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.wheel.measureEnabled && !this.wheel.scrolling) {
            String text = this.wheel.getItemText(0);
            if (text != null && !text.isEmpty()) {
                Paint.FontMetrics fontMetrics = this.wheel.textPaint.getFontMetrics();
                float height = this.wheel.getHeight();
                float textHeight = fontMetrics.descent - fontMetrics.ascent;
                // The room left over once one line of text is placed; both offsets below are minus
                // half of it.
                float spaceHeight = height - textHeight;
                this.wheel.spaceHeight = spaceHeight;
                this.wheel.spaceOffset = -this.wheel.spaceHeight / 2.0f;
                // The ascent is negative, so with height 100 and ascent -30 the baseline is 35
                // plus baselineOffset.
                this.wheel.baselineY = (height + fontMetrics.ascent) / 2.0f + this.wheel.baselineOffset;
                this.wheel.textOffsetY = -spaceHeight / 2.0f;
            }
        }
    }
}
