package com.valrezo.iSyncr;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

class SaveClickListener implements View.OnClickListener
{
	SaveClickListener(BuildLiveListDialog owner)
	{
		dialog = owner;
	}

	@Override
	public void onClick(View v)
	{
		// Pages 1 and 2 only advance the dialog; saving happens only on a later page.
		if (dialog.currentPage == 1)
		{
			dialog.showSecondPage();
		}
		else if (dialog.currentPage == 2)
		{
			dialog.showThirdPage();
		}
		else
		{
			// The name is captured before the dialog overwrites it, so a rename can be detected
			// below.
			String originalName = dialog.activity.liveList.name;

			for (FilterCondition condition : dialog.activity.liveList.items)
			{
				// Each rule pulls its current values from its view before the list is saved.
				condition.readFromView();
			}

			EditText limit = (EditText)dialog.activity.dialogLayout.findViewById(ViewIds.LIMIT);
			// Empty or non-numeric text, or a number beyond the int range, is not taken: the
			// dialog says so and shows the limit's page again, and nothing is saved.
			try
			{
				dialog.activity.liveList.limit = Integer.parseInt(limit.getText().toString());
			}
			catch (NumberFormatException ex)
			{
				Toast.makeText(dialog.activity, StringIds.limitNumberMessage, Toast.LENGTH_LONG).show();
				dialog.showSecondPage();
				return;
			}

			Spinner limitBy = (Spinner)dialog.activity.dialogLayout.findViewById(ViewIds.LIMIT_BY);
			dialog.activity.liveList.setLimitBy((String)limitBy.getSelectedItem());

			Spinner sortBy = (Spinner)dialog.activity.dialogLayout.findViewById(ViewIds.SORT_BY);
			dialog.activity.liveList.setSortBy((String)sortBy.getSelectedItem());

			CheckBox ascending = (CheckBox)dialog.activity.dialogLayout.findViewById(ViewIds.ASCENDING);
			dialog.activity.liveList.ascending = ascending.isChecked();

			EditText name = (EditText)dialog.activity.dialogLayout.findViewById(ViewIds.NAME);
			dialog.activity.liveList.name = name.getText().toString();

			try
			{
				// On a rename, an empty playlist carrying the old name goes to saveLiveList with
				// true, and the synced playlist with that name is removed. The list is then saved
				// under its new name.
				if (!dialog.activity.liveList.name.equals(originalName))
				{
					Playlist toDelete = new Playlist();
					toDelete.name = originalName;
					LiveListsStore.saveLiveList(dialog.activity, toDelete, true);
					PlaylistStore.removePlaylist(dialog.activity, originalName);
				}

				LiveListsStore.saveLiveList(dialog.activity, dialog.activity.liveList, false);
				LiveListService.notifyMediaMounted(dialog.activity, null, true);
			}
			catch (Exception ex)
			{
				// The dialog stays open with the edits, and a second try starts from the old name.
				dialog.activity.liveList.name = originalName;
				Toast.makeText(dialog.activity, StringIds.saveFailedMessage, Toast.LENGTH_LONG).show();
				return;
			}
			// The dialog and activity close once the list is saved.
			dialog.activity.dismissDialog(12);
			dialog.activity.finish();
		}
	}

	final BuildLiveListDialog dialog;
}
