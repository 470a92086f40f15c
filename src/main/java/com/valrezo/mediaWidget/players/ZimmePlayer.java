/*
 * Identifies one player by package name, which also serves as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class ZimmePlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "nc.zimme";
	}

	@Override
	public String getPrefKey()
	{
		return "nc.zimme";
	}

}
