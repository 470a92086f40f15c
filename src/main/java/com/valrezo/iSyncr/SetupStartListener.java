package com.valrezo.iSyncr;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

class SetupStartListener implements DialogInterface.OnClickListener
{
	SetupStartListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// Opens drive selection the same way the launcher does when the drive is not ready.
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setComponent(new ComponentName(launcher.getPackageName(), "com.valrezo.iSyncr.SelectDriveActivity"));
		launcher.startActivity(i);
		dialog.cancel();
	}

	final Launcher launcher;
}
