/*
 * Handles confirmation of an uninstall dialog: it marks the controller's uninstall as pending,
 * clears the dialog reference, blows up the tapped icon when there is one, and runs the uninstall
 * on a separate thread.
 */
package com.transsion.launcher;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;
import com.android.launcher3.compat.UserHandleCompat;

class UninstallClickListener
  implements DialogInterface.OnClickListener
{
  final FreezerFolderController owner;
  final String packageName;
  final View view;
  final UserHandleCompat user;
  
  UninstallClickListener(FreezerFolderController owner, View view, String packageName, UserHandleCompat user)
  {
    this.owner = owner;
    this.view = view;
    this.packageName = packageName;
    this.user = user;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    owner.uninstallPending = true;
    owner.uninstallDialog = null;
    if (view != null)
    {
      // Overlay a full-screen explosion layer on the content view and blow up the icon
      Launcher launcher = owner.launcher;
      ViewGroup contentView = (ViewGroup)launcher.findViewById(android.R.id.content);
      ExplosionField explosionField = new ExplosionField(launcher);
      // The explosion layer covers the whole content view.
      contentView.addView(explosionField, new 
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      // The controller's pending callback and tag go to the explosion, so they are not reset here;
      // without a view, resetPendingState runs at once instead.
      explosionField.explodeView(view, owner.pendingCallback, owner.pendingTag);
    }
    else
    {
      owner.resetPendingState();
    }
    // The uninstall runs off the calling thread and starts without waiting for the explosion to
    // finish.
    new Thread(new Runnable()
    {
      public void run()
      {
        FreezerFolderController.uninstallApp(owner, packageName, user);
      }
    }, "uninstallapp").start();
  }
}
