/*
 * Resolves a playlist name to its id in the external MediaStore playlists. When phone storage can
 * be queried, it also resolves the id in the phone playlist store. Each id stays -1 unless a
 * lookup assigns it. hasMembers adds the member counts of both stores. refreshPlaylistId exports
 * the playlist and syncs members from the old id to the new one.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.net.Uri;

import com.valrezo.tools.StorageHelper;

public class PlaylistRecord {
    
    int playlistId = -1;
    int secondaryPlaylistId = -1;
    
    String playlistName = null;
    PlaylistRecord(final Context context, final String pName) {
    	playlistName = pName;
    	playlistId = PlaylistStore.findPlaylistId(context, pName, android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
    	if (StorageHelper.canQueryPhoneStorage(context)) {
    	    // Without phone-storage access this lookup is skipped, so secondaryPlaylistId stays
    	    // -1.
    	    secondaryPlaylistId = PlaylistStore.findPlaylistId(context, pName, PlaylistStore.phonePlaylistsUri);
    	}
    }
    
    public void refreshPlaylistId(Context context) {
    	Uri exportedUri = PlaylistStore.exportPlaylist(context, playlistId);
    	// The new id is the last URI segment parsed as a number, e.g. ".../playlists/57" gives 57.
    	// A non-numeric segment throws NumberFormatException to the caller.
    	Long newPlaylistId = Long.parseLong(exportedUri.getLastPathSegment());
    	PlaylistStore.syncPlaylistMembers(context, playlistId, newPlaylistId);
    }
    
    public boolean hasMembers(Context context) {
        long count = 0;
    	
    	// A negative id skips that store. The external URI comes from MediaStore's Members helper,
    	// while the phone URI is built by appending "<id>/members".
    	if (playlistId > -1) {
    	    Uri members = android.provider.MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
    	    count += PlaylistStore.countMembers(context, members);
    	}
    	
    	if (secondaryPlaylistId > -1) {
    	    Uri secondaryMembers = Uri.withAppendedPath(PlaylistStore.phonePlaylistsUri, secondaryPlaylistId + "/members");
    	    count += PlaylistStore.countMembers(context, secondaryMembers);
    	}
    	
    	// True when either store reports at least one member.
    	return (count > 0);
    }
    
    public String getPlaylistName() { return playlistName; }

}
