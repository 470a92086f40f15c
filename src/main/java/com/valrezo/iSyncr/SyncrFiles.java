/*
 * Builds two candidate sync folders by appending "/" and the SYNCR_DIR string resource to
 * FileUtils' primary or fallback sync directory.
 */
package com.valrezo.iSyncr;

import android.content.Context;

import com.valrezo.tools.FileUtils;

import java.io.File;

public class SyncrFiles
{
	public static File getPrimaryDirectory(Context context)
	{
		String syncDir = "/" + context.getString(StringIds.SYNCR_DIR);
		return new File(FileUtils.getSyncrDir(true) + syncDir);
	}

	public static File getSecondaryDirectory(Context context)
	{
		String syncDir = "/" + context.getString(StringIds.SYNCR_DIR);
		return new File(FileUtils.getSyncrDirFallback(true) + syncDir);
	}
}
