/*
 * Dialog button listener whose click just cancels the dialog; onClick does not read the activity
 * reference it holds.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final LiveListListActivity activity;

	CancelDialogClickListener(LiveListListActivity activity) {
        this.activity = activity;
	}
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
	}
	
}
