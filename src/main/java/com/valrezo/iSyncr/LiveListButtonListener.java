package com.valrezo.iSyncr;

import android.view.View;

class LiveListButtonListener implements View.OnClickListener
{
	LiveListButtonListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(View v)
	{
		// Opens the live list manager, or dialog 4 when no storage is present.
		launcher.openLiveList();
	}

	final Launcher launcher;
}
