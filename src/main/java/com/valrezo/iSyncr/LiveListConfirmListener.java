/*
 * On confirm, writes the default live lists, calls LiveListService.notifyMediaMounted for the
 * activity, then reloads the activity's lists.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

import java.io.IOException;

class LiveListConfirmListener implements DialogInterface.OnClickListener {
    final LiveListListActivity activity;

	LiveListConfirmListener(LiveListListActivity activity) {
        this.activity = activity;
	}
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // A failed write is dropped, so the notify and reload below still run.
        try {
            LiveListsStore.writeDefaultLiveLists(activity);
        } catch (IOException e) {
            // Swallow.
        }
        
        LiveListService.notifyMediaMounted(activity, null, true);
        
        // Do reload of lists
        activity.reloadLists();
	}
	
}
