/*
 * Identifies one player by package name, and reuses that same name as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class UberMusicPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.uberdroidstudio.ubermusic";
	}

	@Override
	public String getPrefKey()
	{
		return "com.uberdroidstudio.ubermusic";
	}

}
