/*
 * Keeps MediaStore playlists in step with wanted track lists and with playlist files found next to
 * music on storage, across three tables: the external playlists, a phoneStorage volume and the
 * external music_playlists. Track paths become audio ids through two static path caches, which
 * loadCaches fills lazily and drops whenever a media scan is running; each path lookup calls it
 * first. Wanted members travel as maps from audio id to play orders into syncMembers, which
 * deletes, renumbers and inserts member rows. After changing an external playlist, syncMembers
 * mirrors it into music_playlists through syncPlaylistMembers and syncHashedMembers. syncPlaylists
 * runs its steps in a fixed order: optional import of playlist files, optional removal of rows
 * whose files are gone, then matching music_playlists entries against the playlists.
 */
package com.valrezo.iSyncr;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrezo.automount.DeviceMatcher;
import com.valrezo.automount.DeviceProfile;
import com.valrezo.mediaWidget.ReceiverPrefs;
import com.valrezo.tools.CaseInsensitiveMap;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.Database.MediaStoreHelper;
import com.valrezo.tools.FileUtils;
import com.valrezo.tools.StorageHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static and unsynchronized, so the caches below are shared by every caller in the
 * process.
 */
public class PlaylistStore {

    /**
     * Playlist and audio tables of the phoneStorage volume; every use of them in this class sits
     * behind StorageHelper.canQueryPhoneStorage.
     */
    public static final Uri phonePlaylistsUri;
    public static final Uri phoneMediaUri;
    /**
     * Member rows of this table are keyed by audio_data_hashcode and carry the audio path in
     * audio_data, not an audio id.
     */
    public static final Uri externalMusicPlaylistsUri;
    /**
     * Projection of every column, so verifyPlaylistTracks can read _id, _data and name from
     * whichever playlist table it checks.
     */
    private static final String[] allColumns;

    static {
        allColumns = new String[]{"*"};
        phonePlaylistsUri = Uri.parse("content://media/phoneStorage/audio/playlists");
        phoneMediaUri = android.net.Uri.parse("content://media/phoneStorage/audio/media");
        externalMusicPlaylistsUri = Uri.parse("content://media/external/audio/music_playlists/");
    }


    /**
     * Path-to-audio-id map of the external audio table, built by loadCaches. null means not loaded
     * yet or dropped; loadCaches rebuilds it on its next call unless a scan is running.
     */
    private static CaseInsensitiveMap mediaIdsByPath = null;
    /**
     * Same map for the phoneStorage audio table, loaded only when phone storage can be queried;
     * paths containing /emmc/ are looked up here.
     */
    private static CaseInsensitiveMap emmcMediaIdsByPath = null;
    /**
     * Shared file filter that decides which files collectPlaylistFiles takes as playlist files.
     */
    private static PlaylistFileFilter playlistFileFilter = new PlaylistFileFilter();

