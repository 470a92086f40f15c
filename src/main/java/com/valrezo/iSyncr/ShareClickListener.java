/*
 * Dialog button handler that sends a text/html share intent from the Launcher activity. It picks
 * the body text by a secondary boolean resource and adds a subject. A failure to start it, such as
 * no app handling the send, is ignored, and the dialog is cancelled in every case.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;

import com.valrezo.automount.AutomountStrings;
import com.valrezo.automount.BoolResourceIds;

class ShareClickListener implements DialogInterface.OnClickListener {
	final Launcher launcher;

	ShareClickListener(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			if (launcher.getResources().getBoolean(BoolResourceIds.secondaryResId)) {
				intent.putExtra(Intent.EXTRA_TEXT, launcher.getString(AutomountStrings.shareTextPrimary));
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, launcher.getString(AutomountStrings.shareTextFallback));
			}
			intent.putExtra(Intent.EXTRA_SUBJECT, launcher.getString(AutomountStrings.shareSubject));

			launcher.startActivity(intent);
		} catch (Exception ex) {

		}
		dialog.cancel();
	}
}
