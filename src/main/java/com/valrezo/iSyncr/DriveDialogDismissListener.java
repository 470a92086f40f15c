/*
 * Dialog button handler that finishes the owning SelectDriveActivity; it leaves the dialog itself
 * uncancelled.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class DriveDialogDismissListener implements DialogInterface.OnClickListener
{
	DriveDialogDismissListener(SelectDriveActivity owner)
	{
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		activity.finish();
	}

	final SelectDriveActivity activity;
}
