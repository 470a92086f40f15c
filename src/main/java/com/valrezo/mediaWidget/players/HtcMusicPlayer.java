/*
 * Controls this player through its playback service: media keys become service-command intents
 * started on that service. The label, main activity and icon come from preferences and the package
 * manager on the first request, and are then cached.
 */
package com.valrezo.mediaWidget.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

public class HtcMusicPlayer extends PlayerInfo
{
	/**
	 * These are static, so every instance shares one cache, and whichever instance asks first
	 * fills it.
	 */
	public static String cachedLabel = null;
	public static String cachedReceiver = null;
	public static String cachedMainActivity = null;
	public static ComponentName cachedComponent = null;
	public static Drawable cachedIcon = null;

	@Override
	public String getPackageName()
	{
		return "com.htc.music";
	}

	@Override
	public String getPrefKey()
	{
		return "com.htc.music";
	}

	@Override
	public boolean isServiceBased()
	{
		return true;
	}

	@Override
	public Intent getServiceIntent()
	{
		return new Intent().setClassName("com.htc.music",
				"com.htc.music.MediaPlaybackService");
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
			ComponentName cm = new ComponentName("com.htc.music",
					"com.htc.music.MediaPlaybackService");
	
			Intent intent = null;
			// Play/pause, next and previous each map to one service-command action, which is sent
			// to the same playback service.
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					intent = new Intent("com.htc.music.musicservicecommand.togglepause");
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					intent = new Intent("com.htc.music.musicservicecommand.next");
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					intent = new Intent("com.htc.music.musicservicecommand.previous");
					break;
			}
			// For any other key code, intent is still null here; the exception is caught below and
			// nothing is sent.
			intent.setComponent(cm);
			context.startService(intent);
		}
		catch (Exception e)
		{
		}
	}
}
