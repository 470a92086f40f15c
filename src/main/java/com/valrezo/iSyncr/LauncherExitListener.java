/*
 * Dialog button listener that finishes the launcher activity, then cancels the dialog that was
 * clicked.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class LauncherExitListener
  implements DialogInterface.OnClickListener
{
  final Launcher launcher;

  LauncherExitListener(Launcher owner)
  {
    this.launcher = owner;
  }

  public void onClick(DialogInterface dialog, int id)
  {
    this.launcher.finish();
    dialog.cancel();
  }
}
