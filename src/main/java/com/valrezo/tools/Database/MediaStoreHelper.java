/*
 * Rewrites MediaStore audio rows for .m4a and .aac files from tags read by Mp4TagReader, and wraps
 * ContentResolver query, insert, update and delete in calls that swallow errors. updateTags
 * queries the matching rows, builds ContentValues per file, flushes them through updateBatch in
 * groups, links files to genres, and then deletes genres named like an album or "<unknown>" when
 * their member count equals the rows collected for them. The batch methods pick single-row calls
 * or BatchOperations by SDK level. Shared static state: the genre-support flag, the genre URI
 * cache and the artist update mode.
 */
package com.valrezo.tools.Database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrezo.tools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class MediaStoreHelper {
    /**
     * Reads tags for each .m4a or .aac row that queryAudioFiles returns under media and writes
     * them back to those rows. Row URIs are media plus the row id, so media must be an audio
     * content URI whose rows take an appended id.
     */
    public static void updateTags(Context c, Uri media) {

        // Parallel lists: the values at index i update the URI at index i. They are flushed and
        // cleared together, so they stay aligned.
        List<ContentValues> toUpdateArtistValues = new ArrayList<ContentValues>();
        List<Uri> toUpdateArtistUris = new ArrayList<Uri>();
        // When true, queryAudioFiles puts the genre column in the projection, which is why the
        // album and genre columns are read only inside the genre branch below.
        boolean genre = isGenreSupported(c);
        Cursor cursor = queryAudioFiles(c, media);
        if (cursor != null) {
            // Genre name to ids of scanned rows whose genre equals their album name or is
            // "<unknown>"; these genres are checked for removal once the cursor is closed.
            Map<String, List<Long>> auditIdsToLookAt = new HashMap<String, List<Long>>();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Long id = cursor.getLong(cursor.getColumnIndex(audioId));
                        String path = cursor.getString(cursor.getColumnIndex(audioData));

                        if (genre) {
                            String album = cursor.getString(cursor.getColumnIndex(audioAlbum));
                            String genreName = cursor.getString(cursor.getColumnIndex(audioGenre));
                            // Example: album "Live" with genre "Live" records the id under "Live";
                            // album "Live" with genre "Rock" records nothing.
                            if (genreName != null && (genreName.equals(album) || genreName.equals("<unknown>"))) {
                                List<Long> ids;
                                if (auditIdsToLookAt.containsKey(genreName)) {
                                    ids = auditIdsToLookAt.get(genreName);
                                } else {
                                    ids = new ArrayList<Long>();
                                    auditIdsToLookAt.put(genreName, ids);
                                }
                                ids.add(id);
                            }
                        }
                        Map<MediaTag, Object> tags = null;
                        // Lower-casing lets ".M4A" and ".AAC" match too; any other path gets no
                        // tags and the row is skipped.
                        if (path.toLowerCase().endsWith(".m4a") || path.toLowerCase().endsWith(".aac")) {
                            tags = Mp4TagReader.readMetadata(path);
                        }

                        if (tags != null && tags.size() > 0) {
                            boolean shouldUseAlbumArtist = false;
                            if (tags.containsKey(MediaTag.Compilation)) {
                                // The cast needs Mp4TagReader to store Compilation as a Boolean.
                                boolean compilation = (Boolean) tags.get(MediaTag.Compilation);
                                if (compilation) {
                                    shouldUseAlbumArtist = true;
                                }
                            }
                            // Two of the three modes override the compilation result: ArtistForAll
                            // forces the plain artist, AlbumArtistForAll forces the album artist,
                            // and only AlbumArtistForCompilations keeps it.
                            switch (artistUpdateType) {
                                case ArtistForAll:
                                    shouldUseAlbumArtist = false;
                                    break;
                                case AlbumArtistForAll:
                                    shouldUseAlbumArtist = true;
                                    break;
                                case AlbumArtistForCompilations:
                                    break;
                            }
                            // order packs disk and track as disk * 1000 + track, each first
                            // reduced modulo 1000. Example: track 5 on disk 2 gives 2005; track
                            // 1012 alone gives 12; disk 1 alone gives 1000.
                            int order = 0;
                            ContentValues values = new ContentValues();
                            if (tags.containsKey(MediaTag.Album)) {
                                values.put(albumTag, (String) tags.get(MediaTag.Album));
                            }
                            if (tags.containsKey(MediaTag.Artist)) {
                                values.put(artistTag, (String) tags.get(MediaTag.Artist));
                            }
                            // When chosen, the album artist overwrites the artist put above, and
                            // it also sets one when the file has no Artist tag.
                            if (tags.containsKey(MediaTag.AlbumArtist)) {
                                if (shouldUseAlbumArtist) {
                                    values.put(artistTag, (String) tags.get(MediaTag.AlbumArtist));
                                }
                            }
                            if (tags.containsKey(MediaTag.Year)) {
                                values.put(yearTag, (Integer) tags.get(MediaTag.Year));
                            }
                            if (tags.containsKey(MediaTag.Title)) {
                                // The title goes to both the display name and the title column.
                                values.put(displayNameTag, (String) tags.get(MediaTag.Title));
                                values.put(titleTag, (String) tags.get(MediaTag.Title));
                            }
                            if (tags.containsKey(MediaTag.Track)) {
                                int track = (Integer) tags.get(MediaTag.Track);
                                track = track % 1000;
                                order = track;
                            }
                            if (tags.containsKey(MediaTag.Disk)) {
                                int disk = (Integer) tags.get(MediaTag.Disk);
                                disk = disk % 1000;
                                order += (disk * 1000);
                            }
                            // With neither tag, order stays 0 and no track value is written.
                            if (order > 0) {
                                values.put(trackTag, Integer.toString(order));
                            }
                            if (tags.containsKey(MediaTag.Genre)) {
                                // The genre column is written only when the probe found it;
                                // otherwise the genre tag is dropped here.
                                if (isGenreSupported(c))
                                    values.put(audioGenre, (String) tags.get(MediaTag.Genre));
                            }

                            // A row is queued only when an artist value was set, so album, year or
                            // title tags alone never reach the database.
                            if (values.size() > 0 && values.containsKey(artistTag)) {
                                values.put(audioData, path);
                                Uri addToUri = ContentUris.withAppendedId(media, id);
                                toUpdateArtistValues.add(values);
                                toUpdateArtistUris.add(addToUri);

                                if (tags.containsKey(MediaTag.Genre)) {
                                    // Genre membership is added at once, before the row's batched
                                    // update is flushed; any exception from addToGenre is
                                    // swallowed so the tag update still goes ahead.
                                    try {
                                        String genreName = (String) tags.get(MediaTag.Genre);
                                        addToGenre(c, id, genreName);
                                    } catch (Exception ex) {

                                    }
                                }

                                // Flushes when 300 updates are queued or when the cursor is on its
                                // last row; what is left is flushed after the loop.
                                if (toUpdateArtistValues.size() >= 300 || cursor.isLast()) {
                                    updateBatch(c, toUpdateArtistUris, toUpdateArtistValues);
                                    toUpdateArtistValues.clear();
                                    toUpdateArtistUris.clear();
                                }
                            }
                        }
                    }
                    while (cursor.moveToNext());
                    // Needed because the in-loop flush at isLast runs only when the last row
                    // itself was queued; if that row was skipped, earlier queued rows are still
                    // waiting here.
                    if (toUpdateArtistValues.size() > 0) {
                        updateBatch(c, toUpdateArtistUris, toUpdateArtistValues);
                    }
                }
            } finally {
                cursor.close();
            }
            // Genre cleanup runs after the cursor is closed, once for each collected genre name.
            if (auditIdsToLookAt.size() > 0) {
                for (String genreName : auditIdsToLookAt.keySet()) {
                    List<Long> ids = auditIdsToLookAt.get(genreName);
                    removeGenreIfMatches(c, genreName, ids);
                }

            }

        }
    }

    /**
     * With genre support, every .m4a or .aac row is returned along with the genre column; without
     * it, the restriction also requires the artist to be "<unknown>".
     */
    private static Cursor queryAudioFiles(Context c, Uri media) {
        String restriction = audioDataFilter;
        String[] projection = audioProjection;
        if (isGenreSupported(c)) {
            projection = audioGenreProjection;
        } else {
            restriction = restriction + " and " + audioArtistFilter;
        }
        return query(c, media, projection, restriction);
    }

    /**
     * Picks artist or album artist in updateTags; it is static and starts as ArtistForAll, so it
     * applies to every call.
     */
    private static ArtistUpdateType artistUpdateType = ArtistUpdateType.ArtistForAll;
    private final static Float sdkVersion = Float.valueOf(android.os.Build.VERSION.SDK);
    /**
     * Genre name to that genre's members URI, filled by addToGenre and shared by all calls in the
     * process; a name whose lookup and insert both failed is not stored.
     */
    private final static Map<String, Uri> genreUriCache = new HashMap<String, Uri>();
    private static final String audioId = android.provider.MediaStore.Audio.Media._ID;
    private static final String audioData = MediaStore.Audio.Media.DATA;
    private static final String genreId = MediaStore.Audio.Genres._ID;
    private static final String displayNameTag = MediaStore.Audio.Media.DISPLAY_NAME;
    /**
     * A plain column name rather than a MediaStore constant; isGenreSupported probes for it before
     * any projection includes it.
     */
    private static final String audioGenre = "genre_name";
    private static final String titleTag = MediaStore.Audio.Media.TITLE;
    private static final String albumTag = MediaStore.Audio.Media.ALBUM;
    private static final String artistTag = MediaStore.Audio.Media.ARTIST;
    private static final String audioArtist = MediaStore.Audio.Media.ARTIST;
    private static final String yearTag = MediaStore.Audio.Media.YEAR;
    private static final String trackTag = MediaStore.Audio.Media.TRACK;
    private static final String genreName = MediaStore.Audio.Genres.NAME;
    private static final String[] genreProjection = {genreId, genreName};
    private static final String audioAlbum = MediaStore.Audio.Media.ALBUM;
    private static final String audioDataFilter = "(" + audioData + " like '%.m4a'" + " or " + audioData + " like '%.aac'" + ")";

    private static final String[] audioProjection = {
            audioId,
            audioData,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM_KEY,
            audioAlbum,
    };
    private static final String audioArtistFilter = audioArtist + "='<unknown>'";
    private static final String[] audioGenreProjection = {
            audioId,
            audioData,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM_KEY,
            audioAlbum,
            audioGenre};
    /**
     * null means not probed yet; after the first isGenreSupported call it holds the answer.
     */
    private static Boolean genreSupported = null;

    /**
     * Probes once by querying the genre column on external audio rows with album id 0; a non-null
     * cursor means the column exists. Because query catches its own exceptions and returns null,
     * an unknown column leaves the flag false. The answer, true or false, is kept for the rest of
     * the process.
     */
    public static boolean isGenreSupported(Context c) {
        if (genreSupported == null) {
            genreSupported = false;
            try {
                String[] cols = new String[]{
                        audioGenre
                };
                String whereClause = MediaStore.Audio.Media.ALBUM_ID + "= 0";
                Cursor c1 = query(c, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, whereClause);
                if (c1 != null) {
                    genreSupported = true;
                    c1.close();
                }
            } catch (SQLiteException ex) {
                genreSupported = false;
            }
        }

        return genreSupported;
    }

    /**
     * query, update, insert and delete swallow every exception. Failure shows as null, -1,
     * null, or no effect.
     */
    public static Cursor query(Context c, Uri audioUri, String[] proj, String selection) {
        Cursor retval = null;
        try {
            ContentResolver cr = c.getContentResolver();
            retval = cr.query(audioUri, proj, selection, null, null);
        } catch (Exception ex) {
        }
        return retval;
    }

    public static int update(Context c, Uri uri, ContentValues values, String filter) {
        // -1 marks a failed call, as distinct from 0, which means the update ran but matched no
        // rows.
        int retval = -1;
        try {
            ContentResolver cr = c.getContentResolver();
            retval = cr.update(uri, values, filter, null);
        } catch (Exception ex) {
        }
        return retval;
    }

    public static Uri insert(Context c, Uri base, ContentValues values) {
        Uri retval = null;
        try {
            ContentResolver cr = c.getContentResolver();
            retval = cr.insert(base, values);
        } catch (Exception ex) {
        }
        return retval;
    }


    public static void bulkInsert(Context c, Uri baseUri, List<ContentValues> values) {
        try {
            ContentResolver cr = c.getContentResolver();
            int inserted;
            try {
                // Copies the list into an array for bulkInsert; null entries are passed along here
                // and are skipped only by the single-insert fallback.
                ContentValues[] valueArray = new ContentValues[values.size()];
                int i = 0;
                for (ContentValues value : values) {
                    valueArray[i] = value;
                    i++;
                }
                inserted = cr.bulkInsert(baseUri, valueArray);
            } catch (Exception ex) {
                DebugLog.logException(ex);
                // -1 leads to the per-row fallback below, the same as zero rows inserted.
                inserted = -1;
            }
            // fall back to single inserts when the bulk insert took no row; rows it took are not
            // inserted again
            if (inserted <= 0) {
                for (ContentValues value : values) {
                    if (value != null) {
                        insert(c, baseUri, value);
                    }
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    public static void delete(Context c, Uri uri, String filter) {
        try {
            ContentResolver cr = c.getContentResolver();
            cr.delete(uri, filter, null);
        } catch (Exception ex) {
        }
    }

    /**
     * On SDK 4 or lower each filter is deleted with its own call; otherwise
     * BatchOperations.applyDeletes tries one batch and redoes the deletes singly if it fails.
     */
    public static void deleteBatch(Context c, Uri baseUri, List<String> toDelete) {
        try {
            if (sdkVersion <= 4) {
                for (String filter : toDelete) {
                    delete(c, baseUri, filter);
                }

            } else {
                (new BatchOperations(new MediaStoreHelper())).applyDeletes(c, baseUri, toDelete);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * The same split for updates by row URI: single updates on SDK 4 or lower, else one batch, and
     * if applyUpdates returns false the whole list is applied again row by row.
     */
    public static void updateBatch(Context c, List<Uri> ids, List<ContentValues> artistValues) {
        try {
            if (sdkVersion <= 4) {
                updateRowsIndividually(c, ids, artistValues);

            } else {
                boolean worked = (new BatchOperations(new MediaStoreHelper())).applyUpdates(c, ids, artistValues);
                if (!worked) {
                    updateRowsIndividually(c, ids, artistValues);
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * values come before selections here, the reverse of applyUpdatesWithSelection; each values
     * entry updates the rows matching the selection at the same index.
     */
    public static void updateBatchSelections(Context c, Uri baseUri, List<ContentValues> values, List<String> selections) {
        try {
            if (sdkVersion <= 4) {
                updateEach(c, baseUri, values, selections);

            } else {
                (new BatchOperations(new MediaStoreHelper())).applyUpdatesWithSelection(c, baseUri, selections, values);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Walks artistValues and takes the selection at the same index; a selections list shorter than
     * the values throws IndexOutOfBoundsException, which the callers shown here catch and log.
     */
    static void updateEach(Context c, Uri baseUri, List<ContentValues> artistValues, List<String> toUpdateArtistUris) {
        int i = 0;
        for (ContentValues values : artistValues) {
            String selection = toUpdateArtistUris.get(i);
            update(c, baseUri, values, selection);
            i++;
        }
    }



    /**
     * Adds audio row id to the genre named genreValue, creating the genre when no row has that
     * name. The members URI, genres/<genre id>/members, is cached by name, so later calls for the
     * same genre skip the lookup. Null or empty names do nothing.
     */
    private static void addToGenre(Context c, long id, String genreValue) {
        ContentValues values = new ContentValues();
        if (genreValue != null && genreValue.length() > 0) {
            Uri uri = genreUriCache.get(genreValue);
            if (uri == null) {
                Cursor cursor = null;
                try {
                    // sqlEscapeString quotes the name, so a name containing an apostrophe still
                    // forms valid SQL.
                    cursor = query(c, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genreProjection, genreName + "=" + DatabaseUtils.sqlEscapeString(genreValue));

                    if (cursor == null || cursor.getCount() == 0) {
                        values.clear();
                        values.put(MediaStore.Audio.Genres.NAME, genreValue);
                        uri = insert(c, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // From before the first row, moveToNext lands on the first match; column 0
                        // is the genre id from genreProjection.
                        cursor.moveToNext();
                        uri = ContentUris.withAppendedId(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                    }
                    // A failed insert leaves uri null; nothing is cached, so the next call for
                    // that name tries again.
                    if (uri != null) {
                        uri = Uri.withAppendedPath(uri, MediaStore.Audio.Genres.Members.CONTENT_DIRECTORY);
                        genreUriCache.put(genreValue, uri);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (uri != null) {
                values.clear();
                values.put(MediaStore.Audio.Genres.Members.AUDIO_ID, id);
                insert(c, uri, values);
            }

        }
    }

    /**
     * Deletes the genre named genreName when its member count equals the number of ids collected
     * for it in updateTags. Example: "<unknown>" with 4 members and 4 collected ids is deleted;
     * with 5 members it stays. Only the first genre row with that name is counted, but the delete
     * matches every row by name.
     */
    private static void removeGenreIfMatches(Context c, String genreName, List<Long> ids) {
        String selection = MediaStore.Audio.GenresColumns.NAME
                + " = "
                + DatabaseUtils.sqlEscapeString(genreName);
        int memberCount = -1;
        String[] projection = {MediaStore.Audio.Genres._ID};
        long id_val = -1;
        Cursor c1 = query(c, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, projection, selection);
        if (c1 != null) {
            if (c1.moveToFirst()) {
                id_val = c1.getLong(0);
            }
            c1.close();
        }
        if (id_val != -1) {
            c1 = query(c, Uri.withAppendedPath(ContentUris.withAppendedId(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, id_val), MediaStore.Audio.Genres.Members.CONTENT_DIRECTORY),
                    new String[]{"*"},
                    null);
            memberCount = -1;
            if (c1 != null) {
                if (c1.moveToFirst()) {
                    // getCount runs only after moveToFirst succeeds, so an empty member list keeps
                    // -1 and the genre is kept.
                    memberCount = c1.getCount();
                }
                c1.close();
            }
            if (memberCount > 0 && memberCount == ids.size()) {
                selection = MediaStore.Audio.GenresColumns.NAME
                        + " = "
                        + DatabaseUtils.sqlEscapeString(genreName);
                delete(c, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, selection);
            }
        }
    }

    /**
     * Applies the values at index i to entry i of updateUris, skipping null URIs and null values;
     * i advances on every entry so the two lists stay paired.
     */
    private static void updateRowsIndividually(Context c, List<Uri> updateUris, List<ContentValues> toUpdateArtistValues) {
        int i = 0;
        for (Uri id : updateUris) {
            if (id != null) {
                ContentValues cv = toUpdateArtistValues.get(i);
                if (cv != null) {
                    int changed = update(c, id, cv, null);
                    if (changed <= 0) {
                        // could not update this record!
                    }
                }
            }
            i++;
        }
    }
}
