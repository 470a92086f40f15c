/*
 * Touch handler that hides the soft keyboard for the touched view's window through the owning
 * rule's context.
 */
package com.valrezo.iSyncr;

import android.app.Service;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RuleTouchListener implements View.OnTouchListener
{
	RuleTouchListener(FilterCondition owner)
	{
		rule = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		InputMethodManager imm = (InputMethodManager)rule.context.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Returning false leaves the event unconsumed, so the touched view still processes it
		// normally.
		return false;
	}

	final FilterCondition rule;
}
