/*
 * Runnable that calls dismissProgress on the owning PlaylistSelectorActivity when it runs.
 */
package com.valrezo.iSyncr;

class ProgressDismissTask implements Runnable
{
	ProgressDismissTask(PlaylistSelectorActivity owner)
	{
		activity = owner;
	}

	@Override
	public void run()
	{
		activity.dismissProgress();
	}

	final PlaylistSelectorActivity activity;
}
