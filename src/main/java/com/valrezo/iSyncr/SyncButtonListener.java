package com.valrezo.iSyncr;

import android.view.View;

class SyncButtonListener implements View.OnClickListener
{
	SyncButtonListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(View v)
	{
		// Opens the phone playlist list for export, or dialog 4 when no storage is present.
		launcher.openPlaylistSelector();
	}

	final Launcher launcher;
}
