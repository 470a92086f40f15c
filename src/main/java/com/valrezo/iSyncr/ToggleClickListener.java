/*
 * Click handler that passes the auto-mount checkbox's current checked state to setAutoMount;
 * exceptions are ignored.
 */
package com.valrezo.iSyncr;

import android.view.View;

class ToggleClickListener implements View.OnClickListener
{
	ToggleClickListener(ITunesSyncr owner)
	{
		syncr = owner;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			syncr.setAutoMount(syncr.autoMountCheck.isChecked());
		}
		catch (Exception ex)
		{
		}
	}

	final ITunesSyncr syncr;
}
