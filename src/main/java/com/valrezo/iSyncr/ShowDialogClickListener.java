/*
 * Click handler that hides the soft keyboard, then shows dialog id 12 on the owning activity, the
 * same id that DismissClickListener dismisses.
 */
package com.valrezo.iSyncr;

import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowDialogClickListener implements View.OnClickListener
{
	ShowDialogClickListener(BuildLiveListActivity owner)
	{
		activity = owner;
	}

	@Override
	public void onClick(View v)
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		activity.showDialog(12);
	}

	final BuildLiveListActivity activity;
}
