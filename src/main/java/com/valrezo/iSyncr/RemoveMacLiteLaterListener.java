package com.valrezo.iSyncr;

import android.content.DialogInterface;

import com.valrezo.mediaWidget.ReceiverPrefs;

class RemoveMacLiteLaterListener implements DialogInterface.OnClickListener
{
	RemoveMacLiteLaterListener(Launcher owner)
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
