/*
 * Calls Launcher.launchLauncher for the owner, then finishes it; if the launch throws, the owner
 * stays open.
 */
package com.valrezo.iSyncr;

import android.view.View;

class LaunchClickListener implements View.OnClickListener
{
	LaunchClickListener(ITunesSyncr owner)
	{
		syncr = owner;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			Launcher.launchLauncher(syncr);
			syncr.finish();
		}
		catch (Exception ex)
		{
		}
	}

	final ITunesSyncr syncr;
}
