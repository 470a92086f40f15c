/*
 * Forwards a spinner selection, with all four arguments unchanged, to the owning rule's
 * onFieldSelected; a cleared selection changes nothing.
 */
package com.valrezo.iSyncr;

import android.view.View;
import android.widget.AdapterView;

class FieldSelectedListener implements AdapterView.OnItemSelectedListener
{
	FieldSelectedListener(FilterCondition owner)
	{
		rule = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
	{
		rule.onFieldSelected(adapter, view, position, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter)
	{
		// nothing to do here
	}

	final FilterCondition rule;
}
