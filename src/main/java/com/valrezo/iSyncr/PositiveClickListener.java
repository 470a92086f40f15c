/*
 * Positive-button handler of the no-player dialog: it tries to open a store search for a music
 * player, then closes the dialog and its activity.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PositiveClickListener implements DialogInterface.OnClickListener
{
	PositiveClickListener(NoPlayerFoundActivity owner)
	{
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		try
		{
			// Opens the store's search for a music player.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=music+player")));
		}
		catch (Exception ex)
		{
		}
		// Reached even when starting the search throws an exception.
		dialog.cancel();
		activity.finish();
	}

	final NoPlayerFoundActivity activity;
}
