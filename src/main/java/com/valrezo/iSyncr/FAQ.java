/*
 * Activity that shows FaqAdapter's content in an expandable list. It records the default display
 * width and height in onCreate and again on every onResume. Its context-item handler reports in a
 * short toast which group or child was chosen, while onCreateContextMenu adds no items.
 */
package com.valrezo.iSyncr;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

public class FAQ extends ExpandableListActivity {
	int screenWidth = 0;
	int screenHeight = 0;
	ExpandableListAdapter adapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.faq);

		WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenWidth = w.getDefaultDisplay().getWidth();
		screenHeight = w.getDefaultDisplay().getHeight();

		adapter = new FaqAdapter(this);

		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the size again on resume, since the display dimensions can differ after the
		// activity was paused, for example after a rotation.
		WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenWidth = w.getDefaultDisplay().getWidth();
		screenHeight = w.getDefaultDisplay().getHeight();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

		// Expects the pressed row's view to be a TextView; its text becomes the toast prefix.
		String title = ((TextView) info.targetView).getText().toString();

		// The packed position holds both the row type and its indices. A child reports group and
		// child index, a group only its group index, and any other type returns false so the event
		// is not consumed.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			Toast.makeText(this, title + ": Child " + childPos + " clicked in group " + groupPos, Toast.LENGTH_SHORT).show();
			return true;
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			Toast.makeText(this, title + ": Group " + groupPos + " clicked", Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}
}
