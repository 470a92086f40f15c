/*
 * Starts a service in the caller's own package with an intent. The intent carries the stored
 * systemTime and the "com.android.music.metachanged" action name as a string extra. Any failure to
 * build or start it is swallowed.
 */
package com.valrezo.iSyncr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

class MetadataBroadcaster implements Runnable {
	final MediaScanner scanner;
	Context context = null;
	long systemTime = 0;
	MetadataBroadcaster(MediaScanner scanner, Context context, long systemTime) {
		this.scanner = scanner;
		this.context = context;
		this.systemTime = systemTime;
	}
	@Override
	public void run() {
		try {
			Intent intent = new Intent("com.valrezo.MusicMonitor2.incoming");
			// An explicit component sends the intent only to that class in this context's package,
			// not to any receiver of the action.
			intent.setComponent(new ComponentName(context.getPackageName(),"com.valrezo.MusicMonitor2.MusicInterpretationService"));
			intent.putExtra("systemTime", systemTime);
			intent.putExtra("com.valrezo.broadcast_action", "com.android.music.metachanged");
			context.startService(intent);
		} catch (Exception e) {
		}
	}
}
