/*
 * Finds a song in the Android media store for parsers that build track bundles from broadcasts. A
 * lookup's result lives in protected static fields shared by every subclass and instance; findSong
 * only reports whether a song was found, and callers read the fields right after it. A valid
 * identifier leads to a query on that id's row, otherwise the title is matched with LIKE and the
 * rows are scored against title, artist and album. The external volume is queried first, and phone
 * storage only when StorageHelper says it can be queried. Both paths first check the cached fields
 * and return true without a query when they already hold the song.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.iSyncr.SyncEngine;
import com.valrezo.tools.Database.MediaStoreHelper;
import com.valrezo.tools.StorageHelper;

public abstract class SongIntentParser {
    /**
     * These fields hold the last song found and serve as the cache that isSameSong and
     * matchesCurrentSong check.
     */
    protected static String title = "Unknown";
    protected static String artist = "Unknown";
    protected static String album = "Unknown";
    protected static Long duration = (long) -1;
    protected static long albumId = -1;
    /**
     * -2 with false marks that no song has been found by id yet.
     */
    protected static SongIdentifier songIdentifier = new SongIdentifier(-2,false);
    protected static String filePath = "Unknown";

    public abstract Bundle buildBundle(Context context, Intent intent);

    /**
     * Both the identifier and the exact title must match. findSongById passes "" for a null title,
     * which matches only a cached title of "".
     */
    protected boolean isSameSong(SongIdentifier newIdentifier, String songName) {
        return newIdentifier.equals(songIdentifier) && songName.equals(title);
    }


    protected boolean matchesCurrentSong( String songName, String songArtist, String songAlbum) {
        // Any null argument rules out the cache, so a lookup with a missing artist or album always
        // queries.
        if (songName == null || songArtist == null || songAlbum == null) return false;

        return songName.equalsIgnoreCase(title) && songArtist.equalsIgnoreCase(artist) && songAlbum.equalsIgnoreCase(album);
    }

    protected boolean findSong(Context context, String newSong, String onArtist, String onAlbum, SongIdentifier newIdentifier, long sleepMS)
    {
        // A null context returns false and leaves the static fields untouched.
        Thread.yield();
        if (context == null) return false;
        return newIdentifier.isValid() ? findSongById(context, newIdentifier, newSong) : findSongByMetadata(context, newSong, onArtist, onAlbum);
    }

    private boolean findSongByMetadata(Context context, String song, String artist, String album) {
        // The alternatives short-circuit in order: cache, external volume, then phone storage only
        // if it can be queried.
        return matchesCurrentSong(song, artist, album) || queryMediaStoreByTitle(context, false, song, artist, album)
                || (StorageHelper.canQueryPhoneStorage(context) && queryMediaStoreByTitle(context, true, song, artist, album));
    }

    private static boolean queryMediaStoreByTitle(Context context, boolean isPhoneStorage, String songName, String songArtist, String songAlbum) {
        Uri uri = isPhoneStorage ? MediaStore.Audio.Media.getContentUri("phoneStorage") : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // sqlEscapeString quotes the title for the SQL text. SQLite's LIKE compares ASCII letters
        // without regard to case.
        String query = "title LIKE " + DatabaseUtils.sqlEscapeString(songName);
        
        Cursor cursor = MediaStoreHelper.query(context, uri,
            new String[]{ "title", "artist", "album", "_id", "duration", "album_id", "_data" }, query);
        
        if (cursor != null) {
            try {
                int bestScore = -1;
                // The fields are reset as soon as a cursor exists, so a query that returns no rows
                // leaves them at these defaults and the method returns false.
                duration = (long) -1;
                title = "Unknown";
                artist = "Unknown";
                album = "Unknown";
                songIdentifier = new SongIdentifier(-2, false);
                albumId = -1;
                filePath = "Unknown";
                
                if (cursor.moveToFirst()) {
                    final TrackInfo requested = new TrackInfo();
                    requested.title = songName;
                    requested.artist = songArtist;
                    requested.album = songAlbum;

                    final int titleCol = cursor.getColumnIndex("title");
                    final int artistCol = cursor.getColumnIndex("artist");
                    final int albumCol = cursor.getColumnIndex("album");
                    final int albumIDCol = cursor.getColumnIndex("album_id");
                    final int durationCol = cursor.getColumnIndex("duration");
                    final int idCol = cursor.getColumnIndex("_id");
                    final int dataCol = cursor.getColumnIndex("_data");

                    // Keep the row that scores best against the requested title, artist and album
                    do {
                        String title = cursor.getString(titleCol);
                        String artist = cursor.getString(artistCol);
                        String album = cursor.getString(albumCol);
                        // Only a strictly higher score replaces the kept row, so on a tie the
                        // earlier row wins. A row is taken only if it scores 0 or more.
                        int score = SyncEngine.scoreMatch(requested, title, artist, album);
                        if (score > bestScore) {
                            Long id = cursor.getLong(idCol);
                            Long albumID = cursor.getLong(albumIDCol);
                            duration = cursor.getLong(durationCol);
                            if (duration == null) {
                                duration = (long) -1;
                            }
                            // The "<unknown>" placeholder is matched without regard to case here.
                            if (title.toLowerCase().equals("<unknown>")) {
                                title = "Unknown";
                            }
                            if (artist.toLowerCase().equals("<unknown>")) {
                                artist = "Unknown";
                            }
                            if (album.toLowerCase().equals("<unknown>")) {
                                album = "Unknown";
                            }
                            // The loop's locals shadow the static fields, so the class name is
                            // needed to write them.
                            SongIntentParser.title = title;
                            SongIntentParser.artist = artist;
                            SongIntentParser.album = album;
                            // The identifier records which volume the row came from.
                            songIdentifier = new SongIdentifier(id.longValue(), isPhoneStorage);
                            albumId = albumID;
                            filePath = cursor.getString(dataCol);
                            bestScore = score;
                        }
                    } while (cursor.moveToNext());
                    if (bestScore > -1) {
                        return true;
                    }
                }
            } finally {
                // The finally closes the cursor on the true return as well.
                cursor.close();
            }
        }
        return false;
    }
    
    private boolean findSongById(Context context, SongIdentifier newIdentifier, String song) {
        song = song == null ? "" : song;
        if (isSameSong(newIdentifier, song))
            return true;

        boolean found = false;
        // The identifier is stored before the query and stays set even when nothing is found.
        this.songIdentifier = newIdentifier;
        found = queryMediaStoreById(context, false, newIdentifier, song);

        if (!found && StorageHelper.canQueryPhoneStorage(context)) {
            found = queryMediaStoreById(context, true, newIdentifier, song);
        }
        return found;
    }

    private boolean queryMediaStoreById(Context context, boolean isPhoneStorage, SongIdentifier newIdentifier, String song) {
        Cursor c;
        Uri uri = isPhoneStorage ? MediaStore.Audio.Media.getContentUri("phoneStorage") : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"artist", "title", "album", "duration", "album_id", "_data"};
        try {
            c = MediaStoreHelper.query(context, newIdentifier.getContentURI(uri), projection, null);
            if (c == null) return false;
            boolean found = false;
            if (c.moveToFirst()) {
                do {
                    String rowTitle = c.getString(c.getColumnIndex("title"));
                    // Unlike the title query, blank values are also replaced, and "<unknown>" must
                    // match exactly.
                    if (rowTitle == null || rowTitle.length() == 0 || rowTitle.equals("<unknown>")) {
                        rowTitle = "Unknown";
                    }

                    // The row's title must equal the requested one exactly unless none was given.
                    // For example, "Intro" does not match a row titled "intro". If several rows
                    // match, the last one's values stay.
                    if (song == null || song.equals("") || rowTitle.equals(song)) {
                        title = rowTitle;
                        duration = c.getLong(c.getColumnIndex("duration"));
                        // A duration of 0 is stored as -1, the same value as unknown.
                        if (duration == 0) {
                            duration = (long) -1;
                        }
                        artist = c.getString(c.getColumnIndex("artist"));
                        if (artist == null || artist.length() == 0 || artist.equals("<unknown>")) {
                            artist = "Unknown";
                        }
                        // Get the album, convert blank to "Unknown"
                        album = c.getString(c.getColumnIndex("album"));
                        if (album == null || album.length() == 0 || album.equals("<unknown>")) {
                            album = "Unknown";
                        }
                        // Get the album ID
                        albumId = c.getLong(c.getColumnIndex("album_id"));
                        filePath = c.getString(c.getColumnIndex("_data"));
                        found = true;

                        // This changes the caller's identifier object so that it records the
                        // volume where the row was found.
                        newIdentifier.setIsPhoneStorage(isPhoneStorage);
                    }
                } while (c.moveToNext());
            }

            // The cursor is closed only on the normal path; an exception returns false without
            // closing it.
            c.close();
            return found;
        } catch (Exception ex) {
        }
        return false;
    }

    protected static SongIdentifier identifierFromIntent(Intent intent) {
        SongIdentifier ident = SongIdentifier.getInvalidIdentifier();

        Object raw = intent.getExtras().get("id");
        if (raw != null) {
            if (raw instanceof Long) {
                ident = new SongIdentifier(((Long) raw).longValue(), false);
            } else if (raw instanceof Integer) {
                // An Integer id is widened to long. The identifier is marked as not phone storage
                // until a lookup finds it there.
                ident = new SongIdentifier(((Integer) raw).intValue(), false);
            } else if (raw instanceof Uri) {
                ident = new SongIdentifier((Uri) raw);
            }
        }

        return ident;
    }

}
