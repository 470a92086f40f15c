/*
 * Marks this player as service-based; its service intent names the MediaPlaybackService class
 * inside this player's package.
 */
package com.valrezo.mediaWidget.players;

import android.content.Intent;

public class StockMusicPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.android.music";
	}

	@Override
	public String getPrefKey()
	{
		return "com.android.music";
	}

	@Override
	public boolean isServiceBased()
	{
		return true;
	}

	@Override
	public Intent getServiceIntent()
	{
		return new Intent().setClassName("com.android.music",
				"com.android.music.MediaPlaybackService");
	}

}
