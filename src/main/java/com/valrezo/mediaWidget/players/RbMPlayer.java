/*
 * Identifies one player by package name, which also serves as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class RbMPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.rb.mplayer";
	}

	@Override
	public String getPrefKey()
	{
		return "com.rb.mplayer";
	}

}
