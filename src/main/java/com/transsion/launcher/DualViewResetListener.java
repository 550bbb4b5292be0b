/*
 * Resets two views at animation boundaries. On start only their vertical offsets are set, and on
 * each repeat both are also hidden, so the next cycle begins invisible until the first update.
 */
package com.transsion.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DualViewResetListener
  extends AnimatorListenerAdapter
{
  final float offsetY;
  final View primaryView;
  final View secondaryView;
  
  DualViewResetListener(View primaryView, float offsetY, View secondaryView)
  {
    this.primaryView = primaryView;
    this.offsetY = offsetY;
    this.secondaryView = secondaryView;
  }
  
  public void onAnimationRepeat(Animator animation)
  {
    super.onAnimationRepeat(animation);
    primaryView.setAlpha(0.0F);
    primaryView.setTranslationY(offsetY);
    secondaryView.setAlpha(0.0F);
    secondaryView.setTranslationY(offsetY);
  }
  
  public void onAnimationStart(Animator animation)
  {
    super.onAnimationStart(animation);
    // Alpha is left unchanged on start, so the views keep their current alpha until the first
    // update sets it.
    primaryView.setTranslationY(offsetY);
    secondaryView.setTranslationY(offsetY);
  }
}
