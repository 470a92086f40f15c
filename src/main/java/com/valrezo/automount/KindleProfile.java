/*
 * Device profile matched when DeviceMatcher finds the model "kindle". It reports no legacy mount
 * and no switching, and picks the Honeycomb or Kindle page images according to the platform
 * version.
 */
package com.valrezo.automount;

import android.content.Context;

public class KindleProfile extends DefaultProfile {

	public boolean usesLegacyMount() {
		return false;
	}

	public int[] getResourceIds(Context context) {
		return MountSupport.isHoneycombOrLater() ? loadResourceIds(context, LayoutType.honeycombPages) : loadResourceIds(context, LayoutType.kindlePages);
	}

	public boolean isSwitchable() {
		return false;
	}

	public static boolean isKindle() {
		return DeviceMatcher.matchesModel("kindle");
	}

}
