/*
 * Dialog button handler that calls ReceiverPrefs.markAskedRemovePcLite with the owning Launcher,
 * then cancels the dialog, so the mark is stored before the cancel.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

import com.valrezo.mediaWidget.ReceiverPrefs;

class LauncherConfirmListener implements DialogInterface.OnClickListener
{
	LauncherConfirmListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		ReceiverPrefs.markAskedRemovePcLite(launcher);
		dialog.cancel();
	}

	final Launcher launcher;
}
