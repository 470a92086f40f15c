/*
 * Ends a sync on the launcher: it clears the shared in-progress flag, swaps dialog 1 for dialog 3,
 * and cancels and drops any running sync task.
 */
package com.valrezo.iSyncr;

class DialogResetRunnable implements Runnable {
    final Launcher activity;

	DialogResetRunnable(Launcher context) {
        activity = context;
	}
    
	@Override
	public void run() {
		Launcher.syncInProgress = false;
		activity.dismissDialog(1);
		activity.showDialog(3);
		if (activity.syncTask != null) {
			activity.syncTask.cancel();
			activity.syncTask = null;
		}                    
	}
}
