package com.valrezo.automount;

import android.content.Context;

public class SghT959Profile extends ResourceProfile {

	protected String getWarning(Context context) {
		return context.getString(AutomountStrings.mountWarning);
	}

	/**
	 * The steps are joined as start, this model's step, middle, end, with no separator, so each
	 * string must carry its own spacing.
	 */
	public MountInfo getInstructions(Context context) {
		String string1 = context.getString(AutomountStrings.mountStepsStart);
		String string2 = context.getString(AutomountStrings.mountStepsSghT959);
		String string3 = context.getString(AutomountStrings.mountStepsMiddle);
		String string4 = context.getString(AutomountStrings.mountStepsEnd);
		return new MountInfo(context.getString(AutomountStrings.mountStepsTitle), string1 + string2 + string3 + string4);
	}

	public static boolean isSghT959() {
		return DeviceMatcher.matchesModel("SGH-T959");
	}
}
