/*
 * Background worker for live-list and rating updates, run as a WakeLockIntentService that
 * dispatches on the intent action. The static helpers build explicit intents to this service for
 * an engine update, a media mount or a rating change. onHandleIntent maps each action to
 * SyncEngine calls, and rating changes are also passed to RatingsFileManager. notifyRatingChanged
 * writes the new rating into TrackDatabase on the caller's thread before queuing the service work.
 */
package com.valrezo.iSyncr;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valrezo.mediaWidget.RatingsFileManager;
import com.valrezo.shared.Track;
import com.valrezo.tools.ServiceHelpers.WakeLockIntentService;

public class LiveListService extends WakeLockIntentService {
    public LiveListService() {
        super("livelist", true);
    }

    @Override
    public IBinder onBindIntent(Intent intent) {
        // Binding is not supported: no binder is returned.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each action reads the extras its sender put in, and missing numeric or boolean extras
        // default to 0 or false. An intent without an action makes action.equals throw, and the
        // catch ignores that along with every other failure in the handlers.
        if (intent != null) {
            try {
                final String action = intent.getAction();
                if (action.equals("com.valrezo.livelist.update")) {
                    SyncEngine.initializeQuietly(this);
                } else if (action.equals("com.valrezo.livelist.media_mounted")) {
                    final String mountPath = intent.getStringExtra("mountPath");
                    SyncEngine.refreshLibrary(this, mountPath);
                } else if (action.equals("com.valrezo.livelist.update_rating")) {
                    // These extra names must match the putExtra keys in notifyRatingChanged.
                    final String songName = intent.getStringExtra("songName");
                    final String artistName = intent.getStringExtra("artistName");
                    final String albumName = intent.getStringExtra("albumName");
                    final Long newRating = intent.getLongExtra("newRating", 0);
                    final String songPath = intent.getStringExtra("songPath");
                    SyncEngine.syncRatings(this, songName, artistName, albumName, newRating);
                    RatingsFileManager.syncRatings(this, newRating, songName, artistName, albumName, songPath);
                } else if (action.equals("com.valrezo.livelist.update_play_count")) {
                    // The Track is built from the whole extras bundle, and the play count, skip
                    // flag and play time are read alongside it.
                    final Track track = new Track(intent.getExtras());
                    final Integer newPlayCount = intent.getIntExtra("playcount", 0);
                    final Boolean isSkip = intent.getBooleanExtra("skipcount", false);
                    final Long time = intent.getLongExtra("playtime", 0);
                    SyncEngine.updateTrackStats(this, track, newPlayCount, isSkip, time);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onUnbindIntent(final Intent intent) {
        return false;
    }

    public static void requestUpdate(Context context) {
        final Intent engineLaunch = new Intent("com.valrezo.livelist.update");
        engineLaunch.setComponent(new ComponentName(context.getPackageName(), "com.valrezo.iSyncr.LiveListService"));
        context.startService(engineLaunch);
    }

    public static void notifyMediaMounted(Context context, String path, boolean scanAll) {
        // Example: notifyMediaMounted(c, "/mnt/usb", false) sends that path. A null or empty path,
        // or scanAll set to true, sends "$$$" instead.
        if (scanAll || path == null || path.length() == 0)
            path = "$$$";
        final Intent engineLaunch = new Intent("com.valrezo.livelist.media_mounted");
        engineLaunch.putExtra("mountPath", path);
        engineLaunch.setComponent(new ComponentName(context.getPackageName(), "com.valrezo.iSyncr.LiveListService"));
        context.startService(engineLaunch);
    }

    public static void notifyRatingChanged(final Context context, final String songName, final String artistName, final String albumName, final Long newRating, final String songPath) {
        // The database work is bracketed by acquire and release, with release in finally so that
        // it runs even when the lookup or the write throws.
        TrackDatabase.acquire();
        try {
            final String trackPath = PlaylistStore.findTrackPath(context, songName, artistName, albumName, songPath);
            // A null or empty path skips the database write, but the service intent below is still
            // sent.
            if (trackPath != null && trackPath.length() != 0) {
                ContentValues values = new ContentValues();
                values.put("_rating", newRating);
                final boolean updated = TrackDatabase.update(context, trackPath, values);
                // When no row for the path was updated, a full row is inserted: path, name, artist
                // and album added to the rating already in values.
                if (!updated) {
                    values.put("_path", trackPath);
                    values.put("_name", songName);
                    values.put("_artist", artistName);
                    values.put("_album", albumName);
                    TrackDatabase.insert(context, values);
                }
            }
        } catch (final Exception e) {
        } finally {
            TrackDatabase.release();
        }

        // Sent regardless of what happened in the database step, so the service still syncs the
        // rating through SyncEngine and RatingsFileManager.
        final Intent engineLaunch = new Intent("com.valrezo.livelist.update_rating");
        engineLaunch.putExtra("songName", songName);
        engineLaunch.putExtra("artistName", artistName);
        engineLaunch.putExtra("albumName", albumName);
        engineLaunch.putExtra("newRating", newRating);
        engineLaunch.putExtra("songPath", songPath);
        engineLaunch.setComponent(new ComponentName(context.getPackageName(), "com.valrezo.iSyncr.LiveListService"));
        context.startService(engineLaunch);
    }
}
