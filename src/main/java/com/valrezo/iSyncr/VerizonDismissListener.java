package com.valrezo.iSyncr;

import android.content.DialogInterface;

import com.valrezo.mediaWidget.ReceiverPrefs;

class VerizonDismissListener implements DialogInterface.OnClickListener
{
	VerizonDismissListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// Once recorded, the launcher does not show this notice again.
		ReceiverPrefs.markVerizon(launcher);
		dialog.cancel();
	}

	final Launcher launcher;
}
