/*
 * Identifies one player by package name, and that same string is the key prefix for its stored
 * settings.
 */
package com.valrezo.mediaWidget.players;

public class MeridianConservativePlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "org.iii.romulus.meridian.conservative";
	}

	@Override
	public String getPrefKey()
	{
		return "org.iii.romulus.meridian.conservative";
	}

}
