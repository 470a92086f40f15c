/*
 * Identifies one player by package name, which also serves as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class PlayerPro extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.tbig.playerpro";
	}

	@Override
	public String getPrefKey()
	{
		return "com.tbig.playerpro";
	}

}
