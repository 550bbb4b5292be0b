/*
 * Draws one anti-aliased rounded rectangle that fills the whole view, with corners of 1.5 dp
 * converted to pixels. The rectangle follows the measured and laid-out size. Its fill colour comes
 * from setBackgroundColor, which is redirected to the paint instead of the standard view
 * background.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravotix.zeroscreen.util.Utils;

public class AppUseIndicatorView extends View {

  public static final String TAG = "AppUseIndicatorView";
  private Paint mPaint;
  private RectF mRectBg;
  private int mWidth, mHeight;
  private float mRoundRxRy;
  private static final float ROUND_RX_RY_DP = 1.5f;

  public AppUseIndicatorView(Context context) {
    super(context);
    init(context);
  }

  public AppUseIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AppUseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // Makes sure onDraw is invoked for this plain View subclass.
    setWillNotDraw(false);
    mRoundRxRy = Utils.dp2px(context, ROUND_RX_RY_DP);
    // Width and height are still 0 here, so the rectangle stays empty until onMeasure or
    // onSizeChanged gives it real bounds.
    mRectBg = new RectF(0, 0, mWidth, mHeight);
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawRoundRect(mRectBg, mRoundRxRy, mRoundRxRy, mPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    mWidth = MeasureSpec.getSize(widthMeasureSpec);
    mHeight = MeasureSpec.getSize(heightMeasureSpec);
    mRectBg.set(0, 0, mWidth, mHeight);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    mWidth = w;
    mHeight = h;
    mRectBg.set(0, 0, mWidth, mHeight);
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public void setBackgroundColor(int color) {
    // Only the paint colour changes, not the View background. invalidate then makes onDraw repaint
    // the rounded rectangle in that colour.
    mPaint.setColor(color);
    invalidate();
  }
}
