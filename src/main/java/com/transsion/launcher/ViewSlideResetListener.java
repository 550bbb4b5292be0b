/*
 * Sets one view's vertical offset when an animation starts. On each repeat it also hides the view,
 * so the next cycle begins invisible until the first update.
 */
package com.transsion.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ViewSlideResetListener
  extends AnimatorListenerAdapter
{
  final float offsetY;
  final View view;
  
  ViewSlideResetListener(View view, float offsetY)
  {
    this.view = view;
    this.offsetY = offsetY;
  }
  
  public void onAnimationRepeat(Animator animation)
  {
    super.onAnimationRepeat(animation);
    view.setAlpha(0.0F);
    view.setTranslationY(offsetY);
  }
  
  public void onAnimationStart(Animator animation)
  {
    super.onAnimationStart(animation);
    view.setTranslationY(offsetY);
  }
}
