/*
 * Profile for the model "sch-i400". It supplies the mount warning string and picks the Honeycomb
 * or SCH-I400 page images by platform version. It builds mount instructions by joining the start,
 * model-specific, middle and end strings under the common steps title.
 */
package com.valrezo.automount;

import android.content.Context;

public class SchI400Profile extends SupportedProfile {

	protected String getWarning(Context context) {
		return context.getString(AutomountStrings.mountWarning);
	}

	public int[] getResourceIds(Context context) {
		return MountSupport.isHoneycombOrLater() ? loadResourceIds(context, LayoutType.honeycombPages) : loadResourceIds(context, LayoutType.schI400Pages);
	}
	
	public MountInfo getInstructions(Context context) {
		String start = context.getString(AutomountStrings.mountStepsStart);
		String url = context.getString(AutomountStrings.mountStepsSchI400);
		String middle = context.getString(AutomountStrings.mountStepsMiddle);
		String end = context.getString(AutomountStrings.mountStepsEnd);
		return new MountInfo(context.getString(AutomountStrings.mountStepsTitle), start + url + middle + end);
	}

	/**
	 * Reports this profile as unavailable for every context, whatever the other methods return.
	 */
	@Override
	public boolean isAvailable(Context context) {
		return false;
	}

	public static boolean isSchI400() {
		return DeviceMatcher.matchesModel("sch-i400");
	}

}
