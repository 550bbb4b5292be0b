/*
 * Drives one view's alpha and vertical offset from an animator value, recomputing both from base
 * values on each frame.
 */
package com.transsion.launcher;

import android.animation.ValueAnimator;
import android.view.View;

class SlideFadeUpdater
  implements ValueAnimator.AnimatorUpdateListener
{
  final View target;
  float translationY;
  final float travel;
  final float baseTranslation;
  float progress;
  final int direction;
  float alpha;
  
  SlideFadeUpdater(float baseTranslation, float travel, int direction, View target)
  {
    this.baseTranslation = baseTranslation;
    this.travel = travel;
    this.direction = direction;
    this.target = target;
    progress = 0.0F;
    alpha = 1.0F;
    translationY = baseTranslation;
  }
  
  public void onAnimationUpdate(ValueAnimator animation)
  {
    float f = ((Float)animation.getAnimatedValue()).floatValue();
    progress = f;
    alpha = 1.0F;
    translationY = baseTranslation;
    if ((f > 1600.0F) && (f <= 2100.0F)) {
      float delta = (f - 1600.0F) * travel / 500.0F;
      // direction 0 moves the view up and any other value moves it down; f=1850 with travel=100
      // gives a 50 offset.
      translationY = direction == 0 ? baseTranslation - delta : baseTranslation + delta;
    }
    if (f < 600.0F) {
      alpha = 0.0F;
    } else if (f < 1200.0F) {
      alpha = ((f - 600.0F) / 600.0F);
    } else if (f < 1700.0F) {
      alpha = 1.0F;
    } else if (f <= 2100.0F) {
      // Fades out over 1700..2100. Above 2100 alpha falls back to 1 and the offset to
      // baseTranslation, the defaults set above.
      alpha = ((2100.0F - f) / 400.0F);
    }
    target.setAlpha(alpha);
    target.setTranslationY(translationY);
  }
}
