/*
 * Fits a single line of text to the view's width by stretching its letter spacing. Whenever the
 * width, text, line setting or precision changes, fitTextToWidth measures the displayed text with
 * a copy of the view's paint. It then binary-searches a spacing between 0 and 100 with
 * findLetterSpacing and applies it to the view. It also records cumulative per-character offsets
 * in letterOffsets.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import app.resources.ResourceIds;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.Objects;

public class AutoExpandTextView extends TextView {

    private float precision;
    private float[] letterOffsets;
    private TextPaint paint;

    public AutoExpandTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AutoExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    //求字间距
    private static float findLetterSpacing(CharSequence text, TextPaint paint, float maxWidth,
                                           float lowerBound, float upperBound, float precision) {
        // Bisects the spacing interval: with bounds 0 and 100 the first try is 50. If the text is
        // then wider than maxWidth, the next call searches 0 to 50 and tries 25; otherwise it
        // searches 50 to 100. Each probe leaves its spacing set on paint, so the caller must set
        // the final value afterwards.
        float currentLetterSpacing = (lowerBound + upperBound) / 2;
        paint.setLetterSpacing(currentLetterSpacing);
        float length = paint.measureText(text, 0, text.length());
        if (upperBound - lowerBound < precision) {
            // Once the interval is narrower than precision, the midpoint is kept only if the text
            // fits strictly inside maxWidth; otherwise the lower bound is returned.
            return (length < maxWidth) ? currentLetterSpacing : lowerBound;
        }
        if (length > maxWidth) {
            return findLetterSpacing(text, paint, maxWidth, lowerBound, currentLetterSpacing, precision);
        } else if (length < maxWidth) {
            return findLetterSpacing(text, paint, maxWidth, currentLetterSpacing, upperBound, precision);
        } else {
            return currentLetterSpacing;
        }
    }

    public AutoExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        float precision = 0.01f;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, ResourceIds.autoExpandTextView, defStyle, 0);
            // Attribute index 1 of the styleable array overrides the 0.01 default.
            precision = typedArray.getFloat(1, precision);
            typedArray.recycle();
        }
        // The paint must exist before setPrecision, which can trigger a fit; because the field
        // starts at 0, any nonzero precision is stored here.
        paint = new TextPaint();
        setPrecision(precision);
    }

    private void fitTextToWidth() {
        final CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TransformationMethod method = getTransformationMethod();
        final CharSequence newText;
        if (method != null) {
            newText = method.getTransformation(text, this);
        } else {
            newText = text;
        }
        // Before the first layout this is 0, so nothing is measured and paint is not touched until
        // the view has a real width.
        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (availableWidth > 0) {
            // Copies the view's own paint so measurements use the same typeface and size as the
            // drawn text.
            paint.set(getPaint());
            paint.setTextSize(getTextSize());
            //最长宽度
            float spacing = findLetterSpacing(newText, paint, availableWidth,
                    0, 100, precision);
            //设置间距
            paint.setLetterSpacing(spacing);
            // Offsets accumulate character widths measured with the chosen spacing: index 0 holds
            // half of the first character, and each later index adds that character's full width,
            // so widths 10, 12 and 8 give 5, 17 and 25.
            letterOffsets = new float[newText.length()];
            for (int i = 0; i < newText.length(); i++) {
                if (i == 0) {
                    letterOffsets[0] = paint.measureText(newText, 0, 1) / 2;
                } else {
                    letterOffsets[i] =
                            paint.measureText(newText, i, i + 1) + letterOffsets[i - 1];
                }
            }
            super.setLetterSpacing(spacing);
        }
    }

    public float getPrecision() {
        return precision;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height-only changes do not affect the fit, so only a new width triggers it.
        if (w != oldw) {
            fitTextToWidth();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                                 final int after) {
        super.onTextChanged(text, start, before, after);
        fitTextToWidth();
    }

    @Override
    public void setLines(final int lines) {
        // The requested count is ignored; the view is always kept to one line and refitted.
        super.setLines(1);
        fitTextToWidth();
    }

    @Override
    public void setMaxLines(final int maxLines) {
        super.setMaxLines(1);
        fitTextToWidth();
    }

    public void setPrecision(final float precision) {
        if (precision != this.precision) {
            this.precision = precision;
            fitTextToWidth();
        }
    }

    public void setSections(ArrayList<SectionInfo> sections) {
        letterOffsets = null;

        // Null or empty input clears the text and leaves letterOffsets null.
        if (sections == null || sections.size() == 0) {
            setText("");
            return;
        } else {
            Resources res = getContext().getResources();
            int highlightColor = res.getColor(R.color.app_scrubber_highlight_color);
            int grayColor = res.getColor(R.color.app_scrubber_gray_color);

            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (SectionInfo section : sections) {
                // Any section fails here with a NullPointerException
                Objects.requireNonNull(section);
                throw null;
            }

            setText(sb);
        }
    }

    public static class SectionInfo {

    }
}
