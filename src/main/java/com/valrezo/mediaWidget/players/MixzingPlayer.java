/*
 * Names one player package, which also serves as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class MixzingPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.mixzing.basic";
	}

	@Override
	public String getPrefKey()
	{
		return "com.mixzing.basic";
	}

}
