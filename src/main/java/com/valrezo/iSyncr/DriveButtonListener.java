package com.valrezo.iSyncr;

import android.view.View;

class DriveButtonListener implements View.OnClickListener
{
	DriveButtonListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(View v)
	{
		// Hands the click to the launcher, which checks the drive.
		launcher.onDriveButtonClick(v);
	}

	final Launcher launcher;
}
