/*
 * Handles a click that hides the soft keyboard, then adds a blank rule (artist contains empty
 * text) to the activity's live list and shows that rule's view.
 */
package com.valrezo.iSyncr;

import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AddRuleClickListener implements View.OnClickListener
{
	AddRuleClickListener(BuildLiveListActivity owner)
	{
		activity = owner;
	}

	@Override
	public void onClick(View v)
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		FilterCondition rule = new FilterCondition(false, "artist", "contains", "");

		// The rule goes into the list model before its view is added, and updateCreateButton runs
		// only after both changes.
		activity.liveList.addItem(rule);
		activity.listContainer.addView(rule.getView(activity, activity.liveList));

		activity.updateCreateButton();
	}

	final BuildLiveListActivity activity;
}
