/*
 * Marks this player as service-based, with a service intent naming an explicit playback service
 * class inside its package.
 */
package com.valrezo.mediaWidget.players;

import android.content.Intent;

public class GoogleMusic extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.google.android.music";
	}

	@Override
	public String getPrefKey()
	{
		// This key differs from GoogleMusicAlt's, so the two descriptors keep separate stored
		// settings for the same package.
		return "com.google.android.music1234";
	}

	@Override
	public boolean isServiceBased()
	{
		return true;
	}

	@Override
	public Intent getServiceIntent()
	{
		return new Intent().setClassName("com.google.android.music",
				"com.android.music.MediaPlaybackService");
	}

}
