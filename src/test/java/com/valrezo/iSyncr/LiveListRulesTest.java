/*
 * Each test writes the whole live lists file from list(...) strings, calls
 * SyncEngine.refreshLibrary, and reads each playlist's members by name. All of them start from the
 * same four tracks: Alpha (Zed, rating 80, 5 plays, 1995), Beta (Amy, 100, 1, 2001), Gamma (Bob,
 * 40, 9, 1990) and Delta (Cat, 60, 0, 1999).
 */
package com.valrezo.iSyncr;

import static com.valrezo.AppHost.members;
import static com.valrezo.iSyncr.LiveListFixture.fourTracks;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.provider.MediaStore;

import com.valrezo.AppHost;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How SyncEngine turns a live list's rules, limit, limit-by and sort-by into its playlist. */
@RunWith(RobolectricTestRunner.class)
public class LiveListRulesTest {

    private Application app;

    @Before
    public void setUp() {
        // The host is set up before the fixture adds tracks, so every test starts from the same
        // four.
        AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
        fourTracks(app);
    }

    /** A list element: name, limit, limit-by, sort-by, ascending, then rules as required/field/operation/value. */
    private static String list(String name, int limit, String limitBy, String sortBy, boolean asc, String... rules) {
        // Values go into the attributes unescaped, so a name or rule value must not contain a
        // quote, '<' or '&'.
        StringBuilder s = new StringBuilder("<playlist name=\"" + name + "\" limit=\"" + limit + "\" limitby=\""
                + limitBy + "\" sortby=\"" + sortBy + "\" ascending=\"" + asc + "\">");
        // Rules are read four strings at a time; a count that is not a multiple of four runs past
        // the array's end.
        for (int i = 0; i < rules.length; i += 4)
            s.append("<rule required=\"" + rules[i] + "\" field=\"" + rules[i + 1] + "\" operation=\""
                    + rules[i + 2] + "\" value=\"" + rules[i + 3] + "\"/>");
        return s.append("</playlist>").toString();
    }

    private void rebuild(String... lists) throws Exception {
        // The file is overwritten, so each rebuild holds only the lists passed to that call.
        FileOutputStream out = new FileOutputStream(LiveListFixture.liveListsFile());
        out.write(("<lists>" + String.join("", lists) + "</lists>").getBytes("UTF-8"));
        out.close();
        SyncEngine.refreshLibrary(app, "$$$");
    }

    @Test
    public void optionalRulesAreOredAndRequiredRulesAndedOntoThem() throws Exception {
        // The "or" list gets Beta from rating>90 and Gamma from artist "Bob" containing "ob". The
        // "and" list needs both rating>50 and year<2000, which leaves Alpha and Delta. In "both",
        // Amy is dropped along with Cat, so "a" must match without regard to case. In "between",
        // 1994-2000 admits Alpha and Delta, isNot Cat removes Delta, and no track's year is 2000.
        rebuild(list("or", 1000, "highestRating", "title", true,
                        "false", "rating", "isGreater", "90", "false", "artist", "contains", "ob"),
                list("and", 1000, "highestRating", "title", true,
                        "true", "rating", "isGreater", "50", "true", "year", "isLess", "2000"),
                list("both", 1000, "highestRating", "title", true,
                        "false", "rating", "isGreater", "50", "true", "artist", "doesNotContain", "a"),
                list("noRequiredMatch", 1000, "highestRating", "title", true,
                        "false", "rating", "isGreater", "50", "true", "artist", "is", "Nobody"),
                list("between", 1000, "highestRating", "title", true,
                        "false", "year", "between", "1994-2000", "true", "artist", "isNot", "Cat",
                        "false", "year", "between", "2000"));
        assertEquals(asList("Beta", "Gamma"), members("or"));
        assertEquals(asList("Alpha", "Delta"), members("and"));
        assertEquals(asList("Alpha"), members("both"));
        assertEquals(asList(), members("noRequiredMatch"));
        assertEquals(asList("Alpha"), members("between"));
    }

    @Test
    public void limitKeepsTheFirstTracksByLimitByAndSortByOrdersThem() throws Exception {
        // For top2, the limit keeps the two highest ratings (Beta, Alpha), and sorting by artist
        // puts Amy before Zed. For least2, the limit keeps 0 and 1 plays (Delta, Beta), and the
        // descending play count sort lists Beta first.
        rebuild(list("top2", 2, "highestRating", "artist", true, "false", "rating", "isGreater", "0"),
                list("least2", 2, "leastOftenPlayed", "playCount", false, "false", "rating", "isGreater", "0"),
                list("byTitleDown", 1000, "highestRating", "title", false, "false", "rating", "isGreater", "50"));
        assertEquals(asList("Beta", "Alpha"), members("top2"));
        assertEquals(asList("Beta", "Delta"), members("least2"));
        assertEquals(asList("Delta", "Beta", "Alpha"), members("byTitleDown"));
    }

    /** Once the media store holds none of a list's tracks, the rebuilt list is empty. */
    @Test
    public void tracksGoneFromTheMediaStoreEmptyTheList() throws Exception {
        String top = list("top", 1000, "highestRating", "title", true, "false", "rating", "isGreater", "50");
        rebuild(top);
        assertEquals(asList("Alpha", "Beta", "Delta"), members("top"));

        // A null selection deletes every media row; the tracks are still in the songs table.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        rebuild(top);
        assertEquals(asList(), members("top"));
        assertFalse(PlaylistStore.hasCachedTrack(app, "/music/Alpha.mp3"));
    }
}
