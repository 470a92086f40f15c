/*
 * Stores rule.operations[position] as the rule's operation, so the spinner's entries must follow
 * the same order as that array; a cleared selection keeps the last value.
 */
package com.valrezo.iSyncr;

import android.view.View;
import android.widget.AdapterView;

class OperationSelectedListener implements AdapterView.OnItemSelectedListener
{
	OperationSelectedListener(FilterCondition owner)
	{
		rule = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
	{
		rule.operation = rule.operations[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		// nothing to do here
	}

	final FilterCondition rule;
}
