/*
 * Dialog button handler that cancels the dialog first, then calls finishSelection on the owning
 * SelectDriveActivity.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class DriveRetryDialogListener implements DialogInterface.OnClickListener
{
	DriveRetryDialogListener(SelectDriveActivity owner)
	{
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
		activity.finishSelection();
	}
	
	final SelectDriveActivity activity;
}
