/*
 * Same package as GoogleMusic but a different preference key, so their stored settings stay
 * separate.
 */
package com.valrezo.mediaWidget.players;

public class GoogleMusicAlt extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.google.android.music";
	}

	@Override
	public String getPrefKey()
	{
		return "com.google.android.music12345";
	}

}
