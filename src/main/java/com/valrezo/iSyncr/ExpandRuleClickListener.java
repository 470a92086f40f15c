/*
 * Click handler for a rule. It hides the soft keyboard for the clicked view's window, using the
 * rule's context, then calls refreshOthers on that rule.
 */
package com.valrezo.iSyncr;

import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ExpandRuleClickListener implements View.OnClickListener
{
	ExpandRuleClickListener(FilterCondition owner)
	{
		rule = owner;
	}

	@Override
	public void onClick(View view)
	{
		InputMethodManager imm = (InputMethodManager)rule.context.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		rule.refreshOthers();
	}

	final FilterCondition rule;
}
