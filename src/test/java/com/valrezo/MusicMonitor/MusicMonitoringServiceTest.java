package com.valrezo.MusicMonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.valrezo.AppHost;
import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.shared.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The play/skip rules, fed with track events as MusicInterpretationService sends them. */
@RunWith(RobolectricTestRunner.class)
public class MusicMonitoringServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final long t0 = System.currentTimeMillis();

    /** A 200-second track's event, at the given second. */
    private Intent at(long second, String title, int state) {
        Intent i = new Intent("com.valrezo.mediaWidget.playstatechanged");
        i.putExtras(Track.buildTrackBundle(title, "Artist", "Album", SongIdentifier.getInvalidIdentifier(), -1, 200000L,
                state, Track.DEFAULT_TYPE, "/sdcard/Music/" + title + ".mp3"));
        return i.putExtra("systemTime", t0 + second * 1000);
    }

    /** Runs the events in turn; returns what went to LiveListService once `expected` counts came. */
    private String counts(int expected, Intent... events) throws Exception {
        List<String> out = new ArrayList<String>();
        for (Intent i : AppHost.runAll(MusicMonitoringService.class, Arrays.asList(events), expected))
            out.add(i.getStringExtra("trackTitle") + (i.getBooleanExtra("skipcount", false) ? " skip" : " play")
                    + i.getIntExtra("playcount", -1));
        if (expected == 0) AppHost.idleFor(300);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) out.add("more");
        return String.join(", ", out);
    }

    @Test
    public void playedShareDecidesPlayOrSkip() throws Exception {
        AppHost.setUp();
        // a new user's defaults: 75 %, skips counted
        assertEquals("A play1, B play1, C skip0", counts(3,
                // the played time adds up across a pause until the completion
                at(0, "A", Track.PLAYSTATE_START), at(100, "A", Track.PLAYSTATE_PAUSE),
                at(160, "A", Track.PLAYSTATE_RESUME), at(260, "A", Track.PLAYSTATE_COMPLETE),
                // a pause past the share counts the play, once
                at(300, "B", Track.PLAYSTATE_START), at(480, "B", Track.PLAYSTATE_PAUSE),
                // a track change ends the timing too
                at(500, "C", Track.PLAYSTATE_START), at(520, "D", Track.PLAYSTATE_START)));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("skipthresholdkey", false)
                .putInt("playcountsense2", 50).commit();
        assertEquals("F play1", counts(1, at(521, "E", Track.PLAYSTATE_START), at(620, "E", Track.PLAYSTATE_PAUSE),
                at(621, "F", Track.PLAYSTATE_START), at(721, "F", Track.PLAYSTATE_PAUSE)));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("playcountenabled", false).commit();
        assertEquals("", counts(0, at(1100, "G", Track.PLAYSTATE_START), at(1300, "G", Track.PLAYSTATE_COMPLETE)));
    }
}
