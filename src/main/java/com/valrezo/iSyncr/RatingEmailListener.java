/*
 * Dialog button handler that starts a send intent with the launcher's support subject and body
 * strings, then closes the dialog.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;

class RatingEmailListener implements DialogInterface.OnClickListener
{
	RatingEmailListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		try
		{
			// The same support e-mail as the help list's e-mail row.
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/html");
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@appmaker.example" });
			email.putExtra(Intent.EXTRA_SUBJECT, launcher.getString(StringIds.emailSubject));
			email.putExtra(Intent.EXTRA_TEXT, launcher.getString(StringIds.emailBody));
			launcher.startActivity(email);
		}
		catch (Exception ex)
		{
		}
		// This still runs when starting the send activity throws, because that exception is caught
		// and dropped above.
		dialog.cancel();
	}

	final Launcher launcher;
}
