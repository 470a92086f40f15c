/*
 * Identifies one player by package name and reuses that name as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class DellMusicPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.dell.musiclibrary";
	}

	@Override
	public String getPrefKey()
	{
		return "com.dell.musiclibrary";
	}

}
