/*
 * Image view that clips its picture to the shape of a mask bitmap and then lays a color gradient
 * over the lower half, inside the same shape. The mask comes from the first styleable attribute or
 * from setMaskImg. The drawable is center-cropped into a view-sized bitmap once, in onSizeChanged
 * or on the first onDraw, and the result is cached in srcBitmap. onSizeChanged also builds the
 * gradient and its rectangle, which onDraw needs. Both layers use SRC_IN, so only pixels where the
 * mask is opaque are kept.
 */
package com.transsion.xlauncher.launcherpush.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

/**
 * Customize the displayed shape and transparent gradient effect
 **/
public class CustomShapeImageView extends ImageView {

    /**
     * The mask's alpha decides which pixels stay visible; if it is null, onDraw draws nothing of
     * its own.
     */
    private Bitmap maskBitmap;
    /**
     * This is built only while it is null, so once it is set the same cropped bitmap is reused on
     * later draws.
     */
    private Bitmap srcBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PorterDuffXfermode xfermode;
    private RectF maskRect;
    private LinearGradient gradient;
    private int gradientStart;
    private int gradientEnd;

    public CustomShapeImageView(Context context) {
        this(context, null);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        // The cast expects the attribute to be a bitmap drawable; any other drawable type throws
        // ClassCastException here.
        BitmapDrawable bd = (BitmapDrawable) ta.getDrawable(0);
        if (bd != null) {
            maskBitmap = bd.getBitmap();
        }
        ta.recycle();
        // SRC_IN keeps the pixels being drawn only where the layer beneath, the mask, already has
        // alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        gradientStart = getResources().
                getColor(R.color.push_custom_pop_view_gradient_statr_color);
        gradientEnd = getResources().
                getColor(R.color.push_custom_pop_view_gradient_end_color);
     }

    @Override
    protected void onDraw(Canvas canvas) {
        if (srcBitmap == null) {
            getSrcBitmap();
        }
        if (srcBitmap != null && maskBitmap != null) {
            // The layer is sized to the mask, so SRC_IN blends only with the mask drawn into it,
            // not with whatever is already on the canvas.
            int saveCount = canvas.saveLayer(0, 0,
                    maskBitmap.getWidth(), maskBitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);

            // The second pass redraws the mask in the lower-half rectangle and fills it with the
            // gradient, so the fade keeps the mask's outline; maskRect and gradient must already
            // exist from onSizeChanged.
            saveCount = canvas.saveLayer(maskRect, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(xfermode);
            paint.setShader(gradient);
            canvas.drawRect(maskRect, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (srcBitmap == null) {
            getSrcBitmap();
        }
        // The gradient covers only the lower half; for example, h = 200 gives a band from y = 100
        // to y = 200, running from gradientStart to gradientEnd.
        int top = h / 2;
        int bottom = h;
        gradient = new LinearGradient(
                0,
                top,
                0,
                bottom,
                gradientStart,
                gradientEnd, Shader.TileMode.CLAMP);
        maskRect = new RectF(0, top, w, bottom);
    }

    private void getSrcBitmap() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            srcBitmap = bitmap;
            if (srcBitmap != null) {
                int vw = getWidth();
                int vh = getHeight();
                int bw = srcBitmap.getWidth();
                int bh = srcBitmap.getHeight();
                // When the view is not yet measured, the raw bitmap is kept without scaling.
                if (vw != 0 && vh != 0) {
                    float scale = 1.0f;
                    float dx = 0, dy = 0;
                    Matrix matrix = new Matrix();
                    // Aspect ratios are compared by cross-multiplying, not dividing. For example,
                    // a 200x100 bitmap in a 100x100 view gives 20000 > 10000, so scale = 1 and dx
                    // = (100 - 200) * 0.5 = -50, which crops 50 px from each side.
                    boolean dyFlag = bw * vh > vw * bh;
                    if (dyFlag) {
                        scale = vh / (float) bh;
                        dx = (vw - bw * scale) * 0.5f;
                    } else {
                        scale = vw / (float) bw;
                        dy = (vh - bh * scale) * 0.5f;
                    }
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(Math.round(dx), Math.round(dy));
                    LauncherLog.log("CustomShapeImageView--centerCropBitmap(), bw=" + bw +
                            ", bh=" + bh + ", vw=" + vw + ", vh=" + vh + ", scale=" + scale);
                    // Draws a scaled, centered copy with filtering for smoother results.
                    bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888);
                    new Canvas(bitmap).drawBitmap(srcBitmap, matrix,
                            new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                }
                srcBitmap = bitmap;
            }
        }
    }


    /**
     * Update the shape of the shape imageview
     **/
    public void setMaskImg(Bitmap mask, int width, int height) {
        // The mask is rescaled only when its width differs, so a mask with the right width but
        // another height is kept unchanged.
        if (mask.getWidth() != width) {
            maskBitmap = Bitmap.createScaledBitmap(mask, width, height, false);
        } else {
            maskBitmap = mask;
        }
    }
}
