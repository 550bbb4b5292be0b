/*
 * Image span that draws its drawable vertically centered on the text line rather than sitting on
 * the baseline.
 */
package tech.belraria.lib.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centers on the midpoint of ascent and descent around baseline y. With y 100, ascent -40
        // and descent 10 the midpoint is 85, so a drawable 30 tall is placed at 70.
        int transY = ((y + fm.descent + y + fm.ascent) / 2) - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }


}
