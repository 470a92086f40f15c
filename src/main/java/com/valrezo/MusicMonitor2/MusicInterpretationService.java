/*
 * Takes the intents built by MusicBroadcastReceiver and by the player state connections and routes
 * them in onHandleIntent by the saved broadcast_action. Events too close to a media scanner stop
 * are dropped, and the track library is synced first until one sync succeeds in the process.
 * Actions from service-based players trigger a bind whose connection sends this service a build
 * intent, while the calling thread polls mBindPending. AMP actions go to bookmark sync, playlist
 * export or the monitoring service. Everything else is parsed into a bundle and sent to the
 * ratings service and, when idPrimary is true, the monitoring service.
 */
package com.valrezo.MusicMonitor2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.valrezo.automount.DeviceMatcher;
import com.valrezo.iSyncr.ExportPlaylistService;
import com.valrezo.iSyncr.TrackDatabase;
import com.valrezo.iSyncr.BookmarkSyncer;
import com.valrezo.iSyncr.ResourceIds3;
import com.valrezo.iSyncr.SyncFileManager;
import com.valrezo.iSyncr.StringIds;
import com.valrezo.mediaWidget.ReceiverPrefs;
import com.valrezo.mediaWidget.players.PlayerInfo;
import com.valrezo.mediaWidget.players.SamsungMusicPlayer;
import com.valrezo.mediaWidget.players.StockCorePlayer;
import com.valrezo.shared.BroadcastActionIntentParser;
import com.valrezo.shared.ExtrasIntentParser;
import com.valrezo.shared.IdIntentParser;
import com.valrezo.shared.LastFmIntentParser;
import com.valrezo.shared.GenericTrackIntentParser;
import com.valrezo.shared.PlaybackStateIntentParser;
import com.valrezo.shared.Track;
import com.valrezo.shared.VideoPathIntentParser;
import com.valrezo.tools.ServiceHelpers.WakeLockIntentService;

/**
 * Interprets music player broadcasts and forwards them to the ratings and monitoring services.
 */
public class MusicInterpretationService extends WakeLockIntentService {

    /**
     * Because this flag is static, the library sync below succeeds at most once per process, and a
     * failed sync leaves it false so the next intent retries.
     */
    private static boolean mLibraryInitialized = false;
    /**
     * bindToPlayerService clears this after a successful bind, and the connection's wrapBinder
     * sets it back to true; it is volatile so the polling loop sees that write.
     */
    volatile boolean mBindPending = true;

    public MusicInterpretationService() {
        super("Music", true);
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            long systemTime = intent.getLongExtra("systemTime", 0);
            if (systemTime != 0) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // For example, if the scanner stopped at 10,000 ms, an event stamped 15,000 gives
                // 9,000, below the stop time, so it is dropped, while one stamped 17,000 gives
                // 11,000 and is handled. Any event stamped before the stop is also dropped, and
                // intents without a stamp skip the check.
                long scannerStoppedTime = prefs.getLong("mediascannerstopped", 0);
                // ignore events arriving within 6 seconds of the media scanner stopping
                if (systemTime != 0 && scannerStoppedTime != 0 && systemTime - (60 * 100) < scannerStoppedTime)
                    return;
            }

            if (!mLibraryInitialized) {
                try {
                    new SyncFileManager(this).sync(false);
                    mLibraryInitialized = true;
                } catch (Exception ignore) {
                }
            }

            if (intent.getAction() == null) return;

            // Build intents sent back by the player connections carry the widget build action,
            // which matches none of the first three tests and so reaches dispatchToRatings.
            String bcastaction = intent.getStringExtra("com.valrezo.broadcast_action");

