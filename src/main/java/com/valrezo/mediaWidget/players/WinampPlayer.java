/*
 * Identifies one player by package name and preference key, and also reports a companion package
 * alongside it.
 */
package com.valrezo.mediaWidget.players;

public class WinampPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.nullsoft.winamp";
	}

	@Override
	public String getCompanionPackage()
	{
		return "fm.last.android";
	}
	@Override
	public String getPrefKey()
	{
		return "com.nullsoft.winamp";
	}

}
