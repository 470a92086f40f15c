package com.valrezo.iSyncr;

import android.content.DialogInterface;

class LauncherFinishListener
  implements DialogInterface.OnClickListener
{
  final Launcher launcher;

  LauncherFinishListener(Launcher paramLauncher)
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
