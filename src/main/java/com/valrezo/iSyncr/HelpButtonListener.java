/*
 * Forwards each click, with the clicked view, to the Launcher it was built with.
 */
package com.valrezo.iSyncr;

import android.view.View;

class HelpButtonListener implements View.OnClickListener
{
	HelpButtonListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(View v)
	{
		// Opens the help list.
		launcher.openHelp(v);
	}

	final Launcher launcher;
}
