/*
 * Animates a PromptWrapper's paint alpha and bitmap x position from one animator value, then
 * invalidates the wrapper so it redraws.
 */
package com.transsion.launcher;

import android.animation.ValueAnimator;

class PromptFadeUpdater
  implements ValueAnimator.AnimatorUpdateListener
{
  int alpha;
  final float startValue;
  final PromptWrapper target;
  final float endValue;
  float progress;
  
  PromptFadeUpdater(PromptWrapper target, float startValue, float endValue)
  {
    this.target = target;
    this.startValue = startValue;
    this.endValue = endValue;
    alpha = 255;
    progress = 0.0F;
  }
  
  public void onAnimationUpdate(ValueAnimator animation)
  {
    float f = ((Float)animation.getAnimatedValue()).floatValue();
    progress = f;
    // Fades in over 0..310, holds, then fades out over 1560..1880. f=155 gives 155*255/310 = 127
    // in integer arithmetic.
    if (f < 310.0F) {
      alpha = ((int)f * 255 / 310);
    } else if (f < 1560.0F) {
      alpha = 255;
    } else if (f < 1880.0F) {
      alpha = ((int)(1880.0F - f) * 255 / 320);
    } else {
      alpha = 0;
    }
    // Between 950 and 1560, x slides linearly from startValue to endValue; outside that range the
    // previous x stays.
    if ((f > 950.0F) && (f < 1560.0F)) {
      target.bitmapX = ((f - 950.0F) * (endValue - startValue) / 610.0F + startValue);
    }
    target.mPaint.setAlpha(alpha);
    target.invalidate();
  }
}
