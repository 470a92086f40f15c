/*
 * Builds the list of playlist names shown by PlaylistSelectorActivity. It reads names and ids from
 * the external MediaStore playlists and, when StorageHelper allows it, from the phone playlist
 * store, merging them into one map. Names whose combined member count across both stores is zero
 * are dropped. The result is posted to the UI thread through PlaylistListUpdater.
 */
package com.valrezo.iSyncr;

import android.database.Cursor;
import android.net.Uri;

import com.valrezo.tools.CaseInsensitiveMap;
import com.valrezo.tools.Database.MediaStoreHelper;
import com.valrezo.tools.StorageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class PlaylistLoader implements Runnable
{
    final PlaylistSelectorActivity activity;
    
    PlaylistLoader(PlaylistSelectorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        // The column order fixes the reads below: index 0 is the name, index 1 the id.
        String[] columns = {"name", "_id"}; 
        
        Cursor cursor = MediaStoreHelper.query(activity, android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, columns, null);
        
        CaseInsensitiveMap playPairs = new CaseInsensitiveMap();
        
        if (cursor != null)
        {
            if (cursor.moveToFirst()) 
            {
                do 
                { 
                    String playlistName = cursor.getString(0);
                    int playlistId = cursor.getInt(1);
                    // Rows with a null name are skipped.
                    if (playlistName != null) {
                        // Only the first entry for a name is kept, and the external store is read
                        // first, so its entry wins over the phone store's.
                        if (!playPairs.containsKey(playlistName)) {
                            playPairs.put(playlistName, playlistId);
                        }
                    }
                } 
                while (cursor.moveToNext());
            }
            // The cursor is closed only when the query returned one; a null cursor contributes no
            // names.
            cursor.close();
        }
        
        // The phone store is consulted only when canQueryPhoneStorage is true; otherwise only
        // external playlists appear.
        if (StorageHelper.canQueryPhoneStorage(activity)) {
            Cursor phoneCursor = MediaStoreHelper.query(activity, PlaylistStore.phonePlaylistsUri, columns, null);
            if (phoneCursor != null) {
                if (phoneCursor.moveToFirst()) 
                {
                    do 
                    {
                        String playlistName = phoneCursor.getString(0);
                        int playlistId = phoneCursor.getInt(1);
                        if (playlistName != null) {
                            if (!playPairs.containsKey(playlistName)) {
                                playPairs.put(playlistName, playlistId);
                            }
                        }
                    }
                    while (phoneCursor.moveToNext());
                }
                phoneCursor.close();
            }
        }
        
        List<String> playlistNames = new ArrayList<String>();
        // Remove empty playlists
        for (String playlistName: (Set<String>) playPairs.keySet()) {
            // Each store's members are counted under that store's own id for the name.
            int playlistId = PlaylistStore.findPlaylistId(activity, playlistName, android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
            // For example, an id of 12 gives the external playlists URI with "12/members"
            // appended.
            Uri members = Uri.withAppendedPath(android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistId + "/members");
            long countMembers = PlaylistStore.countMembers(activity, members);
            // The phone count is added to the external count, so a name counts as non-empty if
            // either store has members.
            if (StorageHelper.canQueryPhoneStorage(activity)) {
                playlistId = PlaylistStore.findPlaylistId(activity, playlistName, PlaylistStore.phonePlaylistsUri);
                countMembers += PlaylistStore.countMembers(activity, Uri.withAppendedPath(PlaylistStore.phonePlaylistsUri, playlistId + "/members"));
            }
            // A playlist with zero members in every store it was looked up in is left out of the
            // list.
            if (countMembers > 0) {
                playlistNames.add(playlistName);
            }
        }
                
        // The list is handed to the UI thread because PlaylistListUpdater changes the activity's
        // list and views.
        activity.runOnUiThread(new PlaylistListUpdater(activity, playlistNames));
    }
}
