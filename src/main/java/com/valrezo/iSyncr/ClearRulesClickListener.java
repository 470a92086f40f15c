/*
 * Handles a click that hides the soft keyboard and removes every rule. It clears both the
 * displayed rule views and the live list's items, then refreshes the create button.
 */
package com.valrezo.iSyncr;

import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ClearRulesClickListener implements View.OnClickListener
{
	ClearRulesClickListener(BuildLiveListActivity owner)
	{
		activity = owner;
	}

	@Override
	public void onClick(View v)
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		activity.listContainer.removeAllViews();
		activity.liveList.items.clear();
		activity.updateCreateButton();
	}

	final BuildLiveListActivity activity;
}
