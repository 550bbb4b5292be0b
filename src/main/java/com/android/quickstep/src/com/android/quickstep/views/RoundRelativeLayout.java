/*
 * Clips everything the layout draws, its children included, to a rectangle whose four corners each
 * have their own radius. onLayout stores the view-sized bounds, setRectRadius stores the radii and
 * requests a redraw, and draw rebuilds the rounded path on every frame. draw paints the path as an
 * opaque mask in one offscreen layer, then draws the normal content into a second layer that is
 * composited with SRC_IN, so content survives only where the mask has alpha. All radii start at
 * zero, which gives square corners until setRectRadius is called.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {
    /**
     * Bounds in the view's own coordinates, refreshed on each layout; until the first layout it is
     * all zeros, so both layers in draw have no area.
     */
    private final RectF bounds = new RectF();
    /**
     * Composites the content layer onto the mask with SRC_IN, keeping content pixels only where
     * the mask is opaque.
     */
    private final Paint maskPaint = new Paint();
    /**
     * Opaque white paint used to fill the mask path; also passed to the outer saveLayer, where its
     * full alpha leaves that layer unchanged when it is merged.
     */
    private final Paint clipPaint = new Paint();

    /**
     * Corner radii in pixels; a zero radius skips that corner's arc in draw and leaves a square
     * corner.
     */
    private float radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft;

    public RoundRelativeLayout(Context context) {
        super(context);
        initPaints();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Called from every constructor; calling it again only sets the same values again.
     */
    public void initPaints() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        clipPaint.setAntiAlias(true);
        clipPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Uses width and height rather than l, t, r, b because drawing happens in local
        // coordinates with the origin at the view's top-left.
        int w = getWidth();
        int h = getHeight();
        bounds.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {

        // Guardar estado y restringir el dibujo a la forma redondeada
        canvas.saveLayer(bounds, clipPaint);

        // Traced clockwise from the end of the top-left curve; for a 100x50 view with radius 20 it
        // starts at (20,0), runs to (80,0), then arcs inside the box (60,0)-(100,40) from 270
        // degrees (the top, since y points down) through 90 degrees to (100,20).
        Path path = new Path();

        // Top
        path.moveTo(bounds.left + radiusTopLeft, bounds.top);
        path.lineTo(bounds.right - radiusTopRight, bounds.top);
        // With forceMoveTo false each arcTo joins the current point with a line; when a radius is
        // zero the preceding lineTo already ends at the corner.
        if (radiusTopRight > 0) {
            path.arcTo(
                    bounds.right - (radiusTopRight * 2),
                    bounds.top,
                    bounds.right,
                    bounds.top + (radiusTopRight * 2),
                    270, 90, false);
        }
        // Right
        path.lineTo(bounds.right, bounds.bottom - radiusBottomRight);
        if (radiusBottomRight > 0) {
            path.arcTo(
                    bounds.right - (radiusBottomRight * 2),
                    bounds.bottom - (radiusBottomRight * 2),
                    bounds.right,
                    bounds.bottom,
                    0, 90, false);
        }
        // Bottom
        path.lineTo(bounds.left + radiusBottomLeft, bounds.bottom);
        if (radiusBottomLeft > 0) {
            path.arcTo(
                    bounds.left,
                    bounds.bottom - (radiusBottomLeft * 2),
                    bounds.left + (radiusBottomLeft * 2),
                    bounds.bottom,
                    90, 90, false);
        }
        // Left
        path.lineTo(bounds.left, bounds.top + radiusTopLeft);
        if (radiusTopLeft > 0) {
            path.arcTo(
                    bounds.left,
                    bounds.top,
                    bounds.left + (radiusTopLeft * 2),
                    bounds.top + (radiusTopLeft * 2),
                    180, 90, false);
        }
        // The last arc ends at (left + radiusTopLeft, top), the starting point, so close only
        // seals the outline.
        path.close();

        // Dibujar la forma redondeada como máscara
        canvas.drawPath(path, clipPaint);

        // Usar SRC_IN para mostrar el contenido solo donde hay alpha
        canvas.saveLayer(bounds, maskPaint);
        // Draws the background, the view's own content and its children into the SRC_IN layer.
        super.draw(canvas); // dibuja las vistas hijas
        // The first restore merges the content layer onto the mask through SRC_IN; the second
        // merges the clipped result onto the real canvas, so the two restores must come in this
        // order.
        canvas.restore();
        canvas.restore();
    }

    /**
     * Values feed straight into the path geometry on the next draw, which invalidate schedules.
     */
    public void setRectRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.radiusTopLeft = topLeft;
        this.radiusTopRight = topRight;
        this.radiusBottomRight = bottomRight;
        this.radiusBottomLeft = bottomLeft;
        invalidate();
    }
}
