/*
 * Names one player package, and uses that same string as the key for its stored preferences.
 */
package com.valrezo.mediaWidget.players;

public class DoubleTwistPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.doubleTwist.androidPlayer";
	}

	@Override
	public String getPrefKey()
	{
		return "com.doubleTwist.androidPlayer";
	}

}
