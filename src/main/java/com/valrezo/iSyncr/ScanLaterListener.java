package com.valrezo.iSyncr;

import android.content.DialogInterface;

import com.valrezo.mediaWidget.ReceiverPrefs;

class ScanLaterListener implements DialogInterface.OnClickListener
{
	ScanLaterListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// Records that the user was asked, as the "No" of the other edition's prompt does.
		ReceiverPrefs.markAskedRemoveMacLite(launcher);
		dialog.cancel();
	}

	final Launcher launcher;
}
