/*
 * Identifies one player by its package name, and uses the same string as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class AnotherMusicPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.valrezo.AnotherMusicPlayer";
	}

	@Override
	public String getPrefKey()
	{
		return "com.valrezo.AnotherMusicPlayer";
	}

}
