/*
 * Touch handler that hides the soft keyboard for the touched view's window, using the owning
 * rule's context.
 */
package com.valrezo.iSyncr;

import android.app.Service;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener
{
	HideKeyboardTouchListener(FilterCondition owner)
	{
		rule = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		InputMethodManager imm = (InputMethodManager)rule.context.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// False leaves the touch unconsumed, so the view still gets its usual handling after the
		// keyboard is hidden.
		return false;
	}

	final FilterCondition rule;
}
