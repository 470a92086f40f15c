/*
 * Identifies one player by package name, which also serves as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class IiiVpaPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "org.iii.ro.iiivpa";
	}

	@Override
	public String getPrefKey()
	{
		return "org.iii.ro.iiivpa";
	}

}
