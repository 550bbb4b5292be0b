/*
 * Draws one preview cell: a rounded rectangle in a fill color, a bitmap centred horizontally, an
 * optional white label under it, and for selected cells a corner overlay with a check icon in the
 * middle. The constructor prepares the paint, radius and, only when selected, the icon; setBounds
 * computes every position and the overlay from the new size, and draw only reads those values, so
 * drawing before setBounds places everything at zero.
 */
package com.transsion.theme.easydiy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.transsion.itel.launcher.R;
import com.transsion.uiengine.theme.utils.XBitmapUtils;

import app.launcher.util.FontUtils;

public class PreviewCellDrawable extends Drawable {
    private Bitmap cornerBitmap;
    private Context context;
    private int color;
    /**
     * Must be non-null: both setBounds and draw read it unconditionally.
     */
    private Bitmap bitmap;
    private Bitmap selectedIcon;
    private float bitmapX;
    private float bitmapY;
    private float textX;
    private float textY;
    private float selectedX;
    private float selectedY;
    private float cornerRadius;
    private float textTopMargin;
    private String text;
    private boolean selected;
    private RectF bounds;
    private Paint paint;


    public PreviewCellDrawable(Context context, int color, Bitmap bitmap,String text, boolean selected) {
        this.context = context;
        this.color = color;
        this.bitmap = bitmap;
        this.text = text;
        this.selected = selected;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.diy_preview_text_size));
        paint.setColor(Color.WHITE);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.eight_dp);
        textTopMargin = context.getResources().getDimensionPixelSize(R.dimen.diy_preview_text_top_margin);
        Typeface tf = FontUtils.getTypeface(context);
        if (tf != null) {
            paint.setTypeface(tf);
        }
        // The icon is loaded only here, so a cell built unselected never gets one.
        if (selected) {
            Drawable dra = context.getResources().getDrawable(R.drawable.diy_ic_selected);
            selectedIcon = XBitmapUtils.drawableToBmp(context,dra);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The paint is shared and the text step leaves it white, so the fill color is set again on
        // each draw.
        paint.setColor(color);
        if (bounds != null) {
            canvas.drawRoundRect(bounds,cornerRadius,cornerRadius,paint);
        } else {
            // Before setBounds, bounds is null and the whole canvas is filled instead.
            canvas.drawColor(color);
        }
        canvas.drawBitmap(bitmap,bitmapX,bitmapY,paint);
        if (text != null) {
            paint.setColor(Color.WHITE);
            canvas.drawText(text,textX,textY,paint);
        }
        if (selected && selectedIcon != null) {
            // The overlay appears only once setBounds has built cornerBitmap.
            if (cornerBitmap != null) {
                canvas.drawBitmap(cornerBitmap,0,0,paint);
                canvas.drawBitmap(selectedIcon,selectedX,selectedY,paint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;

        // Rebuilt on each bounds change as a square whose side is the width.
        cornerBitmap = XBitmapUtils.drawableXmlToBmp(context.getResources().getDrawable(R.drawable.layer_cv_roundcorner_45_black), width, width);
        if (text == null) {
            bitmapY = 0;
        } else {
            Rect rect = new Rect();
            paint.getTextBounds(text,0,text.length(),rect);
            // Centres bitmap, margin and text as one block. E.g. height 200, bitmap 100, margin
            // 10, text 20: bitmapY = (200 - 100 - 10 - 20) / 2 = 35.
            bitmapY = (height - bitmap.getHeight() - textTopMargin - rect.height()) / 2;
            // drawText takes a baseline, so the label's baseline sits at the block's bottom: 35 +
            // 100 + 10 + 20 = 165.
            textY = bitmapY + bitmap.getHeight() + textTopMargin + rect.height();
        }
        // Integer division happens before the float store, so an odd leftover rounds down.
        bitmapX = (width - bitmap.getWidth()) / 2;
        Rect rect = new Rect();
        if (text != null) {
            paint.getTextBounds(text,0,text.length(),rect);
            textX = (width - rect.width()) / 2;
        }
        if (selected && selectedIcon != null) {
            selectedX = (width - selectedIcon.getWidth()) / 2;
            selectedY = (height - selectedIcon.getHeight()) / 2;
        }
        bounds = new RectF(left,top,right,bottom);
    }
}
