/*
 * Hides a view while an animation runs and shows it again when the animation ends or is cancelled.
 * A normal end hands off to the wrapper's folder-open animation; a cancelled one sets the folder
 * guide and runs the end action directly.
 */
package com.transsion.launcher;

import android.animation.Animator;
import android.view.View;

import com.android.launcher3.Launcher;
import com.transsion.xlauncher.folder.FolderUtils;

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
  
  ViewTransitionListener(PromptWrapper wrapper, View view, Launcher launcher, View anchorView, int centerX, int centerY,  Runnable endAction)
  {
    this.wrapper = wrapper;
    this.view = view;
    this.launcher = launcher;
    this.anchorView = anchorView;
    this.centerX = centerX;
    this.centerY = centerY;
    this.endAction = endAction;
  }
  
  public void onAnimationCancel(Animator animation)
  {
    cancelled = true;
    view.setVisibility(View.VISIBLE);
  }
  
  public void onAnimationEnd(Animator animation)
  {
    view.setVisibility(View.VISIBLE);
    // Animator calls onAnimationCancel before onAnimationEnd, so the flag is already set here. If
    // the animation was cancelled and endAction is null, nothing more happens.
    if (!cancelled) {
      wrapper.animateFolderOpen(launcher, view, anchorView, centerX, centerY, endAction);
    } else if (endAction != null) {
      FolderUtils.setFolderGuide(launcher, view, centerX, centerY);
      endAction.run();
    }
  }
  
  public void onAnimationRepeat(Animator animation) {}
  
  public void onAnimationStart(Animator animation)
  {
    view.setVisibility(View.INVISIBLE);
  }
}
