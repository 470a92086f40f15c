/*
 * Identifies one player by package name, which also serves as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class Avs234Player extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "net.avs234";
	}

	@Override
	public String getPrefKey()
	{
		return "net.avs234";
	}

}
