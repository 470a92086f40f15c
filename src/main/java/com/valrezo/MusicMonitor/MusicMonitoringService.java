package com.valrezo.MusicMonitor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.shared.Track;
import com.valrezo.tools.ServiceHelpers.WakeLockIntentService;

/**
 * Times each track from its play events, using the events' systemTime: a pause stops the clock and
 * a resume adds on, until its completion or a track change ends the timing. A played share of at
 * least playcountsense2 percent of the length counts as a play, at the pause that reaches it or at
 * the end, and once per timing; an end below it counts a skip (only if skipthresholdkey is set).
 * The count goes to LiveListService. The timed track is kept in the default preferences, so the
 * timing survives this service stopping between events.
 */
public class MusicMonitoringService extends WakeLockIntentService {

    public MusicMonitoringService() {
        super("Monitor", true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (!prefs.getBoolean("playcountenabled", true))
                return;

            // Intents without a track bundle (trackState missing) throw here and are ignored.
            Track track = new Track(intent.getExtras());
            long now = intent.getLongExtra("systemTime", System.currentTimeMillis());
            int state = track.getTrackState();
            boolean playing = state == Track.PLAYSTATE_START || state == Track.PLAYSTATE_PLAYING
                    || state == Track.PLAYSTATE_RESUME;
            // Events without any metadata, and PAUSE_PREVIOUS, belong to the track being timed.
            boolean unknown = track.getTrack().equals("Unknown") && track.getArtist().equals("Unknown")
                    && track.getAlbum().equals("Unknown");
            boolean sameTrack = unknown || state == Track.PLAYSTATE_PAUSE_PREVIOUS
                    || (track.getTrack() + track.getArtist() + track.getAlbum()).equals(prefs.getString("monitortitle", "")
                            + prefs.getString("monitorartist", "") + prefs.getString("monitoralbum", ""));

            long played = prefs.getLong("monitorplayed", 0);
            long since = prefs.getLong("monitorsince", 0);
            if (since != 0 && now > since)
                played += now - since;

            SharedPreferences.Editor ed = prefs.edit();
            boolean ends = !sameTrack || state == Track.PLAYSTATE_COMPLETE;
            boolean counted = prefs.getBoolean("monitorcounted", false);
            if (!counted && (ends || !playing))
                counted = countTrack(prefs, played, now, ends);
            if (ends) {
                played = 0;
                counted = false;
            }
            if (!sameTrack) {
                long length = track.getMillis();
                // The video broadcast gives its length in seconds.
                if (track.getTrackType() == Track.VIDEO_PLAYER)
                    length *= 1000;
                ed.putString("monitortitle", track.getTrack());
                ed.putString("monitorartist", track.getArtist());
                ed.putString("monitoralbum", track.getAlbum());
                ed.putString("monitorpath", track.getSongPath());
                ed.putLong("monitorlength", length);
            }
            ed.putLong("monitorplayed", played);
            ed.putBoolean("monitorcounted", counted);
            ed.putLong("monitorsince", playing ? now : 0);
            ed.commit();
        } catch (Exception ignore) {
        }
    }

    /**
     * Sends the timed track's play, or at the end of its timing its skip, to LiveListService; a
     * track that was never played sends nothing. playtime is the end of the play in Unix seconds,
     * like the live lists' dates. Returns whether a play was counted.
     */
    private boolean countTrack(SharedPreferences prefs, long played, long now, boolean ends) {
        String title = prefs.getString("monitortitle", "");
        if (played <= 0 || title.length() == 0)
            return false;
        long length = prefs.getLong("monitorlength", -1);
        boolean isPlay = played * 100 >= length * prefs.getInt("playcountsense2", 75);
        if (!isPlay && (!ends || !prefs.getBoolean("skipthresholdkey", true)))
            return false;

        Intent i = new Intent("com.valrezo.livelist.update_play_count");
        i.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.LiveListService"));
        i.putExtras(Track.buildTrackBundle(title, prefs.getString("monitorartist", ""), prefs.getString("monitoralbum", ""),
                SongIdentifier.getInvalidIdentifier(), -1, length, Track.PLAYSTATE_COMPLETE, Track.DEFAULT_TYPE,
                prefs.getString("monitorpath", null)));
        i.putExtra("playcount", isPlay ? 1 : 0);
        i.putExtra("skipcount", !isPlay);
        i.putExtra("playtime", now / 1000);
        startService(i);
        return isPlay;
    }

    @Override
    public IBinder onBindIntent(Intent intent) {
        return null;
    }
}
