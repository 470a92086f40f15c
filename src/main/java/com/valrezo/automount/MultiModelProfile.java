/*
 * Profile for a fixed list of model names, matched through DeviceMatcher.matchesAnyModel. It
 * returns the Honeycomb page set on Honeycomb or later and the multi-model set otherwise, with an
 * empty warning and null instructions.
 */
package com.valrezo.automount;

import android.content.Context;

public class MultiModelProfile extends ResourceProfile {
	private static final String modelNames[] = { "GT-P1000", "SHW-M180", "SCH-I800", "SGH-T849", "SPH-P100", "SMT-i9100", "SC-01C" };

	public static boolean isModelMatch() {
		return DeviceMatcher.matchesAnyModel(modelNames);
	}

	public int[] getResourceIds(Context context) {
		return MountSupport.isHoneycombOrLater() ? loadResourceIds(context, LayoutType.honeycombPages) : loadResourceIds(context, LayoutType.multiModelPages);
	}

	protected String getWarning(Context context) {
		return "";
	}

	public MountInfo getInstructions(Context context) {
		return null;
	}

}
