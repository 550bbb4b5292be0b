/*
 * A pull-to-refresh indicator drawn as an arc. While the user pulls, setPercent grows the arc up
 * to 80% of a circle and slides it down by a share of topMargin. After start, each draw call
 * advances mLevel, rotates the canvas by the derived angle and invalidates itself, giving a
 * spinning ring until stop. onBoundsChange must run before setPercent or draw, since it creates
 * mBounds.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;

import com.bravotix.zeroscreen.util.ZLog;

import framework.launcher.common.base.util.StatusBarUtil;

public class CustomDrawable extends RefreshDrawable {
    public static final String TAG = "CustomDrawable";

    private RectF mBounds;
    private Paint mPaint;
    private Path mPath;
    private Handler mHandler;
    private int[] mColorSchemeColors;
    private boolean isRunning;
    private int mLevel;
    private float mDegress;
    private float mAngle;
    private int mWidth;
    private int mHeight;
    private int topMargin;
    private static final int MAX_LEVEL = 200;

    public CustomDrawable(Context context, PullRefreshLayout refreshLayout) {
        super(context, refreshLayout);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHandler = new Handler();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(2));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPath = new Path();
        // Vertical travel of the ring: status bar height plus 30dp, scaled by the pull percent in
        // setPercent.
        topMargin = StatusBarUtil.getStatusBarHeight(context) + dp2px(30);
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private void drawRing(Canvas canvas) {
        mPath.reset();
        mPath.arcTo(mBounds, 270.0f, mAngle, true);
        canvas.drawPath(mPath, mPaint);
    }

    private void updateLevel(int level) {
        // Maps the level to one of 50 rotation steps of 7.2 degrees; for example, level 75 gives
        // 25/50 of 360 = 180 degrees.
        mDegress = level % 50 / 50.0f * 360.0f;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(mDegress, mBounds.centerX(), mBounds.centerY());
        drawRing(canvas);
        canvas.restore();
        if (isRunning) {
            // Counts 0..200 and wraps, one step per frame, so the ring turns a full circle every
            // 50 frames.
            mLevel = mLevel >= MAX_LEVEL ? 0 : mLevel + 1;
            updateLevel(mLevel);
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The ring square is half the layout's final offset, centred horizontally at the top of
        // the bounds and then shrunk by 5dp on each side; for example, a final offset of 200px
        // gives a 100px square before the inset.
        mWidth = mHeight = getRefreshLayout().getFinalOffset() / 2;
        mBounds = new RectF(bounds.width() / 2 - mWidth / 2, bounds.top, bounds.width() / 2 + mWidth / 2, bounds.top + mHeight);
        mBounds.inset(dp2px(5), dp2px(5));
    }

    @Override
    public void setColorSchemeColors(int[] colorSchemeColors) {
        mColorSchemeColors = colorSchemeColors;
    }

    @Override
    public void setPercent(float percent) {
        // Stroke colour is the first scheme colour, or white when none are set.
        mPaint.setColor(mColorSchemeColors == null || mColorSchemeColors.length == 0 ? Color.WHITE : mColorSchemeColors[0]);

        ZLog.i(TAG, "drawRing : " + percent);

        // Caps the arc at 0.8 × 360 = 288 degrees, which also caps the downward offset at 80% of
        // topMargin.
        if (percent > 0.8f) {
            percent = 0.8f;
        }
        mAngle = 360f * percent;
        mBounds.offsetTo(mBounds.left, topMargin * percent);
    }

    @Override
    public void start() {
        mLevel = MAX_LEVEL / 4;
        isRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        isRunning = false;
        mDegress = 0;
    }
}
