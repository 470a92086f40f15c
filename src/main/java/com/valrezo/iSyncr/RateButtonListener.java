package com.valrezo.iSyncr;

import android.view.View;

class RateButtonListener implements View.OnClickListener
{
	RateButtonListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(View v)
	{
		// Shows the rating dialog or the store page.
		launcher.onRateClick(v);
	}

	final Launcher launcher;
}
