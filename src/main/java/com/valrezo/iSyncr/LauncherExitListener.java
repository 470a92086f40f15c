package com.valrezo.iSyncr;

import android.content.DialogInterface;

class LauncherExitListener
  implements DialogInterface.OnClickListener
{
  final Launcher launcher;

  LauncherExitListener(Launcher paramLauncher)
  {
    this.launcher = paramLauncher;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Finishes the launcher, then cancels the dialog, which fires any cancel listener.
    this.launcher.finish();
    paramDialogInterface.cancel();
  }
}
