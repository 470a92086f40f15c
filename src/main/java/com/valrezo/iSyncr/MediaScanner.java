/*
 * Tracks media-scanner activity through static state that the class lock guards: an in-progress
 * flag and a list of scanned paths. A scan start or a mount records the current time and posts a
 * MetadataBroadcaster on the receiver's handler. A scan finish or an MTP session end clears the
 * flag and records the data string. It then either tells LiveListService that a medium is mounted
 * or asks it to update, as isSelectionRequired decides from two boolean resources and checks for
 * related installed packages.
 */
package com.valrezo.iSyncr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.valrezo.automount.DeviceMatcher;
import com.valrezo.automount.DeviceProfile;
import com.valrezo.mediaWidget.ReceiverPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MediaScanner extends BroadcastReceiver {
	/**
	 * Holds the data strings of finished scans. getScannedPaths returns this list object itself,
	 * and clearScannedPaths swaps in a new list, so a list fetched earlier keeps its old entries.
	 */
	private static List scannedPaths = new ArrayList();
	private static boolean scanInProgress = false;
	/**
	 * Handler bound to the looper of the thread that constructs this receiver.
	 */
	private Handler handler = new Handler();

	public synchronized static List getScannedPaths() {
		return scannedPaths;
	}

	public synchronized static void clearScannedPaths() {
		scannedPaths = new ArrayList();
	}

	public synchronized static void addScannedPath(String path) {
		// A null data string, as from a broadcast with no data URI, is skipped.
		if (path != null) {
			scannedPaths.add(path);
		}
	}

	public synchronized static boolean isScanInProgress() {
		return scanInProgress;
	}

	private synchronized static void setScanInProgress(final boolean inProgress) {
		scanInProgress = inProgress;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			TimeZone timeZone;
			// A null action makes the equals call below throw, and the catch then drops the
			// broadcast.
			String action = intent.getAction();

			// When the media scanner finishes or an MTP session ends, record
			// the scanned path and hand it on to LiveListService
			if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED) ||
					action.equals("android.provider.action.MTP_SESSION_END")) {
				ReceiverPrefs.markMediaScannerStopped(context);
				setScanInProgress(false);
				addScannedPath(intent.getDataString());
				if (isSelectionRequired(context)) {
					LiveListService.notifyMediaMounted(context, intent.getDataString(),
							false);
				} else {
					LiveListService.requestUpdate(context);
				}
			} else
				// When the scanner starts we take the start time of the
				// scan and post a Runnable with it
				if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
					setScanInProgress(true);
					timeZone = TimeZone.getTimeZone("UTC");
					Calendar c = Calendar.getInstance(timeZone);
					// These are epoch milliseconds, so the UTC zone does not change the value.
					long startTime = c.getTimeInMillis();
					handler.post(new MetadataBroadcaster(this, context, startTime));

					DeviceProfile profile = DeviceMatcher.getProfile();
					// The notification needs all three: notifications enabled in preferences, a
					// device profile that is not switchable, and a selection being required.
					if (ReceiverPrefs.isShowNotifications(context) && (!profile.isSwitchable())) {
						if (isSelectionRequired(context)) {
							SyncNotification.showSyncNotification(context);
						}
					}
				} else {
					// A mount starts the same timed broadcast as a scan start but never shows the
					// notification.
					if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
						setScanInProgress(true);
						timeZone = TimeZone.getTimeZone("UTC");
						Calendar c = Calendar.getInstance(timeZone);
						long startTime = c.getTimeInMillis();
						handler.post(new MetadataBroadcaster(this, context, startTime));
					}
				}
		} catch (Exception e) {
			// errors while handling the broadcast are ignored
		}
	}

	/**
	 * Two boolean resources decide which related packages count. With both set, the result is true
	 * unless Lite or Mac Lite is installed. With primary only, it is true unless Lite, Mac Lite or
	 * Mac is installed. With secondary only, it is true unless Lite is installed, and with neither
	 * it is true. Example: primary set, secondary clear and only the Mac package installed gives
	 * false.
	 */
	private static boolean isSelectionRequired(Context context) {
		boolean secondaryBool = context.getResources().getBoolean(ResourceIds3.idSecondary);
		if (context.getResources().getBoolean(ResourceIds3.idPrimary)) {
			if (secondaryBool) {
				return ((!hasLiteInstalled(context)) && (!hasMacLiteInstalled(context)));
			} else {
				return ((!hasLiteInstalled(context)) && (!hasMacLiteInstalled(context)) && (!hasMacInstalled(context)));
			}
		} else {
			if (secondaryBool) {
				return (!hasLiteInstalled(context));
			} else {
				return true;
			}
		}
	}

	/**
	 * A package counts as installed exactly when the package manager lookup succeeds.
	 * getPackageInfo throws for an unknown package, and the catch turns that into false; the three
	 * checks below follow the same pattern.
	 */
	public static boolean hasLite2Installed(Context context) {
		try {
			ActivityInfo[] info = context.getPackageManager().getPackageInfo("com.valrezo.iSyncrLite2", PackageManager.GET_ACTIVITIES).activities;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasLiteInstalled(Context context) {
		try {
			ActivityInfo[] info = context.getPackageManager().getPackageInfo("com.valrezo.iSyncrLite", PackageManager.GET_ACTIVITIES).activities;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasMacLiteInstalled(Context context) {
		try {
			ActivityInfo[] info = context.getPackageManager().getPackageInfo("com.valrezo.iSyncr4MacLite", PackageManager.GET_ACTIVITIES).activities;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean hasMacInstalled(Context context) {
		try {
			ActivityInfo[] info = context.getPackageManager().getPackageInfo("com.valrezo.iSyncr4Mac", PackageManager.GET_ACTIVITIES).activities;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
