/*
 * Info-button handler of the notice dialog: it tries to open the web FAQ page, ignores a failed
 * start, then closes the dialog.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class VerizonInfoListener implements DialogInterface.OnClickListener
{
	VerizonInfoListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		try
		{
			// The web FAQ that the help list also opens.
			launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/faq")));
		}
		catch (Exception ex)
		{
		}
		// Also runs after a failed start, so the dialog still closes.
		dialog.cancel();
	}

	final Launcher launcher;
}
