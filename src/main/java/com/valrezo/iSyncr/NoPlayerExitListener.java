/*
 * Dialog button handler that cancels the clicked dialog and afterwards finishes the owning
 * NoPlayerFoundActivity with it.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class NoPlayerExitListener implements DialogInterface.OnClickListener
{
	NoPlayerExitListener(NoPlayerFoundActivity owner)
	{
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
		activity.finish();
	}

	final NoPlayerFoundActivity activity;
}
