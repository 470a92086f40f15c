/*
 * Dialog button handler that asks the owning SelectDriveActivity to show its error dialog, then
 * cancels this dialog.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class DriveDialogRetryListener implements DialogInterface.OnClickListener
{
	DriveDialogRetryListener(SelectDriveActivity owner)
	{
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		activity.showErrorDialog();
		dialog.cancel();
	}

	final SelectDriveActivity activity;
}
