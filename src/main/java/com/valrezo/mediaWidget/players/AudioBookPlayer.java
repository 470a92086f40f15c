/*
 * Names one player package and uses that same string as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class AudioBookPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "de.stohelit.audiobookplayer";
	}

	@Override
	public String getPrefKey()
	{
		return "de.stohelit.audiobookplayer";
	}

}
