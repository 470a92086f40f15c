/*
 * Steps the owner's current page forward by one and shows it with goToPage(..., true); exceptions
 * are ignored.
 */
package com.valrezo.iSyncr;

import android.view.View;

class IncrementClickListener implements View.OnClickListener
{
	IncrementClickListener(ITunesSyncr owner)
	{
		syncr = owner;
	}

	@Override
	public synchronized void onClick(View v)
	{
		try
		{
			syncr.currentPage++;
			syncr.goToPage(syncr.currentPage, true);
		}
		catch (Exception ex)
		{
		}
	}

	final ITunesSyncr syncr;
}
