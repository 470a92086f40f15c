/*
 * Builds the managed dialog with id 10000 and leaves other ids to the base class. When the
 * Build.VERSION.SDK string parses to a level of 4 or above, the dialog uses resource text with OK
 * and dismiss buttons. On older levels it shows a fixed English message with a single neutral
 * dismiss button.
 */
package com.valrezo.iSyncr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;

public class NoPlayerFoundActivity extends Activity {

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 10000:
			dialog = this.createNoPlayerDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	protected Dialog createNoPlayerDialog() {

		Dialog dialog = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// SDK level 4+
		if (Float.valueOf(android.os.Build.VERSION.SDK) >= 4) {
			builder.setMessage(StringIds.noPlayerMessage)
			.setTitle(StringIds.noPlayerTitle)
			.setPositiveButton("OK", new PositiveClickListener(this))
			.setNegativeButton(StringIds.dismissLabel,
					new NoPlayerExitListener(this));
		} else {
			builder.setMessage(
			"No supported music player found.  Please install one and try again.")
			.setTitle(StringIds.noPlayerTitle).setNeutralButton(
					StringIds.dismissLabel,
					new NoPlayerDialogListener(this));
		}

		dialog = builder.create();

		return dialog;
	}
}
