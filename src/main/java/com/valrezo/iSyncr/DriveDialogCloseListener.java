/*
 * Dialog button handler that finishes the owning SelectDriveActivity, then cancels the clicked
 * dialog, in that order.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class DriveDialogCloseListener implements DialogInterface.OnClickListener
{
	DriveDialogCloseListener(SelectDriveActivity owner)
	{
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		activity.finish();
		dialog.cancel();
	}

	final SelectDriveActivity activity;
}
