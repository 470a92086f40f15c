/*
 * Marks this player as service-based; its service intent names a MediaPlaybackService class inside
 * this player's own package.
 */
package com.valrezo.mediaWidget.players;

import android.content.Intent;

public class JrtMusicPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.valrezo.music";
	}

	@Override
	public String getPrefKey()
	{
		return "com.valrezo.music";
	}
	
	@Override
	public boolean isServiceBased()
	{
		return true;
	}

	@Override
	public Intent getServiceIntent()
	{
		return new Intent().setClassName("com.valrezo.music",
				"com.android.music.MediaPlaybackService");
	}

}
