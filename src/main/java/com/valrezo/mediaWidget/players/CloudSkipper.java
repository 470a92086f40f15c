/*
 * Names one player package and uses that same string as its preference key.
 */
package com.valrezo.mediaWidget.players;

public class CloudSkipper extends PlayerDescriptor
{
	@Override
	public String getPackageName()
	{
		return "cloudtv.cloudskipper";
	}

	@Override
	public String getPrefKey()
	{
		return "cloudtv.cloudskipper";
	}

}
