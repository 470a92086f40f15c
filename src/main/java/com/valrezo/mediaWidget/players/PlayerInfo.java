/*
 * Base for player descriptors. Each subclass names a package and a preference key, and the base
 * stores and reads the player's launcher label, main activity and media-button receiver in the
 * default shared preferences under keys built from that prefix. refreshLabels fills the label and
 * main activity from the package manager, and the static helpers look up the current player
 * through ReceiverPrefs and forward launch or media-key requests to it. Reads return an empty
 * string for anything not yet stored, so refreshLabels or storeReceiver has to run first before
 * real values come back.
 */
package com.valrezo.mediaWidget.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.valrezo.mediaWidget.ReceiverPrefs;

import java.util.List;

/**
 * Base class of all player implementations.
 * Handles storing and pulling information persisted in preferences.
 */
public abstract class PlayerInfo
{
	public abstract String getPackageName();

	public abstract String getPrefKey();
	
	public abstract String getLabel(final Context context);

	public abstract String getMainActivity(final Context context);

	public abstract Drawable getIcon(final Context context);

	/**
	 * By default a player has no companion package; WinampPlayer overrides this.
	 */
	public String getCompanionPackage()
	{
		return null;
	}

	/**
	 * By default a player is not service-based and has no service intent; service-based subclasses
	 * override both.
	 */
	public boolean isServiceBased()
	{
		return false;
	}

	public Intent getServiceIntent()
	{
		return null;
	}

	/**
	 * Scans every launcher activity on the device and stores the name and label of the first one
	 * in this player's package. If none matches, or any call throws, nothing is stored.
	 */
	public void refreshLabels(final Context context)
	{
		// Store the name and label of the player's launcher activity
		try
		{
			PackageManager pm = context.getPackageManager();
			Intent mainIntent = new Intent();
			mainIntent.setAction(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> packageList = pm.queryIntentActivities(mainIntent, 0);
			String targetPkg = getPackageName();
			if(packageList != null && packageList.size() > 0)
			{
				for (ResolveInfo info : packageList)
				{
					if (info.activityInfo.packageName.equals(targetPkg))
					{
						String label=info.loadLabel(pm).toString();
						storeActivityNames(context, info.activityInfo.name, label);
						return;
					}
	
				}
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Store the activity name that displays the UI
	 */
	public void storeActivityNames(final Context context,
			String mainActivityName, String label)
	{
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		// With prefKey com.htc.music, the keys become com.htc.music.label and
		// com.htc.music.mainActivity; readLabel and readMainActivity must use the same suffixes.
		String labelKey=getPrefKey() + ".label";
		String mainActivityKey=getPrefKey() + ".mainActivity";
		ed.putString(labelKey, label);
		ed.putString(mainActivityKey, mainActivityName);
		// commit writes synchronously, so the values can be read as soon as this returns.
		ed.commit();
	}

	/**
	 * Store the name of the player's media button receiver
	 */
	public void storeReceiver(final Context context,
			ActivityInfo activityInfo)
	{
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		// This .reciever suffix must match the one readReceiver uses, or the stored receiver name
		// will not be found.
		ed.putString(getPrefKey() + ".reciever",activityInfo.name);
		ed.commit();
	}

	/**
	 * Targets this player's stored main activity. FLAG_ACTIVITY_NEW_TASK lets the intent start an
	 * activity from a context that is not itself an activity.
	 */
	public Intent buildLaunchIntent(final Context context)
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getPackageName(), getMainActivity(context)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	// Retrieving components needed to launch player activity
	public static Intent getLaunchIntent(final Context context)
	{
		// Works the same as buildLaunchIntent, but for whichever player ReceiverPrefs reports as
		// current.
		PlayerInfo info = ReceiverPrefs.getCurrentReceiver(context);
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(info.getPackageName(), info.getMainActivity(context)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	// Sending media keys to the current player
	public static void sendNext(Context context)
	{
		// Each helper looks up the current player again on every call, so a change of player takes
		// effect at the next key press.
		ReceiverPrefs.getCurrentReceiver(context).sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
	}

	public static void sendPlayPause(Context context)
	{
		ReceiverPrefs.getCurrentReceiver(context).sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
	}

	public static void sendPrevious(Context context)
	{
		ReceiverPrefs.getCurrentReceiver(context).sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}

	public abstract void sendMediaKey(Context context, int keyCode);
	
	protected String readLabel(final Context context)
	{
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		String label = settings.getString(getPrefKey() + ".label", "");
		return label;
	}

	protected String readReceiver(final Context context)
	{
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		String receiver = settings.getString(getPrefKey() + ".reciever", "");
		return receiver;
	}

	protected String readMainActivity(final Context context)
	{
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		String mainActivity = settings.getString(getPrefKey() + ".mainActivity", "");
		return mainActivity;
	}

	protected Drawable loadReceiverIcon(Context context)
	{
		String pkgName = getPackageName();		
		PackageManager pm = context.getPackageManager();
		// Builds an explicit media-button intent for the stored receiver and takes the application
		// icon from the first receiver the package manager resolves; returns null when none
		// resolves.
		Intent receiverIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).setClassName(pkgName, readReceiver(context));
		List<ResolveInfo> bcrInfo = pm.queryBroadcastReceivers(receiverIntent, 0);
		if(bcrInfo != null && bcrInfo.size() > 0)
		{
			ActivityInfo activityInfo = bcrInfo.get(0).activityInfo;
			Drawable icon = activityInfo.applicationInfo.loadIcon(pm);
			return icon;
		}
		else
			return null;
	}			
}
