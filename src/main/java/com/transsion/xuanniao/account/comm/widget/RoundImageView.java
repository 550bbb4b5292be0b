/*
 * ImageView that draws its image clipped to a circle centred in the view, then outlines that
 * circle with a one-pixel anti-aliased stroke in a resource color.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.transsion.itel.launcher.R;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        int weith = getMeasuredWidth();
        int height = getMeasuredHeight();

        float centerX = weith / 2;
        float centerY = height / 2;

        // The radius is half the height, so the circle spans the view's height; e.g. a 200x100
        // view gives radius 50 at (100, 50). Integer division drops halves: a height of 101 still
        // gives 50.
        path.addCircle(centerX, centerY, height / 2, Path.Direction.CW);
        canvas.clipPath(path);
        // The clip is applied before super.onDraw so the image shows only inside the circle; the
        // outline drawn afterwards is under the same clip, so the outer half of its stroke is cut.
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setColor(getContext().getColor(R.color.xn_circle_bg));
        canvas.drawPath(path, paint);
    }
}
