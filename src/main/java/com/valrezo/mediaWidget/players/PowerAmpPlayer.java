package com.valrezo.mediaWidget.players;

import android.content.Context;

public class PowerAmpPlayer extends PlayerDescriptor
{
	/**
	 * Discards the label found on the launcher and stores a fixed one; the mainActivity argument
	 * is still stored as given.
	 */
	@Override
	public void storeActivityNames(Context context, String mainActivity,
			String label)
	{
		// Always store our own label so the user sees a label
		super.storeActivityNames(context, mainActivity, "PowerAMP");
	}

	@Override
	public String getPackageName()
	{
		return "com.maxmpz.audioplayer";
	}

	@Override
	public String getPrefKey()
	{
		return "com.maxmpz.audioplayer";
	}

}
