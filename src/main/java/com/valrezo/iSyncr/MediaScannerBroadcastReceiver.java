/*
 * Broadcast receiver whose onReceive ignores every intent it is given.
 */
package com.valrezo.iSyncr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaScannerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// do nothing here
	}

}
