/*
 * Resets the dialog to its first page, then dismisses dialog id 12 on its activity.
 */
package com.valrezo.iSyncr;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
	DismissClickListener(BuildLiveListDialog owner)
	{
		dialog = owner;
	}

	@Override
	public void onClick(View v)
	{
		dialog.showFirstPage();
		dialog.activity.dismissDialog(12);
	}

	final BuildLiveListDialog dialog;
}
