package com.valrezo.mediaWidget.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

/**
 * Player implementation driven by the package, service and action strings
 * that subclasses configure. Caches information persisted in preferences.
 */
public class ConfigurablePlayer extends PlayerDescriptor
{
	/**
	 * Each player keeps its own caches, filled from its own preferences on first request.
	 */
	public String cachedLabel = null;
	public String cachedReceiver = null;
	public String cachedMainActivity = null;
	public ComponentName cachedComponent = null;
	public Drawable cachedIcon = null;

	protected String packageName = null;
	protected String receiverClass = null;
	protected String togglePauseAction = null;
	protected String nextAction = null;
	protected String previousAction = null;
	protected String prefKey = null;

	@Override
	public ComponentName getComponent(final Context context)
	{
		// The component is built once from the stored receiver name and then reused for later
		// calls, until storeReceiver stores a new receiver.
		if (cachedComponent == null)
		{
			if (cachedReceiver == null)
				cachedReceiver = readReceiver(context);
			cachedComponent = new ComponentName(this.packageName, cachedReceiver);
		}
		return cachedComponent;
	}

	/**
	 * A newly stored receiver drops the receiver, component and icon cached from the old one.
	 */
	@Override
	public void storeReceiver(final Context context, ActivityInfo activityInfo)
	{
		super.storeReceiver(context, activityInfo);
		cachedReceiver = null;
		cachedComponent = null;
		cachedIcon = null;
	}

	@Override
	public String getPackageName()
	{
		return packageName;
	}
	
	@Override
	public String getPrefKey()
	{
		return prefKey;
	}

	@Override
	public boolean isServiceBased()
	{
		return true;
	}

	/**
	 * Targets receiverClass inside packageName; the subclass constructor must set both.
	 */
	@Override
	public Intent getServiceIntent()
	{
		return new Intent().setClassName(packageName,
				receiverClass);
	}

	@Override
	public String getLabel(final Context context)
	{
		if (cachedLabel == null)
			cachedLabel = readLabel(context);
		return cachedLabel;
	}

	@Override
	public String getMainActivity(final Context context)
	{
		if (cachedMainActivity == null)
			cachedMainActivity = readMainActivity(context);
		return cachedMainActivity;

	}

	@Override
	public Drawable getIcon(final Context context)
	{
		if (cachedIcon == null)
			cachedIcon = loadReceiverIcon(context);
		return cachedIcon;
	}

	@Override
	public void sendMediaKey(Context context, int keyCode)
	{
		try
		{
			ComponentName cm = new ComponentName(packageName,
					receiverClass);
	
			Intent intent = null;
			// Any other key code leaves intent null; the exception that follows is swallowed, so
			// nothing is sent.
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					intent = new Intent(togglePauseAction);
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					intent = new Intent(nextAction);
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					intent = new Intent(previousAction);
					break;
			}
			intent.setComponent(cm);
			context.startService(intent);
		}
		catch (Exception e)
		{
		}
	}

}
