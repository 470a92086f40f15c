/*
 * Identifies one player by package name and reuses that name as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class FolderPlayer extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "de.stohelit.folderplayer";
	}

	@Override
	public String getPrefKey()
	{
		return "de.stohelit.folderplayer";
	}

}
