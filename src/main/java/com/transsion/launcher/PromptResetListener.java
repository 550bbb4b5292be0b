package com.transsion.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Puts the prompt back at its starting value when the animation starts and on every repeat. Only a
 * repeat also restores alpha to 255.
 */
class PromptResetListener
  extends AnimatorListenerAdapter
{
  final PromptWrapper target;
  final float value;
  
  PromptResetListener(PromptWrapper paramPromptWrapper, float paramFloat)
  {
    target = paramPromptWrapper;
    value = paramFloat;
  }
  
  public void onAnimationRepeat(Animator paramAnimator)
  {
    super.onAnimationRepeat(paramAnimator);
    target.bitmapX = value;
    target.mPaint.setAlpha(255);
    target.invalidate();
  }
  
  public void onAnimationStart(Animator paramAnimator)
  {
    super.onAnimationStart(paramAnimator);
    target.bitmapX = value;
    target.invalidate();
  }
}
