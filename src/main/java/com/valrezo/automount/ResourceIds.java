package com.valrezo.automount;

/**
 * The constant is inlined at compile time, so callers must be rebuilt if it changes.
 */
public final class ResourceIds {

	// layout resource id
	public static final int layoutResId = R.layout.app_list;
}
