package com.valrezo.iSyncr;

import android.content.DialogInterface;

class RatingRedirectListener implements DialogInterface.OnClickListener
{
	RatingRedirectListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// Goes on to the store page, as the rate button does when no dialog is shown.
		launcher.openMarketPage();
		dialog.cancel();
	}

	final Launcher launcher;
}
