/*
 * Draws a CardView clipped to a rounded rectangle whose four corners each have their own radius.
 * The radii come from the rcv_* XML attributes or from the setters. The card's built-in radius is
 * set to 0, and each onDraw clips the canvas to a path rebuilt from the four radii before the card
 * draws itself.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.bravotix.zeroscreen.util.ZLog;

import com.bravotix.zeroscreen.R;

public class RadiusCardView extends CardView {

    private PaintFlagsDrawFilter     mPaintFlagsDrawFilter;
    private Paint       mPaint = new Paint();
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;

    Path path = new Path();
    Rect rect = new Rect();
    RectF mRectF=new RectF();

    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        try {
            // Turns on anti-aliasing and bitmap filtering for the canvas this view draws with,
            // which smooths the clipped curved edges.
            mPaintFlagsDrawFilter =
                    new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            // The built-in uniform corner radius is cleared so the only rounding is the per-corner
            // clipping in onDraw.
            setRadius(0);
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView);
            topLeftRadius = typedArray.getDimension(R.styleable.RadiusCardView_rcv_topLeftRadius, 0);
            topRightRadius = typedArray.getDimension(R.styleable.RadiusCardView_rcv_topRightRadius, 0);
            bottomRightRadius = typedArray.getDimension(R.styleable.RadiusCardView_rcv_bottomRightRadius, 0);
            bottomLeftRadius = typedArray.getDimension(R.styleable.RadiusCardView_rcv_bottomLeftRadius, 0);

        } catch (Exception e) {

            ZLog.e("RadiusCardView", "Exception: " + e);

        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        // getDrawingRect includes the scroll offset, so the clip follows the visible area.
        getDrawingRect(rect);
        mRectF.set(rect);
        // Path.addRoundRect takes an x and y radius for each corner, clockwise from top-left.
        // Equal values in each pair give circular corners.
        float[] outterRadius = new float[] {topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius};
        path.reset();
        path.addRoundRect(mRectF, outterRadius, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.onDraw(canvas);
    }

    /**
     * The setters only store the value, which takes effect the next time onDraw rebuilds the path.
     */
    public void setBlRadius(float blRadius) {
        bottomLeftRadius = blRadius;
    }

    public void setBrRadius(float brRadius) {
        bottomRightRadius = brRadius;
    }

    public void setTlRadius(float tlRadius) {
        topLeftRadius = tlRadius;
    }

    public void setTrRadius(float trRadius) {
        topRightRadius = trRadius;
    }
}
