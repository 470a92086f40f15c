/*
 * Names the trial package of a player and uses that string as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class PlayerProTrial extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.tbig.playerprotrial";
	}

	@Override
	public String getPrefKey()
	{
		return "com.tbig.playerprotrial";
	}
}
