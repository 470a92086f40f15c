package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RemoveMacLiteListener implements DialogInterface.OnClickListener
{
	RemoveMacLiteListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		try
		{
			// Asks the system to uninstall the other free edition that is installed next to this one.
			launcher.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.valrezo.iSyncr4MacLite")));
		}
		catch (Exception ex)
		{
		}
		dialog.cancel();
	}

	final Launcher launcher;
}
