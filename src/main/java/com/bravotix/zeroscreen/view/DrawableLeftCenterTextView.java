/*
 * Centres the text together with its start-side compound drawable horizontally by shifting the
 * canvas before the normal TextView drawing runs.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.itel.launcher.R;

public class DrawableLeftCenterTextView extends androidx.appcompat.widget.AppCompatTextView {

  public DrawableLeftCenterTextView(Context context) {
    super(context);
  }


  public DrawableLeftCenterTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawableLeftCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Drawable[] drawables = getCompoundDrawables();
    if (drawables != null) {
      int layoutDirection = getResources().getConfiguration().getLayoutDirection();
      boolean isRtl = layoutDirection != LAYOUT_DIRECTION_LTR;
      // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left drawable and
      // index 2 is the right one, which is used under a right-to-left configuration.
      Drawable drawable = !isRtl ? drawables[0] : drawables[2];
      if (drawable != null) {
        float textWidth = getPaint().measureText(getText().toString());
        int drawablePadding = getCompoundDrawablePadding();
        int drawableWidth = drawable.getIntrinsicWidth();
        float bodyWidth = textWidth + drawableWidth + drawablePadding;
        if (isRtl) {
          // Under right-to-left, the right padding is set to the free width, with 8 dp top and
          // bottom padding, before the shift is applied.
          int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dp_8);
          setPadding(0, dimensionPixelOffset, (int) (getWidth() - bodyWidth), dimensionPixelOffset);
        }
        // Shifts by half the free width: width 300, text 100, drawable 24 and padding 8 give a 132
        // px body and a 84 px shift.
        canvas.translate((getWidth() - bodyWidth) / 2, 0);
      }
    }
    super.onDraw(canvas);
  }
}
