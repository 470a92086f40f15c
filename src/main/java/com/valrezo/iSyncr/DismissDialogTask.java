/*
 * Runnable that ends a sync on the UI side: it clears the shared in-progress flag, swaps dialog 1
 * for dialog 2 and drops the launcher's sync task reference.
 */
package com.valrezo.iSyncr;

class DismissDialogTask implements Runnable
{
    final Launcher launcher;

    DismissDialogTask(Launcher launcher)
    {
        super();
        this.launcher = launcher;
    }

    @Override
    public void run()
    {
        Launcher.syncInProgress = false;
        launcher.dismissDialog(1);
        launcher.showDialog(2);
        if (launcher.syncTask != null)
        {
            launcher.syncTask = null;
        }
    }

}
