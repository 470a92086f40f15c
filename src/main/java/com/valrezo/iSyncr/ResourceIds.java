/*
 * Exposes the app_list layout resource id through a static field.
 */
package com.valrezo.iSyncr;

public final class ResourceIds
{
	public static final int layoutId;
	static
	{
		layoutId = R.layout.app_list;
	}
}
