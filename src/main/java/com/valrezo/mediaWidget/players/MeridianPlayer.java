/*
 * Names one player package and reuses that string as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class MeridianPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "org.iii.romulus.meridian";
	}

	@Override
	public String getPrefKey()
	{
		return "org.iii.romulus.meridian";
	}

}
