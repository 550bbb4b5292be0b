/*
 * Clears the controller's dialog reference when the uninstall dialog closes, and removes the
 * uninstall host's layout if the launcher and its host exist.
 */
package com.transsion.launcher;

import android.content.DialogInterface;

class UninstallDismissListener
  implements DialogInterface.OnDismissListener
{
  final FreezerFolderController owner;
  
  UninstallDismissListener(FreezerFolderController owner)
  {
    this.owner = owner;
  }
  
  public void onDismiss(DialogInterface dialog)
  {
    owner.uninstallDialog = null;
    if ((owner.launcher == null) || (owner.launcher.getUninstallHost() == null)) {
      return;
    }
    owner.launcher.getUninstallHost().setUnInstallLayout(null);
  }
}
