package com.valrezo.mediaWidget.players;

/**
 * The stock music player reached by media buttons. Its pref key "Android" is the default
 * player key that ReceiverPrefs reads when no player has been chosen yet.
 */
public class BasicPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.android.music";
	}

	@Override
	public String getPrefKey()
	{
		return "Android";
	}

}
