/*
 * Click handler that passes the clicked view on to the launcher's openPreferences.
 */
package com.valrezo.iSyncr;

import android.view.View;

class PreferencesButtonListener implements View.OnClickListener
{
	PreferencesButtonListener(Launcher owner)
	{
		launcher = owner;
	}

	@Override
	public void onClick(View v)
	{
		// Opens the preferences screen.
		launcher.openPreferences(v);
	}

	final Launcher launcher;
}
