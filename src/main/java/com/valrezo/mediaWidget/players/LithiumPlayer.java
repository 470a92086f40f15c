/*
 * Names one player package and reuses that string as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class LithiumPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.haramitare.lithiumplayer";
	}

	@Override
	public String getPrefKey()
	{
		return "com.haramitare.lithiumplayer";
	}

}
