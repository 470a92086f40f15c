/*
 * On the thread it is posted to, replaces the activity's playlists with one PlaylistEntry per
 * given name. It then refreshes the list view and dismisses the progress indicator.
 */
package com.valrezo.iSyncr;

import java.util.List;

class PlaylistListUpdater implements Runnable
{
    final PlaylistSelectorActivity activity;
    List items = null;
    public PlaylistListUpdater(PlaylistSelectorActivity activity, List items)
    {
        this.activity = activity;
        this.items = items;
    }
    
    @Override
    public void run()
    {
        // Clearing first means the shown list holds only this batch; each item must be a String or
        // the cast throws.
        activity.playlists.clear();
        for (Object item: items)
        {
            PlaylistEntry plEntry = new PlaylistEntry();
            plEntry.name = (String)item;
            activity.playlists.add(plEntry);
        }
        // The refresh comes after every entry is added, so the view redraws once with the full
        // list.
        activity.refreshList(); 
        activity.dismissProgress();
    }
}
