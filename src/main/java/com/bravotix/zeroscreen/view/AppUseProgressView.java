/*
 * Draws a horizontal usage bar split into up to four coloured segments whose lengths are the
 * fractions passed to setAppUseData, with a fixed gap before each segment after the first. The bar
 * is 8 dp tall, painted over a background colour and clipped to a rounded outline. In
 * right-to-left layouts the view is rotated 180 degrees, so the same left-to-right rectangles
 * appear from the right. The segment rectangles are recomputed from the stored fractions whenever
 * a width is measured or new data arrives, and onDraw only paints them.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

public class AppUseProgressView extends View {
  public static final String TAG = "AppUseProgressView";

  private Paint mPaint;
  private int mWidth;  //Dimension Pixels
  private int mHeight; //Dimension Pixels
  private int mDistance; //Dimension Pixels
  private boolean mRtl;
  /**
   * Entry i paints segment i; the fourth colour depends on Utils.isHios().
   */
  private int[] mColors = new int[]{
      getResources().getColor(R.color.zs_app_use_first_color),
      getResources().getColor(R.color.zs_app_use_second_color),
      getResources().getColor(R.color.zs_app_use_third_color),
      Utils.isHios() ? getResources().getColor(R.color.zs_app_use_other_color)
          : getResources().getColor(R.color.os_gray_solid_primary_color)
  };
  private final int BG_COLOR = getResources().getColor(R.color.zs_app_use_progress_bg_day_night);
  private double[] mAppUseData = new double[4];
  private float mRadius;
  private RectF mRect1, mRect2, mRect3, mRect4;

  public AppUseProgressView(Context context) {
    super(context);
    init(context);
  }

  public AppUseProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AppUseProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    setWillNotDraw(false);
    mRtl = Utils.isRtl();
    // 8
    mHeight = Utils.dp2px(context, 8f);
    // 2
    mDistance = Utils.dp2px(context, 2f);
    // 4
    mRadius = Utils.dp2px(context, 4f);
    // 为 0的分区 不会被绘制
    mRect1 = new RectF(0, 0, 0, mHeight);
    mRect2 = new RectF(0, 0, 0, mHeight);
    mRect3 = new RectF(0, 0, 0, mHeight);
    mRect4 = new RectF(0, 0, 0, mHeight);
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    // The outline radius is half of the 8 dp height, so with clipping enabled both ends of the bar
    // become semicircles and the square corners of the end segments are cut off.
    setOutlineProvider(new ViewOutlineProvider() {
      @Override
      public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(),
            view.getHeight(), mRadius);
      }
    });
    setClipToOutline(true);
    if (mRtl) {
      // 实现 从右侧开始绘制
      setRotation(180f);
    }
  }

  /**
   * 为每一个分区  设置 具体的绘制区域
   */
  private void refreshAppUseData(boolean rtl) {
    ZLog.d(TAG, "setAppUseData width: " + mWidth);
    // With a first share of 0, mRect1 spans the full width. onDraw always paints mRect1, so the
    // bar is filled with the first colour and any non-zero later segments are drawn over it.
    if(mAppUseData[0] == 0.0){
      mRect1.left = 0;
      mRect1.right =mWidth;
    }else{
      mRect1.left = 0;
      mRect1.right = (int) (mWidth * mAppUseData[0]);
    }

    // Each later segment starts mDistance pixels after the truncated cumulative end of the
    // previous one and ends at the truncated running sum of the fractions; mRect4 always runs to
    // the full width. Example: width 200, mDistance 4 and data {0.5, 0.25, 0.15, 0.1} give 0-100,
    // 104-150, 154-180 and 184-200.
    mRect2.left = (int) (mWidth * mAppUseData[0]) +
        mDistance;
    mRect2.right = (int) (mWidth * mAppUseData[0] + mWidth * mAppUseData[1]);
    mRect3.left = (int) (mWidth * mAppUseData[0] + mWidth * mAppUseData[1]) + mDistance;
    mRect3.right = (int) (mWidth * mAppUseData[0] + mWidth * mAppUseData[1] + mWidth * mAppUseData[2]);
    mRect4.left = (int) (mWidth * mAppUseData[0] + mWidth * mAppUseData[1] + mWidth * mAppUseData[2]) + mDistance;
    mRect4.right = mWidth;
    ZLog.d(TAG, "Width  Rect1: " + mRect1.toShortString() +
         " ,Rect2: " + mRect2.toShortString() +
         " ,Rect3: " + mRect3.toShortString() +
         " ,Rect4: " + mRect4.toShortString());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawColor(BG_COLOR);
    mPaint.setColor(mColors[0]);
    canvas.drawRect(mRect1, mPaint);
    // Segments 2 to 4 are skipped when their share is 0, so an empty share is not painted.
    if (mAppUseData[1]!=0) {
      mPaint.setColor(mColors[1]);
      canvas.drawRect(mRect2, mPaint);
    }
    if (mAppUseData[2]!=0) {
      mPaint.setColor(mColors[2]);
      canvas.drawRect(mRect3, mPaint);
    }
    if (mAppUseData[3]!=0) {
      mPaint.setColor(mColors[3]);
      canvas.drawRect(mRect4, mPaint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Width comes straight from the spec size. The segments are recomputed before the height is
    // forced to 8 dp, whatever the parent's height spec is.
    mWidth = MeasureSpec.getSize(widthMeasureSpec);
    ZLog.d(TAG, "onMeasure width: " + mWidth);
    refreshAppUseData(mRtl);
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mHeight);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    ZLog.d(TAG, "onSizeChanged width: " + mWidth);
    mWidth = w;
    super.onSizeChanged(w, h, oldw, oldh);
  }

  /**
   * 首先需要设置AppUse的百分比数据，绘制的view的空间的大小OnSize，有了这两个数据后，就可以通过百分比数据计算出要绘制的view的范围
   * percent是一个数组，数组需要有4个double类型的元素，每个元素的范围为[0,1]
   *
   * @param percent 各个App的使用百分比
   */
  public void setAppUseData(double[] percent) {
    // The caller's array is kept by reference, not copied, so later changes to it show up on the
    // next recompute. It needs at least four entries because onDraw reads index 3. Before the
    // first onMeasure the width is 0, so every segment collapses.
    mAppUseData = percent;
    refreshAppUseData(mRtl);
    invalidate();
  }
}
