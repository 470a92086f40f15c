/*
 * Wraps one row of the platform media playlist provider, read from a Cursor, and supports member
 * sync, deletion and name matching against a PlaylistRecord.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

class MediaPlaylist {
    String id = "-1";
    String name = "none";
    String dataPath = "userCreated";
    Uri playlistUri = null;
    Uri membersUri = null;

    /**
     * Only the _data, _id and name columns are copied. A null _data keeps "userCreated" and an
     * empty one becomes "blank". Both URIs are built from id after the loop, so a row without _id
     * yields URIs for "-1".
     */
    MediaPlaylist(Cursor c) {
        String[] cols = c.getColumnNames();
        for (String col : cols) {
            String val = c.getString(c.getColumnIndex(col));
            if (col.equals("_data")) {
                if (val != null) {
                    if (val.equals("")) {
                        val = "blank";
                    }
                    this.dataPath = val;
                }
            } else if (col.equals("_id")) {
                this.id = val;
            } else if (col.equals("name")) {
                this.name = val;
            }
        }
        this.membersUri = Uri.parse("content://media/external/audio/music_playlists/" + this.id + "/members");
        this.playlistUri = Uri.parse("content://media/external/audio/music_playlists/" + this.id);
    }

    /**
     * The record's id is the source and this row's id, parsed as a long, is the target; a
     * non-numeric id throws NumberFormatException.
     */
    public void syncMembersFrom(Context context, PlaylistRecord playlist) {
        PlaylistStore.syncPlaylistMembers(context, playlist.playlistId, Long.parseLong(this.id));
    }

    public void deletePlaylist(Context context) {
        context.getContentResolver().delete(this.playlistUri, null, null);
    }

    /**
     * Exact, case-sensitive name comparison.
     */
    public boolean matches(PlaylistRecord playlist) {
        return this.name.equals(playlist.getPlaylistName());
    }

}
