/*
 * Dialog button handler that cancels the dialog, then finishes the owning NoPlayerFoundActivity,
 * closing that screen as well.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class NoPlayerDialogListener implements DialogInterface.OnClickListener
{
	NoPlayerDialogListener(NoPlayerFoundActivity owner)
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
