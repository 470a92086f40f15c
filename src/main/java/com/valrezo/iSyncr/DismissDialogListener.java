/*
 * Dialog button handler that cancels the dialog it is called for.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
	}
}
