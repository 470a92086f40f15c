/*
 * Clears the launcher's sync flag and dismisses dialog 1, then shows dialog 9 or 5 depending on
 * checkLicense, and finally releases and drops any held sync task.
 */
package com.valrezo.iSyncr;

class LaunchCheckTask implements Runnable
{
  final Launcher launcher;
  
  LaunchCheckTask(Launcher paramLauncher)
  {
    this.launcher = paramLauncher;
  }
  
  public void run()
  {
    Launcher.syncInProgress = false;
    this.launcher.dismissDialog(1);
    if (!this.launcher.checkLicense()) {
      this.launcher.showDialog(9);
    } else {
      this.launcher.showDialog(5);
    }
    if (this.launcher.syncTask != null)
    {
      this.launcher.syncTask.release();
      this.launcher.syncTask = null;
    }
  }
}
