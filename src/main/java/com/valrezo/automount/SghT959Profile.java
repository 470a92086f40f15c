/*
 * Profile for the model "SGH-T959", built on ResourceProfile rather than the supported-profile
 * base. It returns the mount warning string and builds mount instructions by joining the start,
 * model-specific, middle and end strings under the common steps title.
 */
package com.valrezo.automount;

import android.content.Context;

public class SghT959Profile extends ResourceProfile {

	protected String getWarning(Context context) {
		return context.getString(AutomountStrings.mountWarning);
	}

	public MountInfo getInstructions(Context context) {
		String start = context.getString(AutomountStrings.mountStepsStart);
		String url = context.getString(AutomountStrings.mountStepsSghT959);
		String middle = context.getString(AutomountStrings.mountStepsMiddle);
		String end = context.getString(AutomountStrings.mountStepsEnd);
		return new MountInfo(context.getString(AutomountStrings.mountStepsTitle), start + url + middle + end);
	}

	public static boolean isSghT959() {
		return DeviceMatcher.matchesModel("SGH-T959");
	}
}
