/*
 * Click handler that fetches mount instructions from the owner's mountHelper. When they have
 * content, it sends their title and body as an HTML share intent, then finishes the owner.
 */
package com.valrezo.iSyncr;

import android.content.Intent;
import android.view.View;

import com.valrezo.automount.MountInfo;

class ShareInstructionsClickListener implements View.OnClickListener
{
	ShareInstructionsClickListener(ITunesSyncr owner)
	{
		syncr = owner;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			MountInfo info = syncr.mountHelper.getInstructions(syncr);
			// Null or empty instructions do nothing, and any exception, including a failed
			// startActivity, leaves the owner open.
			if(info != null && info.hasContent)
			{
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/html");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, info.title);
				sendIntent.putExtra(Intent.EXTRA_TEXT, info.body);
				syncr.startActivity(sendIntent);
				syncr.finish();
			}
		}
		catch (Exception ex)
		{
		}
	}

	final ITunesSyncr syncr;
}
