package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RemovePcLiteListener implements DialogInterface.OnClickListener
{
	RemovePcLiteListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		try
		{
			// Asks the system to uninstall the free edition that is installed next to this one.
			launcher.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.valrezo.iSyncrLite")));
		}
		catch (Exception ex)
		{
		}
		dialog.cancel();
	}

	final Launcher launcher;
}
