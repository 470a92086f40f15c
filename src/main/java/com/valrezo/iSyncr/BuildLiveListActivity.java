/*
 * Screen for editing the rules of the live playlist held in LiveListListActivity.selectedItem.
 * Each rule's view is reset and added to the rule container, and buttons clear rules, add a rule
 * or open the creation dialog. With no playlist selected, the activity finishes at once. The
 * create button is enabled only while the playlist holds at least one rule, and dialog id 12 is
 * built as a BuildLiveListDialog.
 */
package com.valrezo.iSyncr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class BuildLiveListActivity extends Activity{
	TextView titleView = null;
	Spinner sortSpinner = null;
	EditText nameField = null;
	DatePicker datePicker = null;
	CheckBox enabledCheck = null;
	EditText filterField = null;
	Spinner typeSpinner = null;
	Button backButton = null;
	Button upButton = null;
	Button downButton = null;
	Button createButton = null;
	String[] entryNames = null;
	String[] entryTitles = null;
	String[] entryIds = null;
	String[] entryUrls = null;
	int sortMode = 1;
	int selectedIndex = 0;
	String playlistName = null;
	String filterText = null;
	String sourceName = null;
	Playlist liveList = null;
	LinearLayout listContainer = null;
	LinearLayout dialogLayout = null;
	Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(LayoutIds.buildLiveList, null);
        setContentView(view);
        
		listContainer = (LinearLayout)view.findViewById(ViewIds.ruleContainer);
		// Reads the shared static selection, which must be set before this activity starts;
		// otherwise the else branch closes the screen without showing anything.
		liveList = LiveListListActivity.selectedItem;
		if (null != liveList) 
		{
			for(FilterCondition rule : liveList.items) 
			{
				// Each condition is reset before its view is requested for this activity and
				// playlist, in list order, so the container shows the rules in stored order.
				rule.reset();
				listContainer.addView(rule.getView(this, liveList));
			}
			
			
			Button button = (Button)findViewById(ViewIds.clearRulesButton);
			button.setOnClickListener(new ClearRulesClickListener(this));
			button = (Button)findViewById(ViewIds.addRuleButton);
			button.setOnClickListener(new AddRuleClickListener(this));
			createButton = (Button)findViewById(ViewIds.createButton);
			createButton.setOnClickListener(new ShowDialogClickListener(this));
			updateCreateButton();
			
			// Keeps the soft keyboard hidden when this window gains focus.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Enabled only for one or more rules, so an empty playlist (size 0) disables creation. It
	 * dereferences createButton and liveList, so it may only run after onCreate has set both.
	 */
	final void updateCreateButton() {
		createButton.setEnabled(liveList.items.size() > 0);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 12 builds the live-list dialog; any exception while building it is swallowed, and the
		// call then falls back to the base implementation, as for every other id.
		try {
			if (id == 12) {
				return new BuildLiveListDialog(this, this);
			}
		} catch (Exception ex) {}
		return super.onCreateDialog(id);
	}
}
