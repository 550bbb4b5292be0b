package tech.belraria.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * A text with small tags beside it, such as "Home" or "Default" after a name. Each tag is drawn in
 * its own text size and colour on the tags' background drawable; the tags go before the text
 * (index 0) or after it (index 1).
 */
public class TagTextView extends TextView {

    public static final int TAGS_INDEX_START = 0;
    public static final int TAGS_INDEX_END = 1;

    private int tagsIndex = TAGS_INDEX_START;
    private float tagTextSizePx;
    private int tagTextColor;
    private int tagsBackgroundRes;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagTextSizePx = getTextSize();
        tagTextColor = getCurrentTextColor();
    }

    public void setTagsIndex(int index) {
        tagsIndex = index;
    }

    /** The tags' text size, in sp. */
    public void setTagTextSize(int sizeSp) {
        tagTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics());
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
    }

    public void setTagsBackgroundStyle(int drawableRes) {
        tagsBackgroundRes = drawableRes;
    }

    public void setSingleTagAndContent(String tag, String content) {
        setMultiTagAndContent(Collections.singletonList(tag), content);
    }

    public void setMultiTagAndContent(List<String> tags, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (tagsIndex == TAGS_INDEX_END && content != null) {
            text.append(content).append(' ');
        }
        for (String tag : tags) {
            int start = text.length();
            text.append(tag);
            text.setSpan(new TagSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(' ');
        }
        if (tagsIndex != TAGS_INDEX_END && content != null) {
            text.append(content);
        }
        setText(text);
    }

    private final class TagSpan extends ReplacementSpan {

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(tagPaint(paint).measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Paint tagPaint = tagPaint(paint);
            float width = tagPaint.measureText(text, start, end);
            Paint.FontMetrics metrics = tagPaint.getFontMetrics();
            // The tag is centred on the line's text, whatever its own size.
            float centre = y + (paint.descent() + paint.ascent()) / 2f;
            float tagTop = centre - (metrics.descent - metrics.ascent) / 2f;
            float tagBottom = centre + (metrics.descent - metrics.ascent) / 2f;
            if (tagsBackgroundRes != 0) {
                Drawable background = getContext().getDrawable(tagsBackgroundRes);
                if (background != null) {
                    background.setBounds(Math.round(x), Math.round(tagTop), Math.round(x + width), Math.round(tagBottom));
                    background.draw(canvas);
                }
            }
            canvas.drawText(text, start, end, x, tagTop - metrics.ascent, tagPaint);
        }

        private Paint tagPaint(Paint paint) {
            Paint tagPaint = new Paint(paint);
            tagPaint.setTextSize(tagTextSizePx);
            tagPaint.setColor(tagTextColor);
            return tagPaint;
        }
    }
}
