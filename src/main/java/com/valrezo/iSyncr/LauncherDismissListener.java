/*
 * Dialog button handler for the Launcher that only cancels the dialog and stores nothing in
 * preferences.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class LauncherDismissListener implements DialogInterface.OnClickListener
{
	LauncherDismissListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
	}

	final Launcher launcher;
}
