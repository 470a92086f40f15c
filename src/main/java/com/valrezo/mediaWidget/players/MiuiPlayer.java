/*
 * Identifies one player by package name, which also serves as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class MiuiPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "com.miui.player";
	}

	@Override
	public String getPrefKey()
	{
		return "com.miui.player";
	}

}
