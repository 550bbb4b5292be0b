/*
 * A button that, on every measure pass, picks a text size, letter spacing and height from the line
 * count of its text. After the normal measure, two-line text (by default) is checked against the
 * measured width minus padding. It first tries the largest size with normal spacing, then tighter
 * spacing, then the smaller size. The button is then set to a tall or short height. The bounds
 * live in mutable fields, and an optional listener hears the end of each pass.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import app.util.CommonUtils;
import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.widgetslib.util.DrawableTextUtils;

/**
 * OS Button 自适应Button
 * 支持分层次调节内部文字大小和高度，默认行为为支持自适应1-2行内的显示
 */


public class OSAutoAdjustButton extends AppCompatButton {

    /**
     * Called at the end of every onMeasure, after the height has been replaced, with the specs the
     * parent passed in.
     */
    public interface OnMeasureListener {
        void onMeasured(int widthMeasureSpec, int heightMeasureSpec);
    }

    /**
     * Text size bounds are in sp and height bounds in dp. Letter spacing uses TextView's em units.
     * The max values are what the constructors apply first.
     */
    private int maxTextSizeSp = 14;
    private int minTextSizeSp = 12;
    private int maxButtonHeightDp = 55;
    private int minButtonHeightDp = 36;
    private int maxTextLine = 2;
    private int paddingCorrection = 8;
    private float maxLetterSpacing = 0.0f;
    private float minLetterSpacing = -0.05f;
    private OnMeasureListener measureListener;

    public OSAutoAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextDefaults();
    }

    public OSAutoAdjustButton(Context context) {
        super(context);
        applyTextDefaults();
    }

    public OSAutoAdjustButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTextDefaults();
    }

    /**
     * Every constructor ends here, so the first layout starts from the largest size and widest
     * spacing. onMeasure then shrinks these only when the text fills the line limit.
     */
    private void applyTextDefaults() {
        setMaxLines(2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSizeSp);
        setLetterSpacing(maxLetterSpacing);
    }

    /**
     * Reads getMeasuredWidth(), so the result only reflects the current pass when it is called
     * after super.onMeasure.
     */
    public boolean fitsInMeasuredWidth(CharSequence text, float sp, float letterSpacing, int maxLine) {
        //测量内容的时候需要去除 padding
        int measuredWidth = getMeasuredWidth();
        return fitsInWidth(text, sp, letterSpacing, maxLine, measuredWidth);
    }

    /**
     * The sp size is turned into pixels before the line check. Width is reduced by the horizontal
     * padding, e.g. 300 px with 16 px padding on each side leaves 268 px for text.
     */
    public boolean fitsInWidth(CharSequence text, float sp, float letterSpacing, int maxLines, int width) {
        int paddingLeft = getPaddingLeft() ;
        int paddingRight = getPaddingRight();

        int space = paddingLeft + paddingRight;
        width -= space;
        Context context = getContext();
        float pix = CommonUtils.dipToPixelsContext(context, TypedValue.COMPLEX_UNIT_SP, sp);
        return DrawableTextUtils.fitsInLines(context, text, pix, letterSpacing, maxLines, width);
    }


    public void setMeasureListener(OnMeasureListener measureListener) {
        this.measureListener = measureListener;
    }

    public int getMaxButtonHeightDp() {
        return maxButtonHeightDp;
    }

    public float getMaxLetterSpacing() {
        return maxLetterSpacing;
    }

    public int getMaxTextLine() {
        return maxTextLine;
    }

    public int getMaxTextSizeSp() {
        return maxTextSizeSp;
    }

    public int getMinButtonHeightDp() {
        return minButtonHeightDp;
    }

    public float getMinLetterSpacing() {
        return minLetterSpacing;
    }

    public int getMinTextSizeSp() {
        return minTextSizeSp;
    }

    public int getPaddingCorrection() {
        return paddingCorrection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Line count comes from the layout built by super.onMeasure at the current text size and
        // spacing.
        int lineCount = getLineCount();
        if (lineCount == maxTextLine) {
            // First choice: the largest size at normal spacing, if it still fits in the line
            // limit.
            if (fitsInMeasuredWidth(getText(), maxTextSizeSp, maxLetterSpacing, maxTextLine)) {
                setLetterSpacing(maxLetterSpacing);
                setTextSize(maxTextSizeSp);
            } else {
                CharSequence text = getText();
                // One extra character is appended, so tighter spacing is chosen only when the text
                // fits with a character to spare.
                if (fitsInMeasuredWidth(text + "a", maxTextSizeSp, minLetterSpacing, maxTextLine)) {
                    setLetterSpacing(minLetterSpacing);
                    setTextSize(maxTextSizeSp);
                } else {
                    // Neither spacing works at the large size, so spacing returns to normal and
                    // the size drops to the minimum.
                    setLetterSpacing(maxLetterSpacing);
                    setTextSize(minTextSizeSp);
                }
            }
            // With the defaults, two-line text gets a 55dp height, while any other line count
            // falls to the 36dp branch below.
            int pixelHeight = DensityUtils.dpToPx(getContext(), maxButtonHeightDp);
            setMeasuredDimension(getMeasuredWidth(), pixelHeight);
        } else {
            int pixelHeight = DensityUtils.dpToPx(getContext(), minButtonHeightDp);
            setMeasuredDimension(getMeasuredWidth(),pixelHeight);
        }
        // Applied after every pass, so text that still overflows the line limit is cut with a
        // trailing ellipsis.
        setMaxLines(maxTextLine);
        setEllipsize(TextUtils.TruncateAt.END);

        if (measureListener != null) {
            measureListener.onMeasured(widthMeasureSpec, heightMeasureSpec);
        }
    }


    /**
     * Setters only store the value and request no layout; the change takes effect on the next
     * measure pass.
     */
    public void setMaxButtonHeightDp(int maxButtonHeightDp) {
        this.maxButtonHeightDp = maxButtonHeightDp;
    }

    public void setMaxLetterSpacing(float maxLetterSpacing) {
        this.maxLetterSpacing = maxLetterSpacing;
    }

    public void setMaxTextLine(int maxTextLine) {
        this.maxTextLine = maxTextLine;
    }

    public void setMaxTextSizeSp(int maxTextSizeSp) {
        this.maxTextSizeSp = maxTextSizeSp;
    }

    public void setMinButtonHeightDp(int minButtonHeightDp) {
        this.minButtonHeightDp = minButtonHeightDp;
    }

    public void setMinLetterSpacing(float minLetterSpacing) {
        this.minLetterSpacing = minLetterSpacing;
    }

    public void setMinTextSizeSp(int minTextSizeSp) {
        this.minTextSizeSp = minTextSizeSp;
    }

    public void setPaddingCorrection(int paddingCorrection) {
        this.paddingCorrection = paddingCorrection;
    }
}
