package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Saves the selected list with the flag set (dropping it from the stored lists), empties its
 * playlist, then removes it from the screen. selectedIndex must be valid, and removal still
 * happens if the save fails.
 */
class RemoveItemClickListener implements DialogInterface.OnClickListener {
    final LiveListListActivity activity;

	RemoveItemClickListener(LiveListListActivity activity) {
        this.activity = activity;
	}
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Remove the selected item
		Playlist selectedItem = (Playlist) LiveListListActivity.liveLists.get(LiveListListActivity.selectedIndex);
        
		try {
			LiveListsStore.saveLiveList(activity, selectedItem, true);
			PlaylistStore.removePlaylist(activity, selectedItem.name);
		} catch (Exception ex) {
			// Swallow.
		}
		
		// Remove
		LiveListListActivity.liveLists.remove(LiveListListActivity.selectedIndex);
		
		// Update the UI to reflect changes.
		activity.applyBackground();
	}
	
}
