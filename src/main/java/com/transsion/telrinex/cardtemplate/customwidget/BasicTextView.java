/*
 * A text view that imitates font weight by stroking its glyphs, and takes its color and size from
 * CardStyleResHelper lookups by index. Built with attributes, it reads a style value and sets the
 * paint to fill-and-stroke, so the stroke width chosen by setFontWeight thickens every glyph.
 * Colors and sizes are resolved on each call, and a zero result from the helper leaves the current
 * value in place. The line count is clamped to one to three.
 */
package com.transsion.telrinex.cardtemplate.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;

public class BasicTextView extends AppCompatTextView {

    /**
     * Skips applyAttributes, so the paint keeps its default style and no weight is set up here.
     */
    public BasicTextView(@NonNull Context context) {
        super(context);
    }

    public BasicTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public BasicTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void setBasicTextColor(int key) {
        int color = CardStyleResHelper.getTextColorByIndex(getContext(), key);
        // A resolved color of 0 is treated as not found, so the current text color stays.
        if (color != 0) {
            setTextColor(color);
        }
    }

    public final void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkTelrinexCardBasicTextView, 0, 0);
        try {
            int style = array.getInt(R.styleable.SdkTelrinexCardBasicTextView_sdk_koluncard_text_style, 0);
            // FILL_AND_STROKE makes the stroke width set next add to glyph thickness; with plain
            // FILL the width would be ignored.
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            setFontWeight(style);
        } finally {
            array.recycle();
        }
    }

    public void applyBasicTextStyle(int textColor, int textSizeDp) {
        setBasicTextColor(textColor);
        setBasicTextSize(textSizeDp);
    }


    public void setBasicTextSize(int sizeDp) {
        float px = CardStyleResHelper.getContentTextSizeByIndex(getContext(), sizeDp);
        // The helper's result is treated as pixels and applied in PX units, so it is not scaled
        // again; zero or negative keeps the current size.
        if (px > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /**
     * @param type 0=Regular  1=SemiBold  2=Bold
     */
    public void setFontWeight(int type) {
        // Weight 1 strokes outlines 1px wide and weight 2 strokes them 2px wide; any other value
        // resets the width to 0.
        switch (type) {
            case 1:
                getPaint().setStrokeWidth(1f);
                break;
            case 2:
                getPaint().setStrokeWidth(2f);
                break;
            case 0:
            default:
                getPaint().setStrokeWidth(0f);
                break;
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Clamps to 1..3: 0 or a negative count becomes 1, 5 becomes 3, and 2 passes unchanged.
        if (maxlines < 1 || maxlines > 3) {
            maxlines = maxlines < 1 ? 1 : 3;
        }
        super.setMaxLines(maxlines);
    }

    public void applyTextColorAndSize(int group, int key, int dp) {
        applyTextColorByIndex(group, key);
        setBasicTextSize(dp);
    }

    public final void applyTextColorByIndex(int group, int key) {
        // Unlike setBasicTextColor, this looks the color up by group and key; a 0 result again
        // leaves the color untouched.
        int color = CardStyleResHelper.getTextColorByIndex(getContext(), group, key);
        if (color != 0) {
            setTextColor(color);
        }
    }
}
