package com.transsion.launcher;

import android.animation.Animator;
import android.view.View;

import com.android.launcher3.Launcher;
import com.transsion.xlauncher.folder.FolderUtils;

/**
 * Keeps the view invisible while the animation runs and makes it visible again however the
 * animation ends.
 */
class ViewTransitionListener
  implements Animator.AnimatorListener
{
  private boolean cancelled;
  final int centerX;
  final int centerY;
  final Runnable endAction;
  final Launcher launcher;
  final PromptWrapper wrapper;
  final View view;
  final View anchorView;
  
  ViewTransitionListener(PromptWrapper paramPromptWrapper, View paramView1, Launcher paramLauncher, View paramView2, int paramInt1, int paramInt2,  Runnable paramRunnable)
  {
    wrapper = paramPromptWrapper;
    view = paramView1;
    launcher = paramLauncher;
    anchorView = paramView2;
    centerX = paramInt1;
    centerY = paramInt2;
    endAction = paramRunnable;
  }
  
  public void onAnimationCancel(Animator paramAnimator)
  {
    cancelled = true;
    view.setVisibility(View.VISIBLE);
  }
  
  public void onAnimationEnd(Animator paramAnimator)
  {
    view.setVisibility(View.VISIBLE);
    // A normal end chains into the folder-open animation. After a cancel, only the folder guide
    // and endAction run, and neither runs when endAction is null.
    if (!cancelled) {
      wrapper.animateFolderOpen(launcher, view, anchorView, centerX, centerY, endAction);
    } else if (endAction != null) {
      FolderUtils.setFolderGuide(launcher, view, centerX, centerY);
      endAction.run();
    }
  }
  
  public void onAnimationRepeat(Animator paramAnimator) {}
  
  public void onAnimationStart(Animator paramAnimator)
  {
    view.setVisibility(View.INVISIBLE);
  }
}
