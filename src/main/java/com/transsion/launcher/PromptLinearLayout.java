/*
 * Draws a stroked border around a LinearLayout: a rounded rectangle with a triangular notch whose
 * tip touches the view's top edge or its bottom edge. The tip's x comes from a screen-space open
 * point. init loads the dimensions and works out the rounded joins where the notch meets the
 * border. onLayout moves the view with translations and records its on-screen position. onDraw
 * turns the open point into a local x and strokes the straight segments and arcs one by one. The
 * setters only store values, so they take effect at the next layout and draw.
 */
package com.transsion.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;

/**
 * Layout that draws a rounded border with an anchor notch pointing at the open point.
 */
public class PromptLinearLayout extends LinearLayout {

    /**
     * Stroke paint shared by every segment and arc; a dash effect is attached only when the dash
     * gap dimension is positive.
     */
    private Paint     paint            = null;
    /**
     * Reused for dashed segments; it is created on first use and reset before each one.
     */
    private Path      path;
    /**
     * -1 means unset; a set value is applied directly as translationX in onLayout unless center is
     * true.
     */
    private float     locationX        = -1;
    /**
     * -1 means unset; onLayout turns it into translationY, and setY writes here instead of moving
     * the view.
     */
    private float     locationY        = -1;
    /**
     * Screen x of the notch tip; -1 makes onLayout default it to the view's horizontal centre on
     * screen.
     */
    private float     openPoint        = -1;
    private boolean   center           = false;
    /**
     * True puts the notch on the top edge, with its tip at y 0; false puts it on the bottom edge,
     * with its tip at the measured height.
     */
    private boolean   openUp           = true;
    /**
     * These dimensions are static, so every instance shares the values most recently loaded by
     * init.
     */
    private static float openRadius;
    private static float openWidth;
    private static float openHeight;
    private static float boundRadius;
    private float     dashGap;
    private RectF     arcRect          = null;
    /**
     * Precomputed in init from the static dimensions: tangent length of the notch fillets, the
     * offset of their end point along a notch side, and their sweep in degrees.
     */
    private float     arcTangent       = 0;
    private float     arcDx            = 0;
    private float     arcDy            = 0;
    private float     arcSweep         = 0;
    /**
     * Screen position from the latest onLayout; onDraw subtracts its x from openPoint.
     */
    private int[]     screenLocation   = null;
    /**
     * Inner border rectangle, rebuilt on every draw.
     */
    private RectF     bounds           = null;

