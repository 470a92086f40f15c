/*
 * Steps the owner's current page back by one and shows it with goToPage(..., false); exceptions
 * are ignored.
 */
package com.valrezo.iSyncr;

import android.view.View;

class DecrementClickListener implements View.OnClickListener
{
	DecrementClickListener(ITunesSyncr owner)
	{
		syncr = owner;
	}

	@Override
	public synchronized void onClick(View v)
	{
		try
		{
			syncr.currentPage--;
			syncr.goToPage(syncr.currentPage, false);
		}
		catch (Exception ex)
		{
		}
	}

	final ITunesSyncr syncr;
}
