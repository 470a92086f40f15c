/*
 * Keeps smart playlists and per-track play, skip and rating statistics in step with the device
 * media store. refreshLibrary runs the full pass: a one-time SyncFileManager sync, a tag update,
 * matching stored rating records to media store rows, then rebuilding every loaded live playlist.
 * syncRatings and updateTrackStats rebuild only the playlists whose limit or rules touch the
 * changed field. A rebuild turns each playlist's rules into SQL over TrackDatabase, orders the
 * hits with SortableRow keys, applies the limit and writes members through PlaylistStore.
 * ensureScannerIdle is called between steps and throws MediaScannerRunningError while MediaScanner
 * reports a scan, and every TrackDatabase use sits between acquire and release.
 */
package com.valrezo.iSyncr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.valrezo.mediaWidget.RatingsFileManager;
import com.valrezo.shared.Track;
import com.valrezo.shared.TrackInfo;
import com.valrezo.tools.Database.MediaStoreHelper;
import com.valrezo.tools.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SyncEngine {
    /**
     * Set only after SyncFileManager.sync(false) returns without throwing, so a failed first
     * attempt is retried on the next initialize call; nothing in this class sets it back to false.
     */
    private static boolean initialized = false;
    /**
     * Computed once at class load by parsing the SDK string as a float; it gates the podcast and
     * bookmark columns written in queueTrackUpdate.
     */
    private static final boolean hasFroyoOrLater = Float.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO;

    /**
     * Checkpoint used between steps: it throws while a scan is running so the caller unwinds,
     * otherwise it calls Thread.yield before returning.
     */
    public static void ensureScannerIdle() throws MediaScannerRunningError {
        if (MediaScanner.isScanInProgress())
            throw new MediaScannerRunningError();
        Thread.yield();
    }

    /**
     * For callers that cannot handle errors: any exception from initialize is dropped, and only
     * the initialized flag shows whether the one-time sync finished.
     */
    public static void initializeQuietly(Context context) {
        try {
            SyncEngine.initialize(context);
        } catch (Exception ignored) {
        }
    }

    public static void refreshLibrary(Context context, String additionalPath) {
        try {
            // Each ensureScannerIdle between steps stops this block as soon as a scan is seen, and
            // the remaining steps wait for a later refresh.
            try {
                SyncEngine.ensureScannerIdle();

                SyncEngine.initialize(context);

                SyncEngine.ensureScannerIdle();

                // Runs before rescanMediaFiles, which reads title, artist and album from the same
                // external audio table when matching records.
                MediaStoreHelper.updateTags(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

                SyncEngine.ensureScannerIdle();

                // Stored rating records are merged into TrackDatabase before the playlist rebuild,
                // so the rebuild queries see the new counts.
                rescanMediaFiles(context, additionalPath);

                SyncEngine.ensureScannerIdle();

                // Filter type 0 keeps every loaded live playlist, clears the PlaylistStore cache
                // and prunes tracks missing from that cache.
                SyncEngine.syncPlaylists(context, 0);

                SyncEngine.ensureScannerIdle();
            } catch (Exception ignored) {

            }

            // A separate try, so the PlaylistStore sync is still attempted when a step in the
            // first block throws.
            try {
                SyncEngine.ensureScannerIdle();

                PlaylistStore.syncPlaylists(context);
            } catch (Exception ignored) {

            }

            // Reached after both inner blocks have run, whether or not their steps succeeded.
            SyncNotification.cancelSyncNotification(context);
        } catch (MediaScannerRunningError ignored) {
        }
    }

    private static void initialize(Context context) {
        if (!initialized) {
            try {
                // On failure the flag stays false, so the next call repeats this sync.
                new SyncFileManager(context).sync(false);
                initialized = true;
            } catch (Exception ignored) {
            }
        }
    }

    public static void syncRatings(Context context, String trackGuid, final String trackName, final String artistName, final Long timeStamp) throws IOException, ParserConfigurationException, SAXException {
        try {
            // Filter type 1 keeps only live playlists limited by rating or with a rule on the
            // rating field; a scan in progress cancels the rebuild quietly.
            syncPlaylists(context, 1);
        } catch (MediaScannerRunningError ignored) {
        }
    }

    public static void updateTrackStats(Context context, final Track track, final int addCount, final boolean isSkip, final Long timeStamp) throws IOException, ParserConfigurationException, SAXException {
        try {
            // The counters are written first so the rebuild below queries the updated values.
            applyTrackStats(context, track, isSkip, addCount, timeStamp);

            // A call with isSkip true and addCount above zero updates both counters but rebuilds
            // only the skip-related playlists (type 3).
            if (isSkip) {
                SyncEngine.syncPlaylists(context, 3);
            } else {
                SyncEngine.syncPlaylists(context, 2);
            }
        } catch (MediaScannerRunningError ignored) {
        }
    }

    /**
     * Loads the live playlist definitions, drops those unrelated to filterType, and rebuilds the
     * rest; nothing happens when none load or all are filtered out.
     */
    private static void syncPlaylists(Context context, int filterType) throws MediaScannerRunningError, IOException, ParserConfigurationException, SAXException {
        SyncEngine.ensureScannerIdle();

        List<Playlist> playlists = new ArrayList<Playlist>();
        LiveListsStore.loadLiveLists(context, playlists);

        SyncEngine.ensureScannerIdle();

        if (playlists.size() > 0) {
            filterPlaylistsByField(playlists, filterType);

            if (playlists.size() > 0)
                syncPlaylistEntries(context, playlists, filterType);
        }
    }

    /**
     * Read-modify-write of the counters for one track, keyed by its resolved path and done under
     * the TrackDatabase lock. Example: a stored _skipcount of 4 and a skip writes 5 with
     * _skippedDate set to the timestamp; a stored _playcount of 10 with addCount 2 writes 12. A
     * missing row reads as count 0. When isSkip is false and addCount is 0, an empty update is
     * still attempted. Any exception is dropped and the lock is released in finally.
     */
    public static void applyTrackStats(Context context, final Track track, final boolean isSkip, final int addCount, final Long timestamp) {
        TrackDatabase.acquire();
        try {
            // Every lookup, the update and the insert below use this path as the row key.
            String trackPath = PlaylistStore.findTrackPath(context, track.getTrack(), track.getArtist(), track.getAlbum(), track.getSongPath());

            ContentValues values = new ContentValues();
            if (isSkip) {
                String[] columns = new String[]{"_skipcount"};
                Long count = 0L;

                // sqlEscapeString quotes the path, so quotes inside it stay part of the literal in
                // the where clause.
                Cursor c = TrackDatabase.querySongs(context, columns, "_path = " + DatabaseUtils.sqlEscapeString(trackPath));
                if (c != null) {
                    if (c.moveToFirst())
                        count = c.getLong(0);

                    c.close();
                }
                values.put("_skipcount", count + 1L);
                values.put("_skippedDate", timestamp);
            }
            if (addCount > 0) {
                String[] columns = new String[]{"_playcount"};
                Long count = 0L;

                Cursor c = TrackDatabase.querySongs(context, columns, "_path = " + DatabaseUtils.sqlEscapeString(trackPath));
                if (c != null) {
                    if (c.moveToFirst())
                        count = c.getLong(0);

                    c.close();
                }

                values.put("_playcount", count + addCount);
                values.put("_playedDate", timestamp);
            }

            // When the update reports failure, the row is treated as absent and inserted with the
            // identity columns added to the counters already in values.
            if (!TrackDatabase.update(context, trackPath, values)) {
                values.put("_path", trackPath);
                values.put("_name", track.getTrack());
                values.put("_artist", track.getArtist());
                values.put("_album", track.getAlbum());
                TrackDatabase.insert(context, values);
            }
        } catch (Exception ignored) {
        } finally {
            TrackDatabase.release();
        }
    }

    /**
     * For each playlist, optional rules are joined with OR and required rules with AND. Optional
     * hits fill a TreeMap whose keys order rows by the limit field and whose values order them for
     * display. Required hits either fill the map themselves, when there are no optional rules, or
     * narrow it to rows also matched by the required query. The first limit keys are taken,
     * reordered by their display values, and written as the playlist members; an empty map removes
     * the playlist.
     */
    private static void syncPlaylistEntries(Context context, List<Playlist> playlists, int filterType) throws MediaScannerRunningError {
        // Only a full refresh clears the cache; a field-specific rebuild reuses it.
        if (filterType == 0)
            PlaylistStore.clearCache();

        SyncEngine.ensureScannerIdle();

        // One lock covers all playlists, and the finally releases it even when ensureScannerIdle
        // throws mid-loop.
        TrackDatabase.acquire();
        try {
            for (final Playlist playlist : playlists) {
                // TreeMap key order comes from SortableRow.compareTo; two keys that compare equal
                // collapse into one entry, the later row winning.
                Map<SortableRow, SortableRow> mediaFiles = new TreeMap<SortableRow, SortableRow>();
                final List<FilterCondition> rules = playlist.items;
                List<FilterCondition> requiredRules = new ArrayList<FilterCondition>();
                List<FilterCondition> optionalRules = new ArrayList<FilterCondition>();

                // Optional rules are prepended, so their OR clause is built in reverse order,
                // which does not change an OR result; required rules keep their order.
                for (FilterCondition rule : rules) {
                    // A between rule whose value has no dash, or more than one, is skipped.
                    if (rule.operation.equals("between") && rule.value.split("-").length != 2)
                        continue;
                    if (rule.required)
                        requiredRules.add(rule);
                    else
                        optionalRules.add(0, rule);
                }

                String columnName = TrackDatabase.toColumnName(playlist.sortBy);
                int sortType = TrackDatabase.getFieldType(columnName);
                boolean sortOrder = playlist.ascending;
                String limitField = TrackDatabase.toColumnName(playlist.limitBy);
                int limitFieldType = TrackDatabase.getFieldType(limitField);
                boolean limitAscending = TrackDatabase.isLimitAscending(playlist.limitBy);
                // Cursor layout read by index below: 0 path, 1 limit field, 2 sort field, 3 and 4
                // artist, 5 track number; changing this order means changing every getter index.
                String[] columns = new String[]{"_path", limitField, columnName, "_artist", "_artist", "_trackNumber"};
                // The display key has four values: the sort field, which follows
                // playlist.ascending, then artist, artist and track number, the last sortColCount
                // - 1 of them ascending.
                int sortColCount = 4;
                String optionalConditions = "";
                String requiredConditions = "";
                // Besides sizing the OR join, numRules later decides whether required matches fill
                // the map or filter it.
                int numRules = optionalRules.size();
                if (numRules > 0) {
                    int rule = 0;
                    for (final FilterCondition ruleObject : optionalRules) {
                        // Example: field mapped to col, operation contains, value 50% becomes col
                        // LIKE '%50_%', since a literal % is turned into the single-character
                        // wildcard _ before wrapping.
                        optionalConditions += TrackDatabase.toColumnName(ruleObject.field);

                        if (ruleObject.operation.equals("contains")) {
                            optionalConditions += " LIKE " + DatabaseUtils.sqlEscapeString("%" + ruleObject.value.replace("%", "_") + "%");
                        } else if (ruleObject.operation.equals("isNot")) {
                            optionalConditions += " != " + DatabaseUtils.sqlEscapeString(ruleObject.value);
                        } else if (ruleObject.operation.equals("is")) {
                            optionalConditions += " = " + DatabaseUtils.sqlEscapeString(ruleObject.value);
                        } else if (ruleObject.operation.equals("isGreater")) {
                            optionalConditions += " > " + DatabaseUtils.sqlEscapeString(ruleObject.value);
                        } else if (ruleObject.operation.equals("isLess")) {
                            optionalConditions += " < " + DatabaseUtils.sqlEscapeString(ruleObject.value);
                        } else if (ruleObject.operation.equals("doesNotContain")) {
                            optionalConditions += " NOT LIKE " + DatabaseUtils.sqlEscapeString("%" + ruleObject.value.replace("%", "_") + "%");
                        } else if (ruleObject.operation.equals("between")) {
                            // Example: value 1990-1999 splits into 1990 and 1999 and yields col
                            // BETWEEN '1990' AND '1999'.
                            String[] bounds = ruleObject.value.split("-");
                            if (bounds.length != 2)
                                continue;

                            optionalConditions += " BETWEEN " + DatabaseUtils.sqlEscapeString(bounds[0]) + " AND " + DatabaseUtils.sqlEscapeString(bounds[1]);
                        }

                        // The separator is added after every clause but the last, so three rules
                        // give a OR b OR c.
                        if (rule + 1 < numRules) {
                            optionalConditions += " OR ";
                        }
                        ++rule;
                    }

                    Cursor c = TrackDatabase.querySongs(context, columns, optionalConditions);
                    if (c != null) {
                        List<Comparable<?>> limitDirection = new ArrayList<Comparable<?>>();
                        // The limit key holds a single value whose direction is limitAscending.
                        limitDirection.add(limitAscending);
                        List<Comparable<?>> sortDirection = new ArrayList<Comparable<?>>();
                        sortDirection.add(sortOrder);
                        // Adds three ascending flags after the playlist direction, one per
                        // tie-break column.
                        for (int q = 0; q < sortColCount - 1; ++q)
                            sortDirection.add(true);

                        // Loop through every item
                        if (c.moveToFirst()) {
                            do {
                                String curPath = c.getString(0);

                                // Field types 1 to 3 are numeric columns
                                List<Comparable<?>> curValues = new ArrayList<Comparable<?>>();
                                switch (limitFieldType) {
                                    case 1:
                                    case 2:
                                    case 3: {
                                        // Numeric fields are read as longs so they compare as
                                        // numbers, putting 9 before 10, where text comparison
                                        // would put 10 first.
                                        curValues.add(c.getLong(1));
                                        break;
                                    }
                                    default:
                                        curValues.add(c.getString(1));
                                }

                                // Key used for limiting: the path with the limit value, ordered in
                                // the limit direction.
                                SortableRow curSort = new SortableRow(curPath, curValues, limitDirection);

                                List<Comparable<?>> sortFields = new ArrayList<Comparable<?>>();
                                switch (sortType) {
                                    case 1:
                                    case 2:
                                    case 3: {
                                        sortFields.add(c.getLong(2));
                                        break;
                                    }
                                    default:
                                        sortFields.add(c.getString(2));
                                }

                                sortFields.add(c.getString(3));
                                sortFields.add(c.getString(4));
                                sortFields.add(c.getLong(5));

                                // Value used for display order once the limit has chosen which
                                // rows stay.
                                SortableRow newSort = new SortableRow(curPath, sortFields, sortDirection);

                                mediaFiles.put(curSort, newSort);
                            } while (c.moveToNext());
                        }

                        c.close();
                    }
                }

                // Required clauses are joined with AND, so a row must satisfy all of them.
                int numRequiredRules = requiredRules.size();
                if (numRequiredRules > 0) {
                    int rule = 0;
                    for (final FilterCondition ruleObject : requiredRules) {
                        requiredConditions += TrackDatabase.toColumnName(ruleObject.field);

                        if (ruleObject.operation.equals("contains")) {
                            requiredConditions += " LIKE " + DatabaseUtils.sqlEscapeString("%" + ruleObject.value.replace("%", "_") + "%");
                        } else if (ruleObject.operation.equals("is")) {
                            requiredConditions += " = " + DatabaseUtils.sqlEscapeString(ruleObject.value);
                        } else if (ruleObject.operation.equals("isNot")) {
                            requiredConditions += " != " + DatabaseUtils.sqlEscapeString(ruleObject.value);
                        } else if (ruleObject.operation.equals("isGreater")) {
                            requiredConditions += " > " + DatabaseUtils.sqlEscapeString(ruleObject.value);
                        } else if (ruleObject.operation.equals("isLess")) {
                            requiredConditions += " < " + DatabaseUtils.sqlEscapeString(ruleObject.value);
                        } else if (ruleObject.operation.equals("doesNotContain")) {
                            requiredConditions += " NOT LIKE " + DatabaseUtils.sqlEscapeString("%" + ruleObject.value.replace("%", "_") + "%");
                        } else if (ruleObject.operation.equals("between")) {
                            String[] bounds = ruleObject.value.split("-");
                            if (bounds.length != 2)
                                continue;

                            requiredConditions += " BETWEEN " + DatabaseUtils.sqlEscapeString(bounds[0]) + " AND " + DatabaseUtils.sqlEscapeString(bounds[1]);
                        }

                        if (rule + 1 < numRequiredRules) {
                            requiredConditions += " AND ";
                        }
                        ++rule;
                    }

                    Cursor c = TrackDatabase.querySongs(context, columns, requiredConditions);
                    if (c != null) {
                        // Filled only when optional rules exist; it then serves as the lookup set
                        // for narrowing the map.
                        List<SortableRow> matches = new ArrayList<SortableRow>();
                        List<Comparable<?>> limitDirection = new ArrayList<Comparable<?>>();
                        limitDirection.add(limitAscending);
                        List<Comparable<?>> sortDirection = new ArrayList<Comparable<?>>();
                        sortDirection.add(sortOrder);
                        for (int q = 0; q < sortColCount - 1; ++q)
                            sortDirection.add(true);

                        // Loop through every required item
                        if (c.moveToFirst()) {
                            do {
                                String curPath = c.getString(0);

                                List<Comparable<?>> curValues = new ArrayList<Comparable<?>>();
                                switch (limitFieldType) {
                                    case 1:
                                    case 2:
                                    case 3: {
                                        curValues.add(c.getLong(1));
                                        break;
                                    }
                                    default:
                                        curValues.add(c.getString(1));
                                }

                                SortableRow curSort = new SortableRow(curPath, curValues, limitDirection);

                                // With no optional rules the required query alone defines the
                                // candidates, so rows go straight into the map as in the optional
                                // branch.
                                if (numRules <= 0) {
                                    List<Comparable<?>> sortFields = new ArrayList<Comparable<?>>();
                                    switch (sortType) {
                                        case 1:
                                        case 2:
                                        case 3: {
                                            sortFields.add(c.getLong(2));
                                            break;
                                        }
                                        default:
                                            sortFields.add(c.getString(2));
                                    }

                                    sortFields.add(c.getString(3));
                                    sortFields.add(c.getString(4));
                                    sortFields.add(c.getLong(5));

                                    SortableRow newSort = new SortableRow(curPath, sortFields, sortDirection);

                                    mediaFiles.put(curSort, newSort);
                                } else {
                                    matches.add(curSort);
                                }
                            } while (c.moveToNext());
                        }

                        if (numRules > 0) {
                            // Sorted with the same compareTo that binarySearch uses, which
                            // binarySearch needs to give correct results.
                            Collections.sort(matches);

                            // Iterates a copy of the keys, because removing from mediaFiles while
                            // iterating its own key set would break the iteration.
                            Set<SortableRow> keys = new HashSet<SortableRow>(mediaFiles.keySet());
                            for (final SortableRow file : keys) {
                                // A negative index means no required match compares equal to this
                                // key. Example: optional hits A, B, C and required hits B, C, D
                                // leave B and C.
                                int index = Collections.binarySearch(matches, file);
                                if (index < 0)
                                    mediaFiles.remove(file);
                            }
                        }

                        c.close();
                    }
                }

                SyncEngine.ensureScannerIdle();

                // The playlist is ensured before any member is written to it.
                PlaylistStore.ensurePlaylist(context, playlist.name);

                // The size check comes before removeMissingTracks, so a playlist whose candidates
                // are all pruned there is kept and given an empty member set.
                if (mediaFiles.size() > 0) {
                    if (filterType == 0)
                        removeMissingTracks(context, mediaFiles);

                    // Keys are walked in limit order. Example: limit 25 with 40 candidates keeps
                    // the first 25 keys; a limit of 0 or less keeps none.
                    int limit = playlist.limit;
                    int counter = 0;
                    // The TreeSet reorders the kept rows by their display keys; values comparing
                    // equal collapse into one member.
                    Set<SortableRow> sortedSet = new TreeSet<SortableRow>();

                    Set<SortableRow> result = mediaFiles.keySet();
                    for (final SortableRow curSort : result) {
                        if (counter >= limit)
                            break;

                        sortedSet.add(mediaFiles.get(curSort));
                        ++counter;
                    }

                    SyncEngine.ensureScannerIdle();

                    PlaylistStore.replacePlaylistMembers(context, sortedSet, playlist.name);
                } else {
                    // No candidates removes the playlist rather than leaving it empty.
                    PlaylistStore.removePlaylist(context, playlist.name);
                }
            }
        } finally {
            TrackDatabase.release();
        }
    }

    /**
     * Removes from the candidate map every path that PlaylistStore.hasCachedTrack does not find,
     * and bulk-inserts those paths into TrackDatabase as rows holding only _path. It iterates a
     * copy of the keys so removing from the map is allowed.
     */
    private static void removeMissingTracks(Context context, Map<SortableRow, SortableRow> mediaFiles) throws MediaScannerRunningError {
        SyncEngine.ensureScannerIdle();
        // An empty cache skips pruning entirely, so every candidate is kept.
        if (PlaylistStore.cachedTrackCount(context) > 0) {
            TrackDatabase.acquire();
            try {
                Set<SortableRow> keys = new HashSet<SortableRow>(mediaFiles.keySet());
                List<ContentValues> newMedia = new ArrayList<ContentValues>();

                Iterator<SortableRow> i = keys.iterator();
                while (i.hasNext()) {
                    SortableRow key = i.next();

                    SyncEngine.ensureScannerIdle();
                    boolean found = PlaylistStore.hasCachedTrack(context, key.name);
                    if (!found) {
                        ContentValues row = new ContentValues();
                        row.put("_path", key.name);
                        newMedia.add(row);
                        mediaFiles.remove(key);
                    }
                }

                // The bulk insert is skipped when every candidate was found.
                if (newMedia.size() > 0)
                    TrackDatabase.bulkInsert(context, newMedia);
            } finally {
                TrackDatabase.release();
            }
        }
    }

    /**
     * Filter type 0 keeps the list as is. Otherwise a playlist is kept when its limitBy is one of
     * the names listed for that type or any rule's field is in filterList; for type 3 only rule
     * fields count. Example for type 2: limitBy mostOftenPlayed keeps a playlist, as does a rule
     * on lastPlayed.
     */
    private static void filterPlaylistsByField(List<Playlist> playlists, int filterType) {
        if (filterType == 0)
            return;

        List<Playlist> unrelatedPlaylists = new ArrayList<Playlist>();

        List<String> filterList = new ArrayList<String>();
        switch (filterType) {
            case 1:
                filterList.add("rating");
                break;
            case 2:
                filterList.add("playCount");
                filterList.add("lastPlayed");
                break;
            case 3:
                filterList.add("skipCount");
                filterList.add("lastSkipped");
                break;
        }

        int i = 0;
        for (final Playlist playlist : playlists) {
            String limitBy = playlist.limitBy;

            boolean filterMatch = false;

            switch (filterType) {
                case 1:
                    if (limitBy.equals("highestRating") || limitBy.equals("lowestRating"))
                        filterMatch = true;
                    break;
                case 2:
                    if (limitBy.equals("leastOftenPlayed") || limitBy.equals("mostOftenPlayed") || limitBy.equals("leastRecentlyPlayed") || limitBy.equals("mostRecentlyPlayed"))
                        filterMatch = true;
                    break;
                case 3:
                    break;
            }

            if (!filterMatch) {
                List<FilterCondition> rules = playlist.items;
                // The inner break leaves only the field loop; the rule loop carries on without
                // changing the result.
                for (final FilterCondition f : rules) {
                    for (String s : filterList) {
                        if (f.field.equals(s)) {
                            filterMatch = true;
                            break;
                        }
                    }
                }
            }

            if (!filterMatch)
                unrelatedPlaylists.add(playlist);

            ++i;
        }

        // Removal happens after the loop, since removing during the for-each would break it.
        for (final Playlist filter : unrelatedPlaylists)
            playlists.remove(filter);
    }

    /**
     * Loads the stored rating records, matches them against external storage and, when it can be
     * queried, phone storage, then bulk-updates TrackDatabase with the matched rows. The finally
     * then clears rating files for additionalPath and each scanned path, whether or not matching
     * succeeded; if the scanner is busy at that point, ensureScannerIdle throws and the files are
     * left for a later pass.
     */
    private static void rescanMediaFiles(final Context context, final String additionalPath) throws MediaScannerRunningError {
        Map<String, TrackInfo> tracksToSync = RatingsFileManager.loadRatings(context);

        // With no records nothing is matched and no rating files are cleared.
        if (tracksToSync.size() > 0) {
            TrackDatabase.acquire();
            try {
                List<ContentValues> valuesToUpdate = new ArrayList<ContentValues>();

                try {
                    // Check external storage
                    matchTracks(context, tracksToSync, valuesToUpdate, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

                    // Matching removes found records from tracksToSync, so the phone storage pass
                    // sees only records left unmatched on external storage.
                    if (StorageHelper.canQueryPhoneStorage(context))
                        matchTracks(context, tracksToSync, valuesToUpdate, Uri.parse("content://media/phoneStorage/audio/media"));
                } catch (Exception ignored) {
                }

                Set<String> s = tracksToSync.keySet();
                for (String x : s) {
                }

                // One bulk update holds the matched rows from both storage passes.
                TrackDatabase.bulkUpdate(context, valuesToUpdate);
            } catch (Exception ignored) {
            } finally {
                TrackDatabase.release();

                SyncEngine.ensureScannerIdle();

                RatingsFileManager.clearRatings(context, additionalPath);

                List<String> scannedPaths = MediaScanner.getScannedPaths();
                for (String p : scannedPaths)
                    if (p != null)
                        RatingsFileManager.clearRatings(context, p);

                // Cleared only after every scanned path has had its rating file cleared.
                MediaScanner.clearScannedPaths();
            }
        }
    }

    /**
     * Order depends on size: with more than 100 records, matching by file name runs first and path
     * matching handles the rest; otherwise path matching runs first and file name matching handles
     * the rest. Example: 150 records give file name then path, 20 records give path then file
     * name. Both passes remove matched records from tracksToSync.
     */
    private static void matchTracks(Context context, Map<String, TrackInfo> tracksToSync, List<ContentValues> valuesToUpdate, Uri mediaStoreUri) {
        int phase = 1;
        if (tracksToSync.size() > 0) {
            // Column indices are looked up by name from the cursor, so this order is not used for
            // positional reads.
            String[] sqlColumns = new String[]{"_data", MediaStore.MediaColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST,
                    MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.YEAR, MediaStore.Audio.AudioColumns.TRACK};
            List<ContentValues> updateData = new ArrayList<ContentValues>();
            List<String> whereData = new ArrayList<String>();

            // For a large collection, find matches by file name first
            if (tracksToSync.size() > 100) {
                matchTracksByFileName(context, mediaStoreUri, sqlColumns, tracksToSync, valuesToUpdate, updateData, whereData);
            } else {
                phase = 0;
            }

            // Scan media by comparing path names
            if (tracksToSync.size() > 0) {
                matchTracksByPath(context, mediaStoreUri, sqlColumns, tracksToSync, valuesToUpdate, updateData, whereData);
            }

            // For a small collection, anything not found by path is then
            // matched by file name
            if (phase == 0) {
                if (tracksToSync.size() > 0)
                    matchTracksByFileName(context, mediaStoreUri, sqlColumns, tracksToSync, valuesToUpdate, updateData, whereData);
            }

            // Finally, update the media store with all new info
            if (whereData.size() > 0 && whereData.size() == updateData.size())
                MediaStoreHelper.updateBatchSelections(context, mediaStoreUri, updateData, whereData);
        }
    }

    /**
     * For each record with a songPath, queries media rows whose _data ends with it; for example
     * songPath Music/a.mp3 matches /sdcard/Music/a.mp3. Every row tied for the highest score is
     * queued, and the record leaves tracksToSync only when at least one row matched. It iterates a
     * copy of the keys because the map shrinks inside the loop.
     */
    private static void matchTracksByPath(Context context, Uri mediaStoreUri, String[] sqlColumns, Map<String, TrackInfo> tracksToSync, List<ContentValues> valuesToUpdate,
                                          List<ContentValues> updateData, List<String> whereData) {
        Set<String> trackDataSet = new HashSet<String>(tracksToSync.keySet());
        for (final String trackData : trackDataSet) {
            TrackInfo trackInfo = tracksToSync.get(trackData);
            if (trackInfo.songPath.length() != 0) {
                Cursor c = MediaStoreHelper.query(context, mediaStoreUri, sqlColumns, MediaStore.MediaColumns.DATA + " LIKE " + DatabaseUtils.sqlEscapeString("%" + trackInfo.songPath));

                if (c != null) {
                    String curTitle, curArtist, curAlbum, curPath;
                    // Starts below zero, so the first row with a score of zero or more becomes the
                    // best.
                    int curRank = -1;

                    List<ContentValues> curValue = new ArrayList<ContentValues>();

                    if (c.moveToFirst()) {
                        int titleColumn = c.getColumnIndex(MediaStore.MediaColumns.TITLE);
                        int artistColumn = c.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                        int albumColumn = c.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
                        int dataColumn = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                        int yearColumn = c.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR);
                        int trackColumn = c.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK);

                        do {
                            curTitle = c.getString(titleColumn);
                            // Null, empty or <unknown> become unknown; the title is not trimmed
                            // while artist and album are.
                            curTitle = (curTitle == null || curTitle.length() == 0 || curTitle.equals("<unknown>")) ? "unknown" : curTitle;

                            curArtist = c.getString(artistColumn);
                            curArtist = (curArtist == null || curArtist.length() == 0 || curArtist.equals("<unknown>")) ? "unknown" : curArtist.trim();

                            curAlbum = c.getString(albumColumn);
                            curAlbum = (curAlbum == null || curAlbum.length() == 0 || curAlbum.equals("<unknown>")) ? "unknown" : curAlbum.trim();

                            // Score this item and keep the highest ranking ones
                            int rank = SyncEngine.scoreMatch(trackInfo, curTitle, curArtist, curAlbum);

                            // A higher score restarts the list and a tie appends. Example: scores
                            // 3, 5, 5, 2 keep the two rows scored 5.
                            if (rank > curRank) {
                                curRank = rank;
                                curValue = new ArrayList<ContentValues>();
                                curPath = c.getString(dataColumn);
                                // Genre is passed as an empty string; year and track number are
                                // read as longs.
                                curValue.add(buildTrackValues(trackInfo, curTitle, curArtist, "", curAlbum, curPath, c.getLong(yearColumn), c.getLong(trackColumn)));
                            } else if (rank == curRank) {
                                curPath = c.getString(dataColumn);
                                curValue.add(buildTrackValues(trackInfo, curTitle, curArtist, "", curAlbum, curPath, c.getLong(yearColumn), c.getLong(trackColumn)));
                            }
                        } while (c.moveToNext());
                    }

                    c.close();

                    // If there were any highest ranking items, process them
                    if (curValue.size() > 0) {
                        for (final ContentValues row : curValue)
                            queueTrackUpdate(context, trackInfo, valuesToUpdate, row, mediaStoreUri, updateData, whereData);

                        // Records with no match stay in tracksToSync for the file name pass.
                        tracksToSync.remove(trackData);
                    }
                }
            }
        }
    }

    /**
     * The title score counts double; only if it adds nothing is songPath compared with the store
     * title, also doubled. Artist and album add single weight. Example: title 1, artist 1, album 0
     * gives 2 + 1 + 0 = 3.
     */
    public static int scoreMatch(TrackInfo trackInfo, String curTitle, String curArtist, String curAlbum) {
        int rank = 0;
        rank += TrackDatabase.matchScore(trackInfo.title, curTitle) * 2;
        if (rank == 0)
            rank += TrackDatabase.matchScore(trackInfo.songPath, curTitle) * 2;
        rank += TrackDatabase.matchScore(trackInfo.artist, curArtist);
        rank += TrackDatabase.matchScore(trackInfo.album, curAlbum);
        return rank;
    }

    private static void matchTracksByFileName(Context context, Uri mediaStoreUri, String[] sqlColumns, Map<String, TrackInfo> tracksToSync, List<ContentValues> valuesToUpdate,
                                              List<ContentValues> updateData, List<String> whereData) {
        // Match by file name
        Cursor c = MediaStoreHelper.query(context, mediaStoreUri, sqlColumns, null);
        // Lookups use this copy so several store rows with the same key can each match a record
        // already removed from tracksToSync.
        Map<String, TrackInfo> fileNames = new HashMap<String, TrackInfo>(tracksToSync);
        if (c != null) {
            // Example: /a/x.mp3 and /b/x.mp3 put x.mp3 in both lists, because the second sighting
            // lands in unusableNames.
            List<String> usedNames = new ArrayList<String>();
            List<String> unusableNames = new ArrayList<String>();

            String curTitle, curArtist, curAlbum, curPath;

            if (c.moveToFirst()) {
                int dataColumn = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                do {
                    // Only the last path segment counts as the file name.
                    File file = new File(c.getString(dataColumn));
                    if (!usedNames.contains(file.getName()))
                        usedNames.add(file.getName());
                    else
                        unusableNames.add(file.getName());

                } while (c.moveToNext());
            }

            // The same cursor is rewound for a second pass now that duplicate names are known.
            if (c.moveToFirst()) {
                // Find the column indices:
                int titleColumn = c.getColumnIndex(MediaStore.MediaColumns.TITLE);
                int artistColumn = c.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                int dataColumn = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                int yearColumn = c.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR);
                int trackColumn = c.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK);

                do {
                    curTitle = c.getString(titleColumn);
                    curTitle = (curTitle == null || curTitle.length() == 0 || curTitle.equals("<unknown>")) ? "unknown" : curTitle;

                    curArtist = c.getString(artistColumn);
                    curArtist = (curArtist == null || curArtist.length() == 0 || curArtist.equals("<unknown>")) ? "unknown" : curArtist.trim();

                    // The album index is looked up per row instead of once before the loop.
                    curAlbum = c.getString(c.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                    curAlbum = (curAlbum == null || curAlbum.length() == 0 || curAlbum.equals("<unknown>")) ? "unknown" : curAlbum.trim();

                    curPath = c.getString(dataColumn);

                    // Process the result
                    String key = TrackInfo.buildKey(curTitle, curArtist, curAlbum, (new File(curPath)).getName());
                    TrackInfo trackInfo = fileNames.get(key);
                    if (trackInfo != null) {
                        queueTrackUpdate(context, trackInfo, valuesToUpdate, buildTrackValues(trackInfo, curTitle, curArtist, "", curAlbum, curPath, c.getLong(yearColumn), c.getLong(trackColumn)), mediaStoreUri,
                                updateData, whereData);
                        // A record whose songPath equals a file name seen more than once stays in
                        // tracksToSync; containsKey guards against a record already removed by an
                        // earlier row.
                        if (!unusableNames.contains(trackInfo.songPath) && tracksToSync.containsKey(key))
                            tracksToSync.remove(key);

                        // Stops reading once every record is matched; records kept for duplicate
                        // names keep the loop going.
                        if (tracksToSync.size() == 0)
                            break;
                    }
                } while (c.moveToNext());
            }

            c.close();
        }
    }

    /**
     * Two outputs come from one match. storeChanges carries media store column changes and is
     * added together with a matching where clause, so updateData and whereData stay the same
     * length. row is always added to valuesToUpdate, even if building storeChanges throws, and it
     * is patched in place with the corrected title, artist and album.
     */
    private static void queueTrackUpdate(Context context, TrackInfo trackInfo, List<ContentValues> valuesToUpdate, ContentValues row, Uri mediaStoreUri, List<ContentValues> updateData, List<String> whereData) {
        try {
            ContentValues storeChanges = new ContentValues();

            // The same path is used for the podcast check and for the where clause paired with
            // storeChanges.
            String curPath = row.getAsString("_path");

            if (hasFroyoOrLater) {
                // Keep the podcast flag for tracks already marked as podcasts
                Long existingPodcast = row.getAsLong("_isPodcast");

                if (existingPodcast != null && existingPodcast == 1L && curPath != null)
                    storeChanges.put("is_podcast", 1L);

                // Sync bookmarks for froyo and later users
                if (trackInfo.elapsed > 0)
                    storeChanges.put("bookmark", trackInfo.elapsed);
            }

            // buildTrackValues callers pass the normalized title, so curName is not null here.
            String curName = row.getAsString("_name");

            // When the store's title equals the file name without its extension, the title was
            // likely filled from the file name. For example, a stored title "01 Song" from "01
            // Song.mp3" becomes the ratings title "Song". A songPath with no '.' is compared whole.
            int dot = trackInfo.songPath.lastIndexOf('.');
            String songPathTitle = dot < 0 ? trackInfo.songPath : trackInfo.songPath.substring(0, dot);
            if (curName.equals(songPathTitle) && !songPathTitle.equals(trackInfo.title) && trackInfo.title != null) {
                storeChanges.put(MediaStore.MediaColumns.TITLE, trackInfo.title);
                row.put("_name", trackInfo.title);
            }

            // Only a placeholder store artist is overwritten. Example: store unknown and record
            // artist X set X in both the store change and the row.
            if (row.getAsString("_artist").equals("unknown") && trackInfo != null && !trackInfo.artist.equals("unknown")) {
                storeChanges.put(MediaStore.Audio.AudioColumns.ARTIST, trackInfo.artist);
                row.put("_artist", trackInfo.artist);
            }

            if (row.getAsString("_album").equals("unknown") && trackInfo != null && !trackInfo.album.equals("unknown")) {
                storeChanges.put(MediaStore.Audio.AudioColumns.ALBUM, trackInfo.album);
                row.put("_album", trackInfo.album);
            }

            // Pairs are added only when something changed, keeping updateData and whereData the
            // same length.
            if (storeChanges.size() > 0) {
                updateData.add(storeChanges);
                whereData.add(MediaStore.MediaColumns.DATA + " = " + DatabaseUtils.sqlEscapeString(curPath));
            }
        } catch (Exception ignored) {
        }
        // Outside the try, so the row is queued even when building storeChanges fails.
        valuesToUpdate.add(row);
    }

    /**
     * Pairs the identity values taken from the media store row (path, title, artist, album, year,
     * track number) with statistics taken from the rating record; callers in this class pass an
     * empty genre.
     */
    private static ContentValues buildTrackValues(TrackInfo trackInfo, String songTitle, String songArtist, String songGenre, String curAlbum, String newPath, Long year, Long trackNumber) {
        ContentValues row = new ContentValues();
        row.put("_path", newPath); // This should be the SongPath
        row.put("_name", songTitle); // This should be the Title
        row.put("_artist", songArtist); // This should be the MetaData Artist
        row.put("_album", curAlbum); // This is the Album
        row.put("_rating", trackInfo.rating); // This is the Track Rating
        row.put("_id", trackInfo.timestamp);
        row.put("_genre", songGenre); // This is the genre
        row.put("_playcount", trackInfo.endTime); // This is the Play Count
        row.put("_skipcount", trackInfo.startTime); // This is the Skip Count
        row.put("_year", year);
        row.put("_playedDate", trackInfo.position); // This is the Last Time played
        row.put("_skippedDate", trackInfo.lastPlayed); // This is the Last Time skipped
        row.put("_isPodcast", trackInfo.paused ? 1L : 0L);
        row.put("_dateAdded", trackInfo.duration); // This is the Date Added
        row.put("_trackNumber", trackNumber); // This is the Track Number
        return row;
    }
}