    /**
     * Makes sure a row with this name exists in the external table and, if phone storage can be
     * queried, in the phone table too. The phone row is tried only after the external one exists;
     * the result is false when a needed row still cannot be found after inserting it.
     */
    public static boolean ensurePlaylist(Context context, String playlistName) {
        boolean hasPlaylist = ensurePlaylistRow(context, playlistName, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        if (hasPlaylist && StorageHelper.canQueryPhoneStorage(context)) {
            return ensurePlaylistRow(context, playlistName, phonePlaylistsUri);
        }
        return hasPlaylist;
    }

    /**
     * Empties the named playlist by deleting its member rows in the external table and, if
     * queryable, the phone table; the playlist rows themselves stay, unlike in
     * removePlaylistByName. A name not found in a table (id -1) skips that table.
     */
    public static void removePlaylist(Context context, String playlistName) {
        int id = findPlaylistId(context, playlistName, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        if (id >= 0) {
            deleteRows(context, Uri.withAppendedPath(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id + "/members"));
        }
        if (StorageHelper.canQueryPhoneStorage(context)) {
            id = findPlaylistId(context, playlistName, phonePlaylistsUri);
            if (id >= 0) {
                deleteRows(context, Uri.withAppendedPath(phonePlaylistsUri, id + "/members"));
            }
        }
    }

    /**
     * Makes the named playlist hold exactly the given tracks, in the set's iteration order, by
     * turning each path into an audio id and handing the id-to-orders maps to syncMembers. Items
     * whose path is not in the cache are skipped; a track listed more than once keeps one map
     * entry with several play orders. Both maps are consumed by syncMembers.
     */
    public static void replacePlaylistMembers(Context context, Set<SortableRow> media, String playlistName) {
        int phoneId = -1;
        int externalId = findPlaylistId(context, playlistName, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        Uri externalUri = Uri.withAppendedPath(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, externalId + "/members");
        // Loaded after the ids are looked up but before any path is resolved. During a scan this
        // leaves both caches null, so nothing resolves and syncMembers then deletes every current
        // member.
        loadCaches(context);
        Map<Long, List<Long>> externalMedia = new HashMap<Long, List<Long>>();
        if (StorageHelper.canQueryPhoneStorage(context)) {
            phoneId = findPlaylistId(context, playlistName, phonePlaylistsUri);

            Uri phoneUri = Uri.withAppendedPath(phonePlaylistsUri, phoneId + "/members");
            Map<Long, List<Long>> phoneMedia = new HashMap<Long, List<Long>>();
            // One counter shared by both playlists and advanced for every item, resolved or not,
            // so each playlist's orders keep the item's position in the whole set. Example: items
            // A on /emmc/, B elsewhere, C on /emmc/ give the phone playlist orders 0 and 2 and the
            // external one order 1.
            Long order = new Long(0L);
            Iterator<SortableRow> iterator = media.iterator();
            while (iterator.hasNext()) {
                SortableRow item = iterator.next();
                String key = item.name;
                // Paths containing /emmc/, in any case, resolve through the phone-storage cache
                // and go to the phone playlist. All others go to the external playlist. A cache
                // left null resolves no path.
                if (key.toLowerCase().contains("/emmc/")) {
                    Long audioId = emmcMediaIdsByPath == null ? null : (Long) emmcMediaIdsByPath.get(key);
                    // A null audioId finds no list, since null is never stored as a key, so an
                    // unresolved path only consumes an order.
                    List<Long> orders = phoneMedia.get(audioId);
                    if (orders != null) {
                        // The list is taken out and put back below, so a repeated track collects
                        // all its orders under one id.
                        phoneMedia.remove(audioId);
                    } else {
                        orders = new ArrayList<Long>();
                    }
                    orders.add(order);
                    if (audioId != null)
                        phoneMedia.put(audioId, orders);
                } else {
                    Long audioId = mediaIdsByPath == null ? null : (Long) mediaIdsByPath.get(key);
                    List<Long> orders = externalMedia.get(audioId);
                    if (orders != null) {
                        externalMedia.remove(audioId);
                    } else {
                        orders = new ArrayList<Long>();
                    }
                    orders.add(order);
                    if (audioId != null)
                        externalMedia.put(audioId, orders);
                }
                ++order;
            }
            syncMembers(context, phoneMedia, phoneUri, phoneId);
            syncMembers(context, externalMedia, externalUri, externalId);
        } else {
            // Without phone storage every path goes to the external playlist, and the counter
            // advances only for resolved paths, so orders run 0, 1, 2 without gaps.
            Long order = new Long(0L);
            Iterator<SortableRow> iterator = media.iterator();
            while (iterator.hasNext()) {
                SortableRow item = iterator.next();
                String path = item.name;
                if (path != null) {
                    Long audioId = mediaIdsByPath == null ? null : (Long) mediaIdsByPath.get(path);
                    if (audioId != null) {
                        List<Long> orders = externalMedia.get(audioId);
                        if (orders != null) {
                            externalMedia.remove(audioId);
                        } else {
                            orders = new ArrayList<Long>();
                        }
                        orders.add(order);
                        externalMedia.put(audioId, orders);
                        ++order;
                    }
                }
            }
            syncMembers(context, externalMedia, externalUri, externalId);
        }
    }

    /**
     * Number of paths in both caches together, after loading them; 0 while a scan is running,
     * because loadCaches leaves both caches null then.
     */
    public static int cachedTrackCount(Context context) {
        int result = 0;
        loadCaches(context);
        if (mediaIdsByPath != null) {
            result += mediaIdsByPath.size();
        }
        if (emmcMediaIdsByPath != null) {
            result += emmcMediaIdsByPath.size();
        }
        return result;
    }

    /**
     * Loads the caches first, so the answer reflects the audio tables as last read, not the file
     * system.
     */
    public static boolean hasCachedTrack(Context context, String fileUrl) {
        loadCaches(context);
        boolean exists = false;
        // Without phone storage, every path is checked against the external cache. A cache left
        // null (a scan running, or no audio rows in that store) holds no track.
        if (StorageHelper.canQueryPhoneStorage(context)) {
            if (fileUrl.toLowerCase().contains("/emmc/")) {
                exists = emmcMediaIdsByPath != null && emmcMediaIdsByPath.containsKey(fileUrl);
            } else {
                exists = mediaIdsByPath != null && mediaIdsByPath.containsKey(fileUrl);
            }
        } else {
            exists = mediaIdsByPath != null && mediaIdsByPath.containsKey(fileUrl);
        }
        return exists;
    }

    /**
     * Runs the maintenance steps chosen by the receiver preferences, calling
     * SyncEngine.ensureScannerIdle before each. Matching of music_playlists entries always runs
     * last, after any import and cleanup have changed the tables. The device profile is only
     * passed on to reconcilePlaylists.
     */
    public static void syncPlaylists(Context context) throws MediaScannerRunningError {
        DeviceProfile device = DeviceMatcher.getProfile();
        boolean autoClean = ReceiverPrefs.isAutoClean(context);
        if (ReceiverPrefs.isForcePlaylists(context)) {
            SyncEngine.ensureScannerIdle();
            scanPlaylistFiles(context);
        }
        if (autoClean) {
            SyncEngine.ensureScannerIdle();
            reconcilePlaylists(context, device);
        }
        SyncEngine.ensureScannerIdle();
        matchPlaylistFiles(context);
    }

    /**
     * Pairs every external playlist name with the music_playlists entries and lets
     * applyPlaylistChanges act on the pairs; does nothing when music_playlists cannot be queried.
     */
    public static void matchPlaylistFiles(Context context) {
        if (StorageHelper.canQueryPlaylists(context)) {
            List<PlaylistRecord> allMediaPlaylists = loadPlaylistNames(context);
            List<MediaPlaylist> allPlaylistFiles = loadPlaylistEntries(context);
            applyPlaylistChanges(context, allPlaylistFiles, allMediaPlaylists);
        }
    }

    /**
     * Returns oldAudioUrl unchanged when it is non-empty and not Unknown. Otherwise looks the song
     * up by exact title, first in phone storage and then in the external table, and returns the
     * best-ranked path.
     */
    public static String findTrackPath(Context context, String songTitle,
                                       String artistTitle, String albumTitle, String oldAudioUrl) {
        String audioUrl = null;
        // equals is case-sensitive, so only the exact spelling Unknown counts as no path; other
        // case forms are returned as they are.
        if (oldAudioUrl != null && oldAudioUrl.length() > 0 && (!oldAudioUrl.equals(("Unknown")))) {
            audioUrl = oldAudioUrl;
        } else {
            if (StorageHelper.canQueryPhoneStorage(context)) {
                audioUrl = findBestMatchPath(context, phoneMediaUri, songTitle, artistTitle, albumTitle);
                if (audioUrl != null) {
                    return audioUrl;
                }
            }
            audioUrl = findBestMatchPath(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    songTitle, artistTitle, albumTitle);
            if (audioUrl == null) {
                // An empty string rather than null marks a failed lookup, so this method never
                // returns null after a search.
                audioUrl = "";
            }
        }
        return audioUrl;
    }

    /**
     * With phone storage the import runs twice, first against the phone audio and playlist tables
     * with forcePhoneRead set, then against the external ones; otherwise only the external pass
     * runs.
     */
    private static void scanPlaylistFiles(Context context) throws MediaScannerRunningError {
        if (StorageHelper.canQueryPhoneStorage(context)) {
            importPlaylistsFrom(context, phoneMediaUri, phonePlaylistsUri, true);
            importPlaylistsFrom(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, false);
        } else {
            importPlaylistsFrom(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, false);
        }
    }

    /**
     * Finds playlist files in the directories of the chosen store's tracks and imports them into
     * playlistUri; the import is skipped when no file turns up.
     */
    private static void importPlaylistsFrom(Context context, Uri mediaUri, Uri playlistUri, boolean forcePhoneRead)
            throws MediaScannerRunningError {
        SyncEngine.ensureScannerIdle();
        List<File> files = new ArrayList<File>();
        collectPlaylistFiles(context, files, forcePhoneRead);
        if (files.size() > 0) {
            SyncEngine.ensureScannerIdle();
            importPlaylistFiles(context, files, mediaUri, playlistUri, forcePhoneRead);
        }
    }

    /**
     * Imports each file on its own: any exception is logged and the loop goes on with the next
     * file. A playlist is rewritten unless it already exists with a readable, non-empty _data file
     * and a member count equal to the file's number of distinct tracks.
     */
    private static void importPlaylistFiles(Context context, List<File> files, Uri mediaUri,
                                            Uri playlistUri, boolean forcePhoneRead) {
        for (File file : files) {
            try {
                // Called per file, so a cache left null because a scan was running is retried for
                // the next file; matchM3uLine reads the caches directly.
                loadCaches(context);
                Map<Long, List<Long>> media = new HashMap<Long, List<Long>>();
                readM3uEntries(context, file, media, mediaUri, forcePhoneRead);
                // A file whose lines resolve to no known track creates or changes nothing.
                if (media.size() > 0) {
                    String playlistName = file.getName();
                    // Drops the last four characters as the extension, and the copy target swaps
                    // every .plb in the path for .m3u. Example: /sdcard/Music/Road.plb gives name
                    // Road and target /sdcard/Music/Road.m3u.
                    playlistName = playlistName.substring(0, playlistName.length() - 4);
                    String targetPath = file.getAbsolutePath();
                    targetPath = targetPath.replaceAll("\\.plb", ".m3u");
                    boolean update = true;
                    // Looked up in playlistUri only, the table this pass fills.
                    int playlistId = findPlaylistId(context, playlistName, playlistUri);
                    if (playlistId >= 0) {
                        Uri path = Uri.withAppendedPath(playlistUri, "" + playlistId);
                        Integer size = null;
                        String currentPath = null;
                        // Reads the playlist's current _data path; a row without one is always
                        // rewritten.
                        Cursor cursor = MediaStoreHelper.query(context, path, new String[]{"_data"}, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                currentPath = cursor.getString(0);
                            }
                            cursor.close();
                        }
                        if (currentPath != null) {
                            cursor = MediaStoreHelper.query(context,
                                    Uri.withAppendedPath(playlistUri, playlistId + "/members"),
                                    new String[]{"audio_id", "play_order"}, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    // Set only when the playlist has at least one member, so an
                                    // empty playlist is always rewritten.
                                    size = cursor.getCount();
                                }
                                cursor.close();
                            }

                            // media.size() counts distinct audio ids, while the member count
                            // includes every repeat, so a file that lists a track twice never
                            // matches and is rewritten.
                            if (size != null && (media.size() == size)) {
                                File testFile = new File(currentPath);
                                if (testFile.exists() && testFile.length() > 0) {
                                    update = false;
                                }
                            }
                        }
                    }
                    if (update) {
                        updatePlaylistData(context, playlistName, playlistUri, file, targetPath, media);
                    }
                }
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }
        }
    }

    /**
     * Copies the playlist file to targetPath and, only when the copy reports success, points the
     * playlist's _data at the copy and syncs its members. A missing playlist is created through
     * ensurePlaylist, which covers the external table and, where possible, the phone table,
     * whichever playlistUri is being filled.
     */
    private static void updatePlaylistData(Context context, String playlistName, Uri playlistUri,
                                           File file, String targetPath, Map<Long, List<Long>> media) {
        if (FileUtils.copyFile(context, file.getAbsolutePath(), targetPath)) {
            int idLocal = findPlaylistId(context, playlistName, playlistUri);
            if (idLocal < 0) {
                ensurePlaylist(context, playlistName);
                // Looked up again because ensurePlaylist reports only success, not the new id.
                idLocal = findPlaylistId(context, playlistName, playlistUri);
            }
            if (idLocal >= 0) {
                ContentValues values = new ContentValues();
                // _data now names the copy, and that is the path a later import checks for
                // existence before skipping the rewrite.
                values.put("_data", targetPath);
                Uri path = Uri.withAppendedPath(playlistUri, "" + idLocal);
                MediaStoreHelper.update(context, path, values, null);
                syncMembers(context, media, Uri.withAppendedPath(playlistUri, idLocal + "/members"), idLocal);
            }
        }
    }

    /**
     * Fills media with audio id to play orders from a playlist file, one try per non-empty line
     * not starting with #. The order advances only when a line resolves, so orders are contiguous
     * from 0. A missing file leaves media empty; a read error ends reading and keeps what was
     * already gathered.
     */
    private static void readM3uEntries(Context context, File file, Map<Long, List<Long>> media,
                                       Uri mediaUri, boolean forcePhoneRead) {
        BufferedReader reader = null;
        int bufferSize = 8192;
        try {
            if (file.exists()) {
                String playlistDir = file.getParentFile().getAbsolutePath();
                reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file)), bufferSize);
                String line = reader.readLine();
                Long order = new Long(0L);
                while (line != null) {
                    if (line.length() > 0 && (line.charAt(0) != '#')
                            && matchM3uLine(context, line, playlistDir, media, order, mediaUri, forcePhoneRead)) {
                        ++order;
                    }
                    line = reader.readLine();
                }
            } else {
                reader = null;
            }
        } catch (IOException ioException) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioException) {
                }
            }
        }
    }

    /**
     * Resolves one playlist line to an audio id and appends order to that id's list in media;
     * returns true only when an id was found, which tells the caller to advance the order.
     * Trailing whitespace is trimmed, and lines shorter than three characters after trimming are
     * ignored.
     */
    private static boolean matchM3uLine(Context context, String line, String playlistDir,
                                        Map<Long, List<Long>> media, Long order, Uri mediaUri, boolean forcePhoneRead) {
        boolean result = false;
        int strLen = line.length();
        while (strLen > 0 && Character.isWhitespace(line.charAt(strLen - 1))) {
            --strLen;
        }
        if (strLen >= 3) {
            if (strLen < line.length()) {
                line = line.substring(0, strLen);
            }
            // Every entry that is not an absolute path is resolved against the playlist's directory,
            // with backslashes turned to slashes. Example: dir /sdcard/Music and line
            // "Album\song.mp3" give /sdcard/Music/Album/song.mp3.
            line = (line.startsWith("/") ? line : playlistDir + "/" + line).replace("\\", "/");
            // Collapses doubled slashes left by joining; a run of three becomes two, because
            // replace does not rescan its own output.
            line = line.replace("//", "/");
            File file = new File(line);
            // Only entries whose file exists are matched; a missing file yields false.
            if (file.exists()) {
                line = file.getAbsolutePath();
                line = line.replace("//", "/");
                Long id = null;
                // Outside forcePhoneRead, the external cache answers when it has the path; with
                // forcePhoneRead, the phone cache answers when it has it. Every other case queries
                // mediaUri for a row with exactly this _data, and a null cursor ends the match
                // with false.
                if (forcePhoneRead || !mediaIdsByPath.containsKey(line)) {
                    if (forcePhoneRead && (emmcMediaIdsByPath != null) && emmcMediaIdsByPath.containsKey(line)) {
                        id = (Long) emmcMediaIdsByPath.get(line);
                    } else {
                        String where = "_data = " + DatabaseUtils.sqlEscapeString(line);
                        Cursor cursor = MediaStoreHelper.query(context, mediaUri, new String[]{"_id"}, where);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    id = cursor.getLong(0);
                                }
                            } finally {
                                cursor.close();
                            }
                        } else {
                            return result;
                        }
                    }
                } else {
                    id = (Long) mediaIdsByPath.get(line);
                }
                // A repeated track gathers all its orders under one key; for example a file
                // listing X, Y, X gives X the orders 0 and 2 and Y the order 1.
                if (id != null) {
                    try {
                        List<Long> orders = media.get(id);
                        if (orders != null) {
                            media.remove(id);
                        } else {
                            orders = new ArrayList<Long>();
                        }
                        orders.add(order);
                        media.put(id, orders);
                        result = true;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lists playlist files in every directory holding a track of the chosen store and in all their
     * ancestors. The phone audio table is used when forcePhoneRead is set and phone storage can be
     * queried, the external table otherwise.
     */
    private static void collectPlaylistFiles(Context context, List<File> targetFiles, boolean forcePhoneRead) {
        List<String> audioPaths = new ArrayList<String>();
        if (StorageHelper.canQueryPhoneStorage(context) && forcePhoneRead) {
            collectPaths(context, audioPaths, phoneMediaUri);
        } else {
            collectPaths(context, audioPaths, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        }
        // Every directory that holds a track, plus all its ancestors
        Set<File> directories = new HashSet<File>();
        Iterator<String> iterator = audioPaths.iterator();
        while (iterator.hasNext()) {
            File dir = new File(iterator.next()).getParentFile();
            // add returns false for a directory already in the set, whose ancestors are then
            // already there too, so the climb stops early. Example: /sdcard/Music/A/x.mp3 adds A,
            // Music, /sdcard and /; a later /sdcard/Music/B/y.mp3 adds only B.
            while (directories.add(dir)) {
                dir = dir.getParentFile();
                if (dir == null) {
                    break;
                }
            }
        }
        Iterator<File> dirIterator = directories.iterator();
        while (dirIterator.hasNext()) {
            File dir = dirIterator.next();
            try {
                // listFiles returns null for a directory that cannot be read, which adds nothing;
                // any exception is also swallowed per directory.
                File[] files = dir.listFiles(playlistFileFilter);
                if (files != null) {
                    for (File file : files) {
                        targetFiles.add(file);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Among rows whose title equals songTitle exactly, returns the _data of the row whose artist
     * and album score highest against the wanted ones. A row replaces the best only with a
     * strictly higher rank, so on a tie the earliest row wins; null comes back when no row matches
     * the title or none ranks above -1.
     */
    private static String findBestMatchPath(Context context, Uri mediaUri, String songTitle,
                                            String artistTitle, String albumTitle) {
        String bestPath = null;
        int bestMatch = -1;
        String where = MediaStore.Audio.AudioColumns.TITLE + "=" + DatabaseUtils.sqlEscapeString(songTitle);
        Cursor cursor = MediaStoreHelper.query(context, mediaUri,
                new String[]{"artist", "album", "_id", "_data"}, where);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                do {
                    int rank = 0;
                    Thread.yield();
                    // A null artist and one stored as <unknown> in any case both become Unknown,
                    // so both forms are scored the same way; the album below is handled alike.
                    String candidateArtist = cursor.getString(cursor.getColumnIndex("artist"));
                    if (candidateArtist == null) {
                        candidateArtist = "Unknown";
                    } else if (candidateArtist.equalsIgnoreCase("<unknown>")) {
                        candidateArtist = "Unknown";
                    }
                    String candidateAlbum = cursor.getString(cursor.getColumnIndex("album"));
                    if (candidateAlbum == null) {
                        candidateAlbum = "Unknown";
                    } else if (candidateAlbum.equalsIgnoreCase("<unknown>")) {
                        candidateAlbum = "Unknown";
                    }
                    rank += TrackDatabase.matchScore(artistTitle, candidateArtist);
                    rank += TrackDatabase.matchScore(albumTitle, candidateAlbum);
                    if (rank > bestMatch) {
                        bestPath = cursor.getString(cursor.getColumnIndex("_data"));
                        bestMatch = rank;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return bestPath;
    }

    /**
     * Appends the _data of every row at uri to targetPaths; an empty or failed query adds nothing.
     */
    private static void collectPaths(Context context, List<String> targetPaths, Uri uri) {
        Cursor cursor = MediaStoreHelper.query(context, uri, new String[]{"_data"}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                do {
                    targetPaths.add(cursor.getString(cursor.getColumnIndex("_data")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Wraps each external playlist name in a PlaylistRecord, in cursor order; the list is empty
     * when the query fails or finds no rows.
     */
    private static List<PlaylistRecord> loadPlaylistNames(Context context) {
        List<PlaylistRecord> playlists = new ArrayList<PlaylistRecord>();
        Cursor cursor = MediaStoreHelper.query(context,
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"name"}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(0);
                    playlists.add(new PlaylistRecord(context, name));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return playlists;
    }

    /**
     * Wraps every music_playlists row, with its path, id and name, in a MediaPlaylist; empty when
     * the table cannot be queried or holds no rows.
     */
    private static List<MediaPlaylist> loadPlaylistEntries(Context context) {
        String[] projection = new String[]{"_data", "_id", "name"};
        List<MediaPlaylist> playlists = new ArrayList<MediaPlaylist>();
        if (StorageHelper.canQueryPlaylists(context)) {
            Cursor cursor = MediaStoreHelper.query(context, externalMusicPlaylistsUri, projection, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    playlists.add(new MediaPlaylist(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return playlists;
    }

    /**
     * Deletes playlist rows whose _data file is gone, in music_playlists, the external table and
     * the phone table where each can be queried. A dry pass over all of them runs first, and the
     * deleting pass follows only when some row still points at a non-empty file or a check threw.
     * So when every row with a path points at a missing file, nothing is deleted.
     */
    private static void reconcilePlaylists(Context context, DeviceProfile deviceProfile) {
        boolean cleaned = true;
        if (StorageHelper.canQueryPlaylists(context)) {
            // & is used instead of &&, so every table's dry check runs even after one has already
            // returned false.
            cleaned = true & verifyPlaylistTracks(context, externalMusicPlaylistsUri, true);
        }
        cleaned = cleaned & verifyPlaylistTracks(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, true);
        if (StorageHelper.canQueryPhoneStorage(context)) {
            cleaned = cleaned & verifyPlaylistTracks(context, phonePlaylistsUri, true);
        }
        if (!cleaned) {
            if (StorageHelper.canQueryPlaylists(context)) {
                verifyPlaylistTracks(context, externalMusicPlaylistsUri, false);
            }
            verifyPlaylistTracks(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, false);
            if (StorageHelper.canQueryPhoneStorage(context)) {
                verifyPlaylistTracks(context, phonePlaylistsUri, false);
            }
        }
    }

    /**
     * Checks the _data path of every row at uri: a path that is empty, names no file or names an
     * empty file counts as missing, and with dryRun false that row is deleted. Rows with a null
     * path are left alone. Returns false when any row points at an existing non-empty file or the
     * check throws; otherwise true, also for an empty table or a null cursor.
     */
    private static boolean verifyPlaylistTracks(Context context, Uri uri, boolean dryRun) {
        boolean cleaned = true;
        try {
            Cursor cursor = MediaStoreHelper.query(context, uri, allColumns, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int idCol = cursor.getColumnIndex("_id");
                        int dataCol = cursor.getColumnIndex("_data");
                        int nameCol = cursor.getColumnIndex("name");
                        cleaned = true;
                        do {
                            String path = cursor.getString(dataCol);
                            if (path != null) {
                                boolean hasPath = path.length() > 0;
                                boolean missing = !(hasPath && new File(path).exists()
                                        && (new File(path).length() > 0));
                                if (missing) {
                                    if (!dryRun) {
                                        String name = cursor.getString(nameCol);
                                        int id = cursor.getInt(idCol);
                                        Uri rowUri = ContentUris.withAppendedId(uri, id);
                                        //noinspection ConstantConditions
                                        MediaStoreHelper.delete(context, rowUri, null);
                                    }
                                } else {
                                    cleaned = false;
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            } else {
                cleaned = true;
            }
        } catch (Exception e) {
            cleaned = false;
        }
        return cleaned;
    }

    /**
     * For each external playlist where hasMembers is true, every music_playlists entry it matches
     * gets syncMembersFrom with it, and refreshPlaylistId is called when no entry matches.
     * Otherwise each matching entry gets deletePlaylist and is removed from playlistFiles, so
     * later playlists no longer see it.
     */
    private static void applyPlaylistChanges(Context context, List<MediaPlaylist> playlistFiles,
                                             List<PlaylistRecord> allPlaylists) {
        for (PlaylistRecord currentPlaylist : allPlaylists) {
            if (currentPlaylist.hasMembers(context)) {
                boolean found = false;
                // Iterating over a copy lets the other branch remove entries from playlistFiles
                // without disturbing a running loop.
                List<MediaPlaylist> filesCopy = new ArrayList<MediaPlaylist>(playlistFiles);
                for (MediaPlaylist currentFile : filesCopy) {
                    if (currentFile.matches(currentPlaylist)) {
                        found = true;
                        currentFile.syncMembersFrom(context, currentPlaylist);
                    }
                }
                if (!found) {
                    currentPlaylist.refreshPlaylistId(context);
                }
            } else {
                List<MediaPlaylist> filesCopy = new ArrayList<MediaPlaylist>(playlistFiles);
                for (MediaPlaylist currentFile : filesCopy) {
                    if (currentFile.matches(currentPlaylist)) {
                        currentFile.deletePlaylist(context);
                        playlistFiles.remove(currentFile);
                    }
                }
            }
        }
    }

    private static void deleteRows(Context context, Uri uri) {
        MediaStoreHelper.delete(context, uri, null);
    }

    /**
     * Drops both path caches; the next loadCaches call outside a scan re-reads the audio tables.
     */
    public static void clearCache() {
        mediaIdsByPath = null;
        emmcMediaIdsByPath = null;
    }

    /**
     * Builds each cache only when it is null and no media scan is running; a query with no rows
     * leaves that cache null, so it is retried on the next call. The second scan check clears both
     * caches even if they were just built, so any call made while a scan runs returns with both
     * caches null.
     */
    private static void loadCaches(Context context) {
        if (!MediaScanner.isScanInProgress()) {
            if (mediaIdsByPath == null) {
                Cursor cursor = MediaStoreHelper.query(context,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id"}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        mediaIdsByPath = new CaseInsensitiveMap();
                        do {
                            mediaIdsByPath.put(cursor.getString(0), cursor.getLong(1));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            if (StorageHelper.canQueryPhoneStorage(context) && (emmcMediaIdsByPath == null)) {
                String[] projection = new String[]{"_data", "_id"};
                Cursor cursor = MediaStoreHelper.query(context, phoneMediaUri, projection, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        emmcMediaIdsByPath = new CaseInsensitiveMap();
                        do {
                            emmcMediaIdsByPath.put(cursor.getString(0), cursor.getLong(1));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
        if (MediaScanner.isScanInProgress()) {
            clearCache();
        }
    }

    /**
     * Inserts a row holding only the name when none exists, finds it again by name and sets its
     * _data column to null. Returns false only when the row still cannot be found after the
     * insert; an existing row is left untouched.
     */
    private static boolean ensurePlaylistRow(Context context, String playlistName, Uri uri) {
        boolean hasPlaylist = true;
        long playlistId = findPlaylistId(context, playlistName, uri);
        if (playlistId < 0) {
            ContentValues values = new ContentValues(1);
            values.put("name", playlistName);
            MediaStoreHelper.insert(context, uri, values);
            playlistId = findPlaylistId(context, playlistName, uri);
            if (playlistId >= 0) {
                values = new ContentValues(1);
                values.put("_data", (String) null);
                MediaStoreHelper.update(context, uri, values, "_id = " + playlistId);
            } else {
                hasPlaylist = false;
            }
        }
        return hasPlaylist;
    }

    /**
     * Name of the row with this _id at uri, or an empty string when there is none; callers test
     * its length.
     */
    private static String getPlaylistName(Context context, long playlistId, Uri uri) {
        String playlistName = "";
        Cursor cursor = MediaStoreHelper.query(context, uri, new String[]{"name"}, "_id = " + playlistId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                playlistName = cursor.getString(0);
            }
            cursor.close();
        }
        return playlistName;
    }

    /**
     * Id of the first row at uri whose name equals playlistName, or -1 when there is none. The
     * name passes through sqlEscapeString, so quotes in it are matched literally. The id is read
     * as an int.
     */
    public static int findPlaylistId(Context context, String playlistName, Uri uri) {
        String where = "name = " + DatabaseUtils.sqlEscapeString(playlistName);
        int playlistId = -1;
        Cursor cursor = MediaStoreHelper.query(context, uri, new String[]{"_id"}, where);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                playlistId = cursor.getInt(0);
            }
            cursor.close();
        }
        return playlistId;
    }

    // Reconciles the members of a music_playlists entry, keyed by data hash, with the wanted play orders
    private static void syncHashedMembers(Context context, Map<Long, PlaylistTrackSet> hashedTracks, Long playlistId) {
        // Reads the entry's member rows as data hash to play orders, diffs them against
        // hashedTracks in the same steps syncMembers uses for audio ids, and applies deletes, then
        // play-order updates, then inserts carrying audio_data, play_order and the hash.
        // hashedTracks is consumed: matched entries leave it, and what remains is inserted.
        Uri uri = Uri.withAppendedPath(externalMusicPlaylistsUri, playlistId + "/members");
        String[] projection = new String[]{"audio_data_hashcode", "play_order"};
        Map<Long, List<Long>> existing = new HashMap<Long, List<Long>>();
        Cursor cursor = MediaStoreHelper.query(context, uri, projection, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Long dataHash = cursor.getLong(0);
                    Long playOrder = cursor.getLong(1);
                    List<Long> orders;
                    if (existing.containsKey(dataHash)) {
                        orders = existing.get(dataHash);
                        orders.add(playOrder);
                        existing.remove(dataHash);
                    } else {
                        orders = new ArrayList<Long>();
                        orders.add(playOrder);
                    }
                    existing.put(dataHash, orders);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        List<ContentValues> updateValues = new ArrayList<ContentValues>();
        List<String> updateWhereClauses = new ArrayList<String>();
        List<String> deleteWhereClauses = new ArrayList<String>();

        // A shallow copy to iterate over: the order lists are shared, so removals below also
        // change the lists held in existing.
        Map<Long, List<Long>> existingOriginal = new HashMap<Long, List<Long>>(existing);
        for (Long hash : existingOriginal.keySet()) {
            if (hashedTracks.containsKey(hash)) {
                List<Long> existingOrders = existingOriginal.get(hash);
                PlaylistTrackSet currentCheckItem = hashedTracks.get(hash);
                // The same three cases as syncMembers: more rows than wanted orders, fewer, or
                // equally many.
                if (existingOrders.size() > currentCheckItem.playOrders.size()) {
                    List<Long> currentMembersCopy = new ArrayList<Long>(currentCheckItem.playOrders);
                    for (Long currentOrder : currentMembersCopy) {
                        if (existingOrders.contains(currentOrder)) {
                            existingOrders.remove(currentOrder);
                            currentCheckItem.playOrders.remove(currentOrder);
                        }
                    }
                    if (currentCheckItem.playOrders.size() > 0) {
                        for (Long currentOrder : currentCheckItem.playOrders) {
                            Long oldOrder = existingOrders.get(0);
                            existingOrders.remove(0);
                            ContentValues values = new ContentValues();
                            values.put("play_order", currentOrder);
                            updateValues.add(values);
                            String whereClause = "audio_data_hashcode = " + hash;
                            updateWhereClauses.add(whereClause + " AND play_order = " + oldOrder);
                        }
                    }
                    for (Long currentOrder : existingOrders) {
                        String whereClause = "audio_data_hashcode = " + hash;
                        deleteWhereClauses.add(whereClause + " AND play_order = " + currentOrder);
                    }
                    hashedTracks.remove(hash);
                } else if (currentCheckItem.playOrders.size() > existingOrders.size()) {
                    List<Long> currentMembersCopy = new ArrayList<Long>(currentCheckItem.playOrders);
                    for (Long currentOrder : currentMembersCopy) {
                        if (existingOrders.contains(currentOrder)) {
                            existingOrders.remove(currentOrder);
                            currentCheckItem.playOrders.remove(currentOrder);
                        }
                    }
                    if (existing.size() > 0) {
                        for (Long oldOrder : existingOrders) {
                            Long newOrder = currentCheckItem.playOrders.get(0);
                            currentCheckItem.playOrders.remove(0);
                            ContentValues values = new ContentValues();
                            values.put("play_order", newOrder);
                            updateValues.add(values);
                            String whereClause = "audio_data_hashcode = " + hash;
                            updateWhereClauses.add(whereClause + " AND play_order = " + oldOrder);
                        }
                    }
                    hashedTracks.remove(hash);
                    // The remaining wanted orders go into a fresh set with the same path, so the
                    // insert step below adds them.
                    PlaylistTrackSet set = new PlaylistTrackSet(new SyncEngine());
                    set.audioData = currentCheckItem.audioData;
                    set.playOrders = currentCheckItem.playOrders;
                    hashedTracks.put(hash, set);
                } else {
                    List<Long> currentMembersCopy = new ArrayList<Long>(currentCheckItem.playOrders);
                    for (Long currentOrder : currentMembersCopy) {
                        if (existingOrders.contains(currentOrder)) {
                            existingOrders.remove(currentOrder);
                            currentCheckItem.playOrders.remove(currentOrder);
                        }
                    }
                    if (currentCheckItem.playOrders.size() > 0) {
                        for (Long currentOrder : currentCheckItem.playOrders) {
                            Long oldOrder = existingOrders.get(0);
                            existingOrders.remove(0);
                            ContentValues values = new ContentValues();
                            values.put("play_order", currentOrder);
                            updateValues.add(values);
                            String whereClause = "audio_data_hashcode = " + hash;
                            updateWhereClauses.add(whereClause + " AND play_order = " + oldOrder);
                        }
                    }
                    hashedTracks.remove(hash);
                }
            } else {
                existing.remove(hash);
                String whereClause = "audio_data_hashcode = " + hash;
                deleteWhereClauses.add(whereClause);
            }
        }
        if (deleteWhereClauses.size() > 0) {
            MediaStoreHelper.deleteBatch(context, uri, deleteWhereClauses);
        }
        if (updateWhereClauses.size() > 0) {
            MediaStoreHelper.updateBatchSelections(context, uri, updateValues, updateWhereClauses);
        }
        // Whatever is left in hashedTracks has no row yet; one row per remaining play order is
        // inserted.
        if (hashedTracks.size() > 0) {
            List<ContentValues> insertValues = new ArrayList<ContentValues>();
            for (Long hash : hashedTracks.keySet()) {
                PlaylistTrackSet currentSet = hashedTracks.get(hash);
                for (Long playOrder : currentSet.playOrders) {
                    ContentValues values = new ContentValues();
                    values.put("audio_data", currentSet.audioData);
                    values.put("play_order", playOrder);
                    values.put("audio_data_hashcode", hash);
                    insertValues.add(values);
                }
            }
            MediaStoreHelper.bulkInsert(context, uri, insertValues);
        }
    }

    // Reconciles the members at uri, keyed by audio id, with the wanted play orders
    private static void syncMembers(Context context, Map<Long, List<Long>> media, Uri uri, long playlistId) {
        // media is consumed: an id whose rows are fully matched or renumbered leaves it, so on
        // return it holds only the orders that were inserted. Its size also decides whether
        // music_playlists is synced below.
        Cursor cursor = MediaStoreHelper.query(context, uri, new String[]{"audio_id", "play_order"}, null);
        // Current rows grouped as audio id to play orders; a track that appears twice in the
        // playlist has two orders.
        Map<Long, List<Long>> existing = new HashMap<Long, List<Long>>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Long audioId = cursor.getLong(0);
                    Long playOrder = cursor.getLong(1);
                    if (existing.containsKey(audioId)) {
                        List<Long> orders = existing.get(audioId);
                        orders.add(playOrder);
                        existing.remove(audioId);
                        existing.put(audioId, orders);
                    } else {
                        List<Long> orders = new ArrayList<Long>();
                        orders.add(playOrder);
                        existing.put(audioId, orders);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        List<ContentValues> wantUpdate = new ArrayList<ContentValues>();
        List<String> wantUpdateWhere = new ArrayList<String>();
        List<String> wantDelete = new ArrayList<String>();
        Map<Long, List<Long>> existingCopy = new HashMap<Long, List<Long>>(existing);
        // Each existing id is diffed in steps: orders present on both sides are dropped as already
        // right, leftover wanted orders are moved onto leftover rows by updating play_order,
        // remaining rows are deleted and remaining wanted orders are inserted. An id that is not
        // wanted at all has all its rows deleted.
        for (Long audioId : existingCopy.keySet()) {
            if (media.containsKey(audioId)) {
                List<Long> existingOrders = existingCopy.get(audioId);
                List<Long> wantedOrders = media.get(audioId);
                // Example: rows [1, 2, 4] and wanted [2]: 2 matches, nothing is left to move, and
                // the rows at 1 and 4 are deleted.
                if (existingOrders.size() > wantedOrders.size()) {
                    List<Long> wantedOrdersCopy = new ArrayList<Long>(wantedOrders);
                    for (Long order : wantedOrdersCopy) {
                        if (existingOrders.contains(order)) {
                            existingOrders.remove(order);
                            wantedOrders.remove(order);
                        }
                    }
                    if (wantedOrders.size() > 0) {
                        for (Long order : wantedOrders) {
                            Long oldPlayOrder = existingOrders.get(0);
                            // remove(0) removes by index, unlike remove(order) above, where order
                            // is a Long and the matching value is removed.
                            existingOrders.remove(0);
                            ContentValues values = new ContentValues();
                            values.put("play_order", order);
                            wantUpdate.add(values);
                            String whereClause = "audio_id = " + audioId;
                            wantUpdateWhere.add(whereClause + " AND play_order = " + oldPlayOrder);
                        }
                    }
                    for (Long order : existingOrders) {
                        String whereClause = "audio_id = " + audioId;
                        wantDelete.add(whereClause + " AND play_order = " + order);
                    }
                    media.remove(audioId);
                } else if (wantedOrders.size() > existingOrders.size()) {
                    List<Long> wantedOrdersCopy = new ArrayList<Long>(wantedOrders);
                    for (Long order : wantedOrdersCopy) {
                        if (existingOrders.contains(order)) {
                            existingOrders.remove(order);
                            wantedOrders.remove(order);
                        }
                    }
                    if (existing.size() > 0) {
                        for (Long order : existingOrders) {
                            Long newOrder = wantedOrders.get(0);
                            wantedOrders.remove(0);
                            ContentValues values = new ContentValues();
                            values.put("play_order", newOrder);
                            wantUpdate.add(values);
                            String whereClause = "audio_id = " + audioId;
                            wantUpdateWhere.add(whereClause + " AND play_order = " + order);
                        }
                    }
                    media.remove(audioId);
                    media.put(audioId, wantedOrders);
                } else {
                    List<Long> wantedOrdersCopy = new ArrayList<Long>(wantedOrders);
                    for (Long order : wantedOrdersCopy) {
                        if (existingOrders.contains(order)) {
                            existingOrders.remove(order);
                            wantedOrders.remove(order);
                        }
                    }
                    if (wantedOrders.size() > 0) {
                        for (Long order : wantedOrders) {
                            Long oldPlayOrder = existingOrders.get(0);
                            existingOrders.remove(0);
                            ContentValues values = new ContentValues();
                            values.put("play_order", order);
                            wantUpdate.add(values);
                            String whereClause = "audio_id = " + audioId;
                            wantUpdateWhere.add(whereClause + " AND play_order = " + oldPlayOrder);
                        }
                    }
                    media.remove(audioId);
                }
            } else {
                existing.remove(audioId);
                String whereClause = "audio_id = " + audioId;
                wantDelete.add(whereClause);
            }
        }
        // Deletes run before updates, so a delete clause, which names an audio id and a play
        // order, cannot hit a row that an update has just given a new play order; inserts come
        // last.
        if (wantDelete.size() > 0) {
            MediaStoreHelper.deleteBatch(context, uri, wantDelete);
        }
        if (wantUpdateWhere.size() > 0) {
            MediaStoreHelper.updateBatchSelections(context, uri, wantUpdate, wantUpdateWhere);
        }
        if (media.size() > 0) {
            List<ContentValues> insertValues = new ArrayList<ContentValues>();
            for (Long audioId : media.keySet()) {
                List<Long> orders = media.get(audioId);
                for (Long order : orders) {
                    ContentValues values = new ContentValues();
                    values.put("play_order", order);
                    values.put("audio_id", audioId);
                    insertValues.add(values);
                }
            }
            // A failed insert is ignored, but media is not emptied, so the music_playlists sync
            // below still runs.
            try {
                MediaStoreHelper.bulkInsert(context, uri, insertValues);
            } catch (Exception e) {
            }
        }
        // Only after a real change to an external playlist is the matching music_playlists entry
        // brought in line: the steps below read playlistId in the external tables, where a phone
        // playlist's id names another playlist. The name comes from the external playlist table,
        // and the entry is exported first if missing.
        if ((wantDelete.size() > 0 || wantUpdateWhere.size() > 0 || media.size() > 0)
                && uri.toString().startsWith(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI.toString())
                && StorageHelper.canQueryPlaylists(context)) {
            String playlistName = getPlaylistName(context, playlistId, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
            long externalId = -1L;
            if (playlistName.length() > 0) {
                externalId = findPlaylistId(context, playlistName, externalMusicPlaylistsUri);
            }
            if (externalId < 0L) {
                exportPlaylist(context, playlistId);
                externalId = findPlaylistId(context, playlistName, externalMusicPlaylistsUri);
            }
            // Skipped when no entry can be found even after the export.
            if (externalId > -1L) {
                syncPlaylistMembers(context, playlistId, externalId);
            }
        }
    }

    /**
     * Copies the members of external playlist localId into music_playlists entry externalId. Each
     * member's path, data hash and play order are read from the standard members URI, grouped by
     * hash and handed to syncHashedMembers. A playlist with no members leaves the entry's members
     * untouched.
     */
    public static void syncPlaylistMembers(Context context, long localId, long externalId) {
        Map<Long, PlaylistTrackSet> current = new HashMap<Long, PlaylistTrackSet>();
        String[] projection = new String[]{"_data", "_data_hashcode", "play_order"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", localId);
        Cursor cursor = MediaStoreHelper.query(context, uri, projection, null);
        Long maxPlayOrder = -1L;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String audioData = cursor.getString(0);
                    Long dataHash = cursor.getLong(1);
                    Long playOrder = cursor.getLong(2);
                    if (playOrder > maxPlayOrder) {
                        maxPlayOrder = playOrder;
                    }
                    PlaylistTrackSet set;
                    if (current.containsKey(dataHash)) {
                        set = current.get(dataHash);
                        // A later row with the same hash but a different path is ignored; only
                        // rows repeating the first path add their orders.
                        if (set.audioData.equals(audioData)) {
                            set.addPlayOrder(playOrder);
                        }
                        current.remove(dataHash);
                    } else {
                        set = new PlaylistTrackSet(new SyncEngine());
                        set.audioData = audioData;
                        set.addPlayOrder(playOrder);
                    }
                    current.put(dataHash, set);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (current.size() > 0) {
            Map<Long, PlaylistTrackSet> currentCopy = new HashMap<Long, PlaylistTrackSet>(current);
            for (long dataHash : currentCopy.keySet()) {
                PlaylistTrackSet set = currentCopy.get(dataHash);
                // Every set gets the same value, the highest play order across the whole playlist;
                // for orders 0 to 9 that is 9.
                set.setMaxPlayOrder(maxPlayOrder);
                current.remove(dataHash);
                current.put(dataHash, set);
            }
            syncHashedMembers(context, current, externalId);
        }
    }

    /**
     * Number of rows at uri, or 0 when the query fails or finds none.
     */
    public static long countMembers(Context context, Uri uri) {
        long count = 0L;
        Cursor cursor = MediaStoreHelper.query(context, uri, new String[]{"audio_id"}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Creates a music_playlists row carrying the external playlist's name and _data path and
     * returns its URI, or null when the playlist has no name. No check is made for an existing
     * entry with the same name.
     */
    public static Uri exportPlaylist(Context context, long localId) {
        String playlistName = getPlaylistName(context, localId, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        String currentUrl = "";
        Cursor cursor = MediaStoreHelper.query(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "_id = " + localId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                currentUrl = cursor.getString(0);
            }
            cursor.close();
        }
        Uri path = null;
        if (playlistName.length() > 0) {
            ContentValues values = new ContentValues();
            values.put("name", playlistName);
            values.put("_data", currentUrl);
            path = MediaStoreHelper.insert(context, externalMusicPlaylistsUri, values);
        }
        return path;
    }

    /**
     * Deletes the named playlist row itself from the external table, then from the phone and
     * music_playlists tables where each can be queried. deleteRowById ignores negative ids, so a
     * name missing from a table deletes nothing there.
     */
    public static void removePlaylistByName(Context context, String playlistName) {
        int id = findPlaylistId(context, playlistName, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        if (id > -1) {
            deleteRowById(context, id, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        }
        if (StorageHelper.canQueryPhoneStorage(context)) {
            id = findPlaylistId(context, playlistName, phonePlaylistsUri);
            if (id > -1) {
                deleteRowById(context, id, phonePlaylistsUri);
            }
        }
        if (StorageHelper.canQueryPlaylists(context)) {
            id = findPlaylistId(context, playlistName, externalMusicPlaylistsUri);
            if (id >= -1) {
                deleteRowById(context, id, externalMusicPlaylistsUri);
            }
        }
    }

    /**
     * Deletes the row at uri/id; negative ids are skipped and a failing delete is ignored.
     */
    private static void deleteRowById(Context context, int id, Uri uri) {
        if (id >= 0) {
            try {
                Uri path = Uri.withAppendedPath(uri, "" + id);
                //noinspection ConstantConditions
                MediaStoreHelper.delete(context, path, null);
            } catch (Exception e) {
            }
        }
    }
}