    public PromptLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public PromptLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // This method creates paint, arcRect, screenLocation and bounds, and loads the
        // dimensions; onDraw and onLayout dereference them.
        boundRadius = context.getResources().getDimension(R.dimen.prompt_text_bound_radius);
        openRadius = context.getResources().getDimension(R.dimen.prompt_text_open_radius);
        openWidth = context.getResources().getDimension(R.dimen.prompt_text_open_width);
        openHeight = context.getResources().getDimension(R.dimen.prompt_text_open_height);
        paint = new Paint();
        dashGap = context.getResources().getDimension(R.dimen.prompt_dash_gap);
        // A zero or negative gap leaves the paint solid, and drawSegment then uses drawLine.
        if (dashGap > 0) {
            float dashWidth = context.getResources().getDimension(R.dimen.prompt_dash_width);
            PathEffect dashEffect = new DashPathEffect(new float[]{dashWidth, dashGap}, 0);
            paint.setPathEffect(dashEffect);
        }
        paint.setStyle(Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.prompt_layout_bound));
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.prompt_stroke_width));
        paint.setAntiAlias(true);
        // ViewGroups skip onDraw by default, so without this the border would never be drawn.
        setWillNotDraw(false);
        arcRect = new RectF();
        // With theta = atan(openHeight / (openWidth/2)) as the slope of a notch side, the border
        // turns by pi - theta at each notch base, and a fillet of radius r in that corner touches
        // both lines at r / tan((pi - theta)/2) from the corner; e.g. width 20, height 10, r 4
        // gives theta 45 degrees and about 1.657.
        arcTangent = (float) (openRadius / Math.tan((Math.PI - Math.atan(openHeight / (openWidth / 2))) / 2));
        // Point on the notch side arcTangent away from the base corner, where the fillet ends and
        // the slanted line begins; about 1.172 for both in the 45-degree example.
        arcDx = (float) (arcTangent * Math.cos(Math.atan(openHeight / (openWidth / 2))));
        arcDy = (float) (arcTangent * Math.sin(Math.atan(openHeight / (openWidth / 2))));
        // This reduces to 2 * (theta/2), so arcSweep equals the side slope theta in degrees, e.g.
        // 45.
        double angle = (Math.PI / 2) - (Math.PI - Math.atan(openHeight / (openWidth / 2))) / 2;
        angle *= 2;
        // radians to degrees
        angle = angle * 180 / Math.PI;
        arcSweep = (float) angle;
        screenLocation = new int[2];
        bounds = new RectF();
    }

    public PromptLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Draw a line segment; uses a path when dashGap is not 0f.
     */
    private void drawSegment(float startX, float startY, float stopX, float stopY, Canvas canvas) {
        // Segments are drawn one at a time so the dash pattern restarts on each of them.
        if (dashGap == 0f) {
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
        else {
            if (path == null) {
                path = new Path();
            }
            path.reset();
            path.moveTo(startX, startY);
            path.lineTo(stopX, stopY);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw border
        final float boundLeft = 0 + 0;
        final float boundRight = getMeasuredWidth() - 0;
        // The rectangle is inset by openHeight at the top and bottom so the notch, on either edge,
        // fits inside the measured size.
        final float boundTop = 0 + openHeight;
        final float boundBottom = getMeasuredHeight() - 0 - openHeight;
        bounds.left = boundLeft;
        bounds.top = boundTop;
        bounds.right = boundRight;
        bounds.bottom = boundBottom;

        //location
        final float dotX = openPoint - screenLocation[0] - 0;
        RectF rTemp = new RectF();

        // The top edge is split around the notch base from openXTemp to openXTemp + openWidth, and
        // each part stops arcTangent short so the fillet can join it.
        if (openUp) {
            // open anchor for the border
            final float openXTemp = dotX - openWidth / 2;
            // border top line, left part
            drawSegment(bounds.left + boundRadius,
                        bounds.top,
                        bounds.left + openXTemp - arcTangent,
                        bounds.top,
                        canvas);

            // draw anchor line arc
            arcRect.set(bounds.left + openXTemp - openRadius - arcTangent,
                        bounds.top - openRadius * 2,
                        bounds.left + openXTemp + openRadius - arcTangent,
                        bounds.top);
            // The fillet circle's centre is arcTangent left of the base and openRadius above the
            // top line; it starts at its bottom point, where the line stopped, and sweeps theta
            // toward the notch side.
            canvas.drawArc(arcRect, 90, -arcSweep, false, paint);

            // anchor line left
            drawSegment(bounds.left + openXTemp + arcDx,
                        bounds.top - arcDy,
                        bounds.left + openXTemp + openWidth / 2,
                        bounds.top - openHeight,
                        canvas);
            // anchor line right
            drawSegment(bounds.left + openXTemp + openWidth / 2,
                        bounds.top - openHeight,
                        bounds.left + openXTemp + openWidth - arcDx,
                        bounds.top - arcDy,
                        canvas);

            // draw anchor line arc
            arcRect.set(bounds.left + openXTemp + openWidth - openRadius + arcTangent,
                        bounds.top - openRadius * 2,
                        bounds.left + openXTemp + openWidth + openRadius + arcTangent,
                        bounds.top);
            // Mirror of the left fillet, centred arcTangent right of the notch's right base.
            canvas.drawArc(arcRect, 90, arcSweep, false, paint);

            // border top line
            drawSegment(bounds.left + openXTemp + openWidth + arcTangent,
                        bounds.top,
                        bounds.right - boundRadius,
                        bounds.top,
                        canvas);

            // border bottom line
            drawSegment(bounds.right - boundRadius,
                        bounds.bottom,
                        bounds.left + boundRadius,
                        bounds.bottom,
                        canvas);
        }
        else {
            // open anchor for the border
            final float openXTemp = dotX - openWidth / 2;
            // border top line
            drawSegment(bounds.left + boundRadius,
                        bounds.top,
                        bounds.right - boundRadius,
                        bounds.top,
                        canvas);
            // border bottom line
            drawSegment(bounds.left + boundRadius,
                        bounds.bottom,
                        bounds.left + openXTemp - arcTangent,
                        bounds.bottom,
                        canvas);

            // draw anchor line arc
            arcRect.set(bounds.left + openXTemp - openRadius - arcTangent,
                        bounds.bottom,
                        bounds.left + openXTemp + openRadius - arcTangent,
                        bounds.bottom + openRadius * 2);
            // Same fillet as the top case, reflected below the bottom line, starting at its top
            // point.
            canvas.drawArc(arcRect, -90, arcSweep, false, paint);

            // anchor line left
            drawSegment(bounds.left + openXTemp + arcDx,
                        bounds.bottom + arcDy,
                        bounds.left + openXTemp + openWidth / 2,
                        bounds.bottom + openHeight,
                        canvas);
            // anchor line right
            drawSegment(bounds.left + openXTemp + openWidth / 2,
                        bounds.bottom + openHeight,
                        bounds.left + openXTemp + openWidth - arcDx,
                        bounds.bottom + arcDy,
                        canvas);

            // draw anchor line arc
            arcRect.set(bounds.left + openXTemp + openWidth - openRadius + arcTangent,
                        bounds.bottom,
                        bounds.left + openXTemp + openWidth + openRadius + arcTangent,
                        bounds.bottom + openRadius * 2);
            // Right-hand fillet below the bottom line, sweeping back toward the horizontal segment
            // that follows.
            canvas.drawArc(arcRect, -90, -arcSweep, false, paint);

            // border bottom line, right part
            drawSegment(bounds.left + openXTemp + openWidth + arcTangent,
                        bounds.bottom,
                        bounds.right - boundRadius,
                        bounds.bottom,
                        canvas);
        }

        // border left line
        drawSegment(bounds.left,
                    bounds.bottom - boundRadius,
                    bounds.left,
                    bounds.top + boundRadius,
                    canvas);
        // border right line
        drawSegment(bounds.right,
                    bounds.top + boundRadius,
                    bounds.right,
                    bounds.bottom - boundRadius,
                    canvas);

        // LeftTop arc
        rTemp.set(bounds.left, bounds.top, bounds.left + boundRadius * 2, bounds.top + boundRadius * 2);
        // Each corner is a 90-degree quarter circle of radius boundRadius; angles run clockwise
        // from the positive x axis, so 180 starts at the left side.
        canvas.drawArc(rTemp, 180, 90, false, paint);
        // RightTop arc
        rTemp.set(bounds.right - boundRadius * 2, bounds.top, bounds.right, bounds.top + boundRadius * 2);
        canvas.drawArc(rTemp, 270, 90, false, paint);
        // RightBottom arc
        rTemp.set(bounds.right - boundRadius * 2,
                  bounds.bottom - boundRadius * 2,
                  bounds.right,
                  bounds.bottom);
        canvas.drawArc(rTemp, 0, 90, false, paint);
        // LeftBottom arc
        rTemp.set(bounds.left, bounds.bottom - boundRadius * 2, bounds.left + boundRadius * 2, bounds.bottom);
        canvas.drawArc(rTemp, 90, 90, false, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the view in its parent using integer math, e.g. parent 1080, width 500, left 0
        // gives 290; this takes priority over locationX.
        if (center) {
            if (getParent() != null && getParent() instanceof View) {
                View viewOut = (View) getParent();
                setTranslationX((viewOut.getMeasuredWidth() - getMeasuredWidth()) / 2 - getLeft());
            }
        }
        else if (locationX != -1) {
            setTranslationX(locationX);
        }
        // When the notch opens up, locationY is used as translationY directly.
        if (openUp) {
            setTranslationY(locationY);
        }
        else if (locationY != -1) {
            // Lifts the view so its bottom edge, the notch tip, lands on locationY, e.g. locationY
            // 800, height 200, top 0 gives 600.
            setTranslationY(locationY - getMeasuredHeight() - getTop());
        }

        // Defaults the tip to the view's on-screen centre, using integer halving of the width.
        if (openPoint == -1) {
            getLocationOnScreen(screenLocation);
            openPoint = screenLocation[0] + getMeasuredWidth() / 2;
        }
        // Refreshes the stored screen position after the translations above, for onDraw's dotX.
        getLocationOnScreen(screenLocation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures like a plain LinearLayout; the border and notch are drawn inside that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIsCenter(boolean isCenter){
        this.center = isCenter;
    }

    public void setIsOpenUp(boolean isOpenUp) {
        this.openUp = isOpenUp;
    }

    /**
     * Stored only; onLayout applies the values, with -1 leaving an axis unset.
     */
    public void setLocation(float mX, float mY) {
        this.locationX = mX;
        this.locationY = mY;
    }

    /**
     * Takes a screen x; a value other than -1 suppresses the centre default in onLayout.
     */
    public void setOpenPoint(float pX) {
        openPoint = pX;
    }

    @Override
    public void setY(float y) {
        // Does not call the base setY; it only stores y as locationY, which the next onLayout
        // turns into translationY.
        this.locationY = y;
    }
}
