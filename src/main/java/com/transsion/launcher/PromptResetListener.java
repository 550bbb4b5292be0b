/*
 * Puts a PromptWrapper's bitmap back at a fixed x on start and on each repeat, then redraws it.
 * Only the repeat also restores full paint alpha; start leaves alpha as it is.
 */
package com.transsion.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PromptResetListener
  extends AnimatorListenerAdapter
{
  final PromptWrapper target;
  final float value;
  
  PromptResetListener(PromptWrapper target, float value)
  {
    this.target = target;
    this.value = value;
  }
  
  public void onAnimationRepeat(Animator animation)
  {
    super.onAnimationRepeat(animation);
    target.bitmapX = value;
    target.mPaint.setAlpha(255);
    target.invalidate();
  }
  
  public void onAnimationStart(Animator animation)
  {
    super.onAnimationStart(animation);
    target.bitmapX = value;
    target.invalidate();
  }
}