            // players whose state has to be queried from their service
            if (bcastaction.contains("musicPlayer.service") ||
                    bcastaction.contains("com.sec.android.app.music.")) {
                if (!DeviceMatcher.getProfile().isAvailable(this)) return;
                bindToPlayerService(intent);
            } else if (bcastaction.contains("com.valrezo.AMP")) {
                handleAmpBroadcast(intent);
            } else dispatchToRatings(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * Bookmark actions look up the track by its path extra and sync the bookmark, which defaults
     * to 0. Playlist actions start an export of the named playlist. All others are sent again
     * under the same action to the monitoring service, but only when the idPrimary resource is
     * true. Errors are printed and dropped.
     */
    private void handleAmpBroadcast(Intent intent) {
        try {
            String bcastaction = intent.getStringExtra("com.valrezo.broadcast_action");

            if (bcastaction.contains("bookmark")) {
                Track t;
                // The database is released in finally so that a failing lookup does not leave it
                // held.
                TrackDatabase.acquire();
                try {
                    String path = intent.getStringExtra("path");
                    t = TrackDatabase.getTrackByPath(this, path);
                } finally {
                    TrackDatabase.release();
                }
                long bookmark = intent.getLongExtra("bookmark", 0);
                BookmarkSyncer.syncBookmark(this, t, bookmark);

            } else if (bcastaction.contains("Playlist")) {
                String playlist = intent.getStringExtra("playlistName");
                ExportPlaylistService.startExport(this, playlist);
            } else {
                Intent i = new Intent(bcastaction);
                i.putExtras(intent);
                if (getResources().getBoolean(ResourceIds3.idPrimary)) {
                    // send it to MusicMonitoringService
                    i.setComponent(new ComponentName(getPackageName(), "com.valrezo.MusicMonitor.MusicMonitoringService"));
                    startService(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No binder is returned, so clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public IBinder onBindIntent(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbindIntent(Intent intent) {
        return false;
    }

    /**
     * Picks a parser by the saved broadcast action, checked in this order, with
     * BroadcastActionIntentParser as the fallback; a null bundle means nothing is forwarded. The
     * outgoing intent carries the original extras with the bundle laid over them, so bundle keys
     * win when keys clash.
     */
    private void dispatchToRatings(Intent intent) {

        try {
            String bcastaction = intent.getStringExtra("com.valrezo.broadcast_action");
            if (bcastaction == null)
                return;

            Bundle b;

            if (bcastaction.equals("com.valrezo.mediaWidget.build")) {
                b = new IdIntentParser().buildBundle(this, intent);
            } else if (bcastaction.startsWith("com.valrezo.M") || bcastaction.startsWith("com.valrezo.A")) {
                b = new GenericTrackIntentParser().buildBundle(this, intent);
            } else if (bcastaction.startsWith("net.jjc1138")) {
                b = new ExtrasIntentParser().buildBundle(this, intent);
            } else if (bcastaction.startsWith("com.adam.aslfms")) {
                b = new PlaybackStateIntentParser().buildBundle(this, intent);
            } else if (bcastaction.startsWith("fm.last")) {
                b = new LastFmIntentParser().buildBundle(this, intent);
            } else if (bcastaction.equals("com.valrezo.VideoPlaycountBroadcast")) {
                b = new VideoPathIntentParser().buildBundle(this, intent);
            } else {
                b = new BroadcastActionIntentParser().buildBundle(this, intent);
            }

            if (b != null) {
                // send it to RatingsHandlerRetrieverService
                Intent i = new Intent(getString(StringIds.ratingsAction));
                i.putExtras(intent);
                i.putExtras(b);
                i.setComponent(new ComponentName(getPackageName(), "com.valrezo.mediaWidget.RatingsHandlerRetrieverService"));
                // getInt gives 0 when whodat is absent; only video player results skip the ratings
                // service, and they can still reach the monitoring service below.
                int whodat = b.getInt("whodat");
                if (whodat != Track.VIDEO_PLAYER)
                    startService(i);

                if (getResources().getBoolean(ResourceIds3.idPrimary)) {
                    // Don't forward broadcasts from AnotherMusicPlayer to the monitoring service
                    if (!bcastaction.contains("AnotherMusicPlayer")) {
                        // The same intent is retargeted, so the monitoring service gets the same
                        // action and extras as the ratings service.
                        i.setComponent(new ComponentName(getPackageName(), "com.valrezo.MusicMonitor.MusicMonitoringService"));
                        startService(i);
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds to the fallback receiver's service when it is a Samsung or stock player, then blocks
     * until the connection sets mBindPending or the wait runs out. If the player is neither type,
     * or bindService returns false, the flag stays true and the loop is skipped.
     */
    private void bindToPlayerService(Intent intent) {

        try {
            mBindPending = true;
            PlayerInfo player = ReceiverPrefs.findFallbackReceiver(this);

            if (player instanceof SamsungMusicPlayer) {
                Intent si = player.getServiceIntent();
                AltPlayerStateConnection connection = new AltPlayerStateConnection(this, this, intent);
                boolean res = bindService(si, connection, 0);
                // Only a successful bind clears the flag, and that is what makes the loop below
                // wait.
                mBindPending = !res;

            }
            if (player instanceof StockCorePlayer) {
                Intent si = player.getServiceIntent();
                PlayerStateConnection connection = new PlayerStateConnection(this, this, intent);
                boolean res = bindService(si, connection, 0);
                mBindPending = !res;
            }
            int i = 0;
            // wait up to about 2 seconds for the connection callback
            while (!mBindPending && i < 1000) {
                Thread.sleep(2);
                i++;
            }
        } catch (Exception ignored) {
        }
    }

}
