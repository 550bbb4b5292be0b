/*
 * Drives two views from one animator value, rebuilding both alphas and a shared vertical offset
 * from fixed defaults on every frame, so no frame depends on the one before. The fields hold the
 * last computed values.
 */
package com.transsion.launcher;

import android.animation.ValueAnimator;
import android.view.View;

class DualViewFadeUpdater
  implements ValueAnimator.AnimatorUpdateListener
{
  float secondaryAlpha;
  float translationY;
  final View primaryView;
  float progress;
  final float travel;
  final View secondaryView;
  float primaryAlpha;
  final float baseY;
  
  DualViewFadeUpdater(float baseY, float travel, View primaryView, View secondaryView)
  {
    this.baseY = baseY;
    this.travel = travel;
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
    progress = 0.0F;
    primaryAlpha = 1.0F;
    secondaryAlpha = 1.0F;
    translationY = baseY;
  }
  
  public void onAnimationUpdate(ValueAnimator animation)
  {
    float f = ((Float)animation.getAnimatedValue()).floatValue();
    progress = f;
    primaryAlpha = 1.0F;
    secondaryAlpha = 1.0F;
    translationY = baseY;
    // Between 1600 and 2000 both views rise linearly by travel over 400 units; for example f=1800
    // with travel=100 gives baseY-50. They stay fully raised until 2400, and from 2400 on baseY
    // applies again.
    if ((f > 1600.0F) && (f <= 2000.0F)) {
      translationY -= (f - 1600.0F) * travel / 400.0F;
    } else if ((f > 2000.0F) && (f < 2400.0F)) {
      translationY -= travel;
    }
    // Primary stays hidden until 600 and fades in by 1200, while secondary climbs from 0 to 1 over
    // 0..1200. Values above 2400 match no branch and keep both alphas at 1.
    if (f < 600.0F)
    {
      primaryAlpha = 0.0F;
      secondaryAlpha = (f / 1200.0F);
    }
    else if (f < 1200.0F)
    {
      primaryAlpha = ((f - 600.0F) / 600.0F);
      secondaryAlpha = (f / 1200.0F);
    }
    else if (f < 1700.0F)
    {
      primaryAlpha = 1.0F;
      secondaryAlpha = 1.0F;
    }
    else if (f <= 2000.0F)
    {
      // f=1850 gives primary alpha 0.5; at 1700 this equals 1, so it joins the previous branch
      // without a jump.
      primaryAlpha = ((2000.0F - f) / 300.0F);
      secondaryAlpha = 1.0F;
    }
    else if (f <= 2400.0F)
    {
      primaryAlpha = 0.0F;
      secondaryAlpha = ((2400.0F - f) / 400.0F);
    }
    primaryView.setAlpha(primaryAlpha);
    primaryView.setTranslationY(translationY);
    secondaryView.setAlpha(secondaryAlpha);
    secondaryView.setTranslationY(translationY);
  }
}
