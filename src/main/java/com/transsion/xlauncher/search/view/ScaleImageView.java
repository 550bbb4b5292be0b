/*
 * An image view whose height can follow its width by a fixed ratio, read from a "width*height"
 * string set through a styled attribute or setScale. The constructor and setScale both go through
 * parseScale, which stores height divided by width in scale. onMeasure applies that ratio only
 * when the layout height is WRAP_CONTENT.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import common.lib.res.StyleRes;

public class ScaleImageView extends ImageView {

    /**
     * The height-to-width ratio. It stays 0 until a valid string is parsed, so until then a
     * wrap_content height measures as 0.
     */
    float scale=0;
    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleRes.ScaleImageView);
        // Index 0 is the first attribute of the StyleRes.ScaleImageView set; when that attribute
        // is unset the value is null and scale stays 0.
        String scaleStr = typedArray.getString(0);
        if(null != scaleStr){
            parseScale(scaleStr);
        }
        // The TypedArray must be recycled after use so the framework can reuse it.
        typedArray.recycle();
    }

    // Parses a "width*height" ratio string into the height/width scale
    private void parseScale(String scaleStr){
        if(null != scaleStr){
            String[] scales = scaleStr.split("\\*");
            try{
                // For example, "16*9" gives 9/16 = 0.5625. The width is parsed as an integer, so
                // "16.5*9" throws. On any parse failure or a missing '*', the previous scale is
                // kept.
                scale = Float.parseFloat(scales[1])/Integer.parseInt(scales[0]);
            }catch (Exception e){

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The width spec is passed through unchanged and the height is forced EXACTLY to width
            // times scale, truncated: width 1080 with 0.5625 gives 607.5, measured as 607.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec ((int)(MeasureSpec.getSize(widthMeasureSpec)*scale),MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setScale(String scaleStr){
        parseScale(scaleStr);
        // requestLayout makes onMeasure run again with the new ratio, and invalidate redraws the
        // image.
        requestLayout();
        invalidate();
    }
}
