/*
 * Static access to a shared DatabaseHelper and its "songs" table, with reference counting. acquire
 * creates the helper on first use and release closes it when the count returns to zero. Query and
 * write calls need the helper open between the two. Songs are found by path first and, failing
 * that, by exact trimmed title, with rows ranked by matchScore on album and artist. Inserts and
 * bulk updates go through applyDefaults. Other helpers map UI sort names to columns, give columns
 * a value type and build dropdown adapters. Every method that uses the helper except bulkInsert
 * synchronizes on the class.
 */
package com.valrezo.iSyncr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.shared.Track;
import com.valrezo.tools.DebugLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrackDatabase
{
    /**
     * Counts outstanding acquire calls; the helper lives while the count is above zero.
     */
    private static volatile int refCount = 0;
    
    /**
     * Null before the first acquire and after the release that brings the count to zero.
     */
    private static DatabaseHelper database = null;

    /**
     * The first acquire creates the helper; later calls only raise the count.
     */
    public static synchronized void acquire()
    {
        refCount++;
        if (database == null)
        {
            database = new DatabaseHelper();
        }
    }
    
    /**
     * Each acquire needs one matching release; the helper is closed only when the count reaches
     * exactly zero.
     */
    public static synchronized void release()
    {
        refCount--;
        if (refCount == 0 && database != null)
        {
            database.close();
            database = null;
        }
    }
    
    /**
     * Requires an open helper. Returns 0 when neither the path lookup nor the metadata lookup
     * finds a row.
     */
    public static synchronized long findSongId(final Context context, final String trackName, final String trackArtist, final String trackAlbum, final String songPath)
    {
        long songId = 0;
        
        // Find the record in the db
        if (songPath != null && songPath.length() > 0 && !songPath.equals("Unknown"))
        {
            // The path lookup runs only for a path that is non-null, non-empty and not the literal
            // "Unknown".
            String[] projection = new String [] {"_id"};
            
            // sqlEscapeString turns the path into a quoted SQL literal. If several rows share the
            // path, the loop leaves the last row's id.
            Cursor cursor = database.query(context, "songs", projection, 
                    "_path=" + DatabaseUtils.sqlEscapeString(songPath), 
                    null, 
                    null, 
                    null, 
                    null);
            
            if (cursor != null)
            {
                if (cursor.moveToFirst()) 
                {
                    do 
                    { 
                        songId = cursor.getLong(cursor.getColumnIndex("_id"));
                    } 
                    while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        
        // If we still haven't found a record, use the metadata of the track to find it
        if (songId == 0)
        {
            // These trim calls need non-null arguments. The trimmed title must equal _name
            // exactly, so matchScore ranks only album and artist.
            String trackToFind = trackName.trim();
            String artistToFind = trackArtist.trim();
            String albumToFind = trackAlbum.trim();
            
            String[] projection = new String [] {"_artist", "_album", "_id"};

            Cursor cursor = database.query(context, "songs", projection, 
                    "_name=" + DatabaseUtils.sqlEscapeString(trackToFind), 
                    null, 
                    null, 
                    null, 
                    null);
        
            // Starting at -1 lets the first row with positive album and artist scores win.
            int maxScore = -1;
            
            if (cursor != null)
            {
                if (cursor.moveToFirst()) 
                {
                    int artistColumn = cursor.getColumnIndex("_artist");
                    int albumColumn = cursor.getColumnIndex("_album");
                    do 
                    { 
                        String albumName = cursor.getString(albumColumn);
                        
                        if (albumName != null)
                        {
                            int albumScore = matchScore(albumToFind, albumName);
                            // A row counts only if both album and artist score above zero; the
                            // artist is read only after the album passes.
                            if (albumScore > 0)
                            {
                                String artistName = cursor.getString(artistColumn);
                                
                                if (artistName != null)
                                {
                                    int artistScore = matchScore(artistToFind, artistName);
                                    if (artistScore > 0)
                                    {
                                        int compositeScore = albumScore + artistScore;
                                        // The test is strict, so the earlier row keeps the id on
                                        // equal scores. For example, rows scoring 8+4 and then 8+8
                                        // select the second row, at 16.
                                        if (compositeScore > maxScore)
                                        {
                                            maxScore = compositeScore;
                                            songId = cursor.getLong(cursor.getColumnIndex("_id"));
                                        }
                                    }
                                }
                            }
                        }
                    } 
                    while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return songId;
    }
    
    /**
     * Returns the last matching row's _rating, or -1 when no row has this path; requires an open
     * helper.
     */
    public static synchronized int getRatingByPath(final Context context, final String songPath)
    {
        String[] projection = new String [] {"_rating"};
        
        int rating = -1;

        Cursor cursor = database.query(context, "songs", projection, 
                "_path=" + DatabaseUtils.sqlEscapeString(songPath), 
                null, 
                null, 
                null, 
                null);
        
        if (cursor != null)
        {
            if (cursor.moveToFirst()) 
            {
                do 
                { 
                    int colIndex = cursor.getColumnIndex("_rating");
                    rating = cursor.getInt(colIndex);
                } 
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return rating;
    }
    
    /**
     * Returns null when no row has the path or an exception is logged before a row is read.
     */
    public static synchronized Track getTrackByPath(final Context context, final String songPath)
    {
        Track track = null;
        try
        {
            String[] projection = new String [] {"_name", "_artist", "_album"};

            Cursor cursor = database.query(context, "songs", projection, 
                    "_path=" + DatabaseUtils.sqlEscapeString(songPath), 
                    null, 
                    null, 
                    null, 
                    null);

            if (cursor != null)
            {
                if (cursor.moveToFirst()) 
                {
                    do 
                    { 

                        // Only the name, artist and album come from the row; the other Track
                        // fields get fixed values, along with the given path.
                        Bundle trackData = Track.buildTrackBundle(cursor.getString(0), cursor.getString(1), cursor.getString(2), new SongIdentifier(0,false), 0, 0l, 3,3, songPath);
                        track = new Track(trackData);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            DebugLog.logException(ex);
        }
        return track; 
    }
    
    /**
     * Uses the same title match and album/artist ranking as the fallback in findSongId, but
     * returns the best row's _rating. It returns 0, not -1, when no row qualifies.
     */
    public static synchronized int getRatingByTitleArtistAlbum(final Context context, final String trackName, final String trackArtist, final String trackAlbum)
    {
        String trackToFind = trackName.trim();
        String artistToFind = trackArtist.trim();
        String albumToFind = trackAlbum.trim();
        
        String[] projection = new String [] {"_artist", "_album", "_rating"};

        Cursor cursor = database.query(context, "songs", projection, 
                "_name=" + DatabaseUtils.sqlEscapeString(trackToFind), 
                null, 
                null, 
                null, 
                null);
    
        int maxScore = -1;
        
        int rating = 0;
        if (cursor != null)
        {
            if (cursor.moveToFirst()) 
            {
                int artistColumn = cursor.getColumnIndex("_artist");
                int albumColumn = cursor.getColumnIndex("_album");
                do 
                { 
                    String albumName = cursor.getString(albumColumn);

                    if (albumName != null)
                    {
                        int albumScore = matchScore(albumToFind, albumName);
                        if (albumScore > 0)
                        {
                            String artistName = cursor.getString(artistColumn);

                            if (artistName != null)
                            {
                                int artistScore = matchScore(artistToFind, artistName);
                                if (artistScore > 0)
                                {
                                    int compositeScore = albumScore + artistScore;
                                    if (compositeScore > maxScore)
                                    {
                                        maxScore = compositeScore;
                                        int colIndex = cursor.getColumnIndex("_rating");
                                        rating = cursor.getInt(colIndex);
                                    }
                                }
                            }
                        }
                    }
                } 
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return rating;
    }
    
    /**
     * Scores how well two strings match, from 0 to 8. Case-sensitive containment adds 2 for each
     * direction and case-insensitive containment another 2 for each. For example, "Abbey Road"
     * against "Abbey Road" scores 8, against "abbey road" scores 0+4, and against "Abbey" scores
     * 2+2 = 4. Both strings must be non-null.
     */
    public static int matchScore(final String target, final String candidate)
    {
        int score = 0;
        
            int secondary = 0;
            String lowerTarget = target.toLowerCase();
            String lowerCandidate = candidate.toLowerCase();
            
            // With an empty side, two empty strings score 8. Otherwise the score is 2 when the
            // other string contains "unknown" in any case, and 0 when it doesn't.
            if (candidate.length() == 0 || target.length() == 0)
            {
                if (candidate.length() == 0 && target.length() == 0)
                {
                    score = 8;
                    secondary = 0;
                }
                else
                {
                    if ((lowerCandidate.contains("unknown")) || (lowerTarget.contains("unknown")))
                    {
                        secondary = 2;
                    }
                    else
                    {
                        score = 0;
                        secondary = 0;
                    }
                }
            }
            else
            {
                // score containment, case-sensitive first
                if (target.contains(candidate))
                {
                    score += 2;
                }
                if (candidate.contains(target))
                {
                    score += 2;
                }
                
                if (lowerTarget.contains(lowerCandidate))
                {
                    secondary += 2;
                }
                if (lowerCandidate.contains(lowerTarget))
                {
                    secondary += 2;
                }
            }
        return score + secondary;
    }
    
    /**
     * Returns null when the query throws; otherwise the caller owns and must close the cursor.
     */
    public static synchronized Cursor querySongs(Context c, String[] projection, String selection)
    {
        Cursor retCursor = null;
        try
        { 
            retCursor = database.query(c, "songs", projection, 
                    selection, 
                    null, 
                    null, 
                    null, 
                    null);
        }
        catch (Exception e)
        {
        }
        return retCursor;
    }
    
    /**
     * Defaults are written into the caller's ContentValues objects before the helper sees them.
     */
    public static synchronized void bulkUpdate(Context context, List<ContentValues> values) {
    	for (ContentValues v: values) {
    		applyDefaults(v);
    	}
    	database.bulkUpdate(context,values);
    }
    
    /**
     * Succeeds unless the helper returns -1; defaults are added to the given values first.
     */
    public static synchronized boolean insert(final Context context, final ContentValues values)
    {
        applyDefaults(values);
    	return database.insert(context, values) != -1L;
    }
    
    public static synchronized boolean update(final Context context, final String selection, final ContentValues values)
    {
    	// Values go to the helper as given, with no defaults added.
    	return database.update(context, selection, values);
    }
    
    /**
     * Any field not listed, such as _name or _genre, falls through to 0.
     */
    public static int getFieldType(String field) {
        // 0 = string, 1 = integer, 2 = date, 3 = boolean
        int fieldType;
        if (field.equals("_playcount") || 
            field.equals("_rating") ||
            field.equals("_skipcount")
            || field.equals("_year")) {
            fieldType = 1;
        } else if (field.equals("_isPodcast")) {
            fieldType = 3;
        } else if (field.equals("_dateAdded")) {
            fieldType = 2;
        } else if (field.equals("_playedDate")) {
            fieldType = 2;
        } else if (field.equals("_skippedDate")) {
            fieldType = 2;
        } else if (field.equals("_trackNumber")) {
            fieldType = 1;
        } else {
            fieldType = 0;
        }
        return fieldType;
    }

    /**
     * Only these four limits keep the highest values, so they sort descending. Every other name
     * sorts ascending, including the other sort keys accepted by toColumnName.
     */
    public static boolean isLimitAscending(String limitBy)
    {
        return !(limitBy.equals("highestRating") || 
                limitBy.equals("mostRecentlyPlayed") || 
                limitBy.equals("mostOftenPlayed") || 
                limitBy.equals("mostRecentlyAdded")
                );
    }

    /**
     * Builds a dropdown of the distinct non-null values in the column that toColumnName maps
     * fieldValue to. Returns null when there are no such values or context is null.
     */
    public static synchronized ArrayAdapter createValueAdapter(Context context, String fieldValue)
    {
        String fieldName = toColumnName(fieldValue);
        
        Cursor cursor = querySongs(context, new String[] {fieldName}, null);
        
        String[] values = null;
        
        if (cursor != null)
        {
            if (cursor.moveToFirst()) 
            {
                // The HashSet drops duplicate values, so entries follow the set's iteration order
                // rather than query order.
                Set<String> valueSet = new HashSet<String>(cursor.getCount());
                do 
                { 
                    String val = cursor.getString(0);
                    if (val != null)
                    {
                        valueSet.add(val);
                    }
                } 
                while (cursor.moveToNext());
                
                if (valueSet.size() > 0)
                {
                    values = new String[valueSet.size()];
                    int i = 0;
                    for (String s: valueSet)
                    {
                        values[i] = s;
                        i++;
                    }
                }
            }
            cursor.close();
        }

        ArrayAdapter adapter = null;
        if (context != null && values != null)
        {
            adapter = new ArrayAdapter(context, 
                    android.R.layout.simple_dropdown_item_1line, 
                    values);
        }
        return adapter;
    }

    /**
     * Maps a UI sort or limit name to a column. Opposite pairs such as highestRating and
     * lowestRating give the same column, and isLimitAscending supplies the direction. An unknown
     * name gives "".
     */
    public static String toColumnName(String sortValue)
    {
        String value = "";

        if (sortValue.equals("artist"))
        {
            value = "_artist";
        }
        else if (sortValue.equals("album"))
        {
            value = "_album";
        }
        else if (sortValue.equals("genre"))
        {
            value = "_genre";
        }
        else if (sortValue.equals("playCount"))
        {
            value = "_playcount";
        }
        else if (sortValue.equals("lastPlayed"))
        {
            value = "_playedDate";
        }
        else if (sortValue.equals("lastSkipped"))
        {
            value = "_skippedDate";
        }
        else if (sortValue.equals("rating"))
        {
            value = "_rating";
        }
        else if (sortValue.equals("skipCount"))
        {
            value = "_skipcount";
        }
        else if (sortValue.equals("title"))
        {
            value = "_name";
        }
        else if (sortValue.equals("year"))
        {
            value = "_year";
        }
        else if (sortValue.equals("dateAdded"))
        {
            value = "_dateAdded";
        }
        else if (sortValue.equals("isPodcast"))
        {
            value = "_isPodcast";
        }
        else if (sortValue.equals("album"))
        {
            value = "_album";
        }
        else if (sortValue.equals("artist"))
        {
            value = "_artist";
        }
        else if (sortValue.equals("genre"))
        {
            value = "_genre";
        }
        else if (sortValue.equals("highestRating"))
        {
            value = "_rating";
        }
        else if (sortValue.equals("lowestRating"))
        {
            value = "_rating";
        }
        else if (sortValue.equals("mostRecentlyPlayed"))
        {
            value = "_playedDate";
        }
        else if (sortValue.equals("leastRecentlyPlayed"))
        {
            value = "_playedDate";
        }
        else if (sortValue.equals("mostOftenPlayed"))
        {
            value = "_playcount";
        }
        else if (sortValue.equals("leastOftenPlayed"))
        {
            value = "_playcount";
        }
        else if (sortValue.equals("mostRecentlyAdded"))
        {
            value = "_dateAdded";
        }
        else if (sortValue.equals("leastRecentlyAdded"))
        {
            value = "_dateAdded";
        }
        return value;
    }
    
    /**
     * Fills the 14 listed fields, using "" for text and 0 for numbers, so every written row
     * carries them all.
     */
    private static void applyDefaults(ContentValues values) {
    	ensureStringDefault(values,"_name");
    	ensureStringDefault(values,"_artist");
    	ensureStringDefault(values,"_album");
    	
    	ensureLongDefault(values,"_rating");
    	ensureLongDefault(values,"_id");
    	
    	ensureStringDefault(values,"_genre");
    	ensureLongDefault(values,"_playcount");
    	ensureLongDefault(values,"_skipcount");
    	ensureLongDefault(values,"_playedDate");
    	ensureLongDefault(values,"_skippedDate");
    	
    	ensureLongDefault(values,"_year");
    	ensureLongDefault(values,"_isPodcast");
    	ensureLongDefault(values,"_dateAdded");
    	ensureLongDefault(values,"_trackNumber");
    }
    
    private static void ensureLongDefault(ContentValues v, String field) {
        // getAsLong returns null for a missing key, a null value or one it can't convert; each of
        // these becomes 0.
        Long val = v.getAsLong(field);
        if (val == null) {
            v.put(field, 0l);
        }
    }
    
    private static void ensureStringDefault(ContentValues v, String field) {
        // A missing or null value becomes an empty string; non-string values are kept.
        String val = v.getAsString(field);
        if (val == null) {
            v.put(field, "");
        }
    }
    
    /**
     * Rows go straight to the helper, without applyDefaults and without the class lock.
     */
    public static void bulkInsert(Context context, List<ContentValues> values) {
    	database.bulkInsert(context,values);
    } 
}
