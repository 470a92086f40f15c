/*
 * Exports phone playlists to the desktop's pta.xml. Each test builds tracks and playlists on a
 * freshly emptied drive with LibraryRefreshTest's helpers, starts an export either by tapping the
 * selector or through startExport, runs the recorded service by hand, and reads pta.xml back as
 * one compact string. pta.xml persists between the exports of one test, which is what lets the
 * tests check how a second export keeps, replaces or restarts earlier entries.
 */
package com.valrezo.iSyncr;

import static com.valrezo.iSyncr.LibraryRefreshTest.addMember;
import static com.valrezo.iSyncr.LibraryRefreshTest.addPlaylist;
import static com.valrezo.iSyncr.LibraryRefreshTest.addTrack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.valrezo.AppHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Job 7: a phone playlist exported to the desktop's syncr/pta.xml. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistExportTest {
    private Application app;
    private File root;
    private File pta;

    @Before
    public void setUp() throws Exception {
        // freshDrive also clears PlaylistStore's cache of media ids by path, so ids from an
        // earlier test don't carry over.
        root = LibraryRefreshTest.freshDrive();
        app = RuntimeEnvironment.getApplication();
        pta = new File(root, "syncr/pta.xml");
        // The flag is static and outlives a test, so it is cleared here; runExport waits until it
        // reads false.
        ExportPlaylistService.exporting = false;
    }

    /** pta.xml as "name[song,artist,album,identifier,file]..." per playlist, in file order. */
    private String pta() {
        StringBuilder s = new StringBuilder();
        // File.length() is 0 for a missing file too, so no file and an empty file both read as "".
        if (pta.length() == 0) return "";
        try {
            NodeList songs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pta).getElementsByTagName("song");
            for (int i = 0; i < songs.getLength(); i++) {
                Element e = (Element) songs.item(i);
                String list = ((Element) e.getParentNode()).getAttribute("name");
                // A playlist's name is written only when a song's parent playlist is named
                // differently from the previous song's. For example, [Three] under Old followed by
                // [Two] and [One] under Road gives "Old[...] Road[...][...]". A playlist with no
                // songs leaves no trace.
                if (i == 0 || !list.equals(((Element) songs.item(i - 1).getParentNode()).getAttribute("name")))
                    s.append(i == 0 ? "" : " ").append(list);
                s.append('[').append(e.getAttribute("songName")).append(',').append(e.getAttribute("artistName"))
                        .append(',').append(e.getAttribute("albumName")).append(',').append(e.getAttribute("identifier"))
                        .append(',').append(e.getAttribute("filename")).append(']');
            }
        } catch (Exception e) {
            // A parse error is returned as text, so the wait keeps polling and the failed
            // assertion shows the error.
            return e.toString();
        }
        return s.toString();
    }

    /** Runs the export service for the intent just started, until pta.xml reads as expected. */
    private void runExport(String expected) throws Exception {
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ExportPlaylistService.class, service).create().startCommand(0, 1);
        // Waiting for the flag as well as the content keeps the next export from starting while
        // this one is still running.
        AppHost.idleUntil(() -> expected.equals(pta()) && !ExportPlaylistService.exporting);
        assertEquals(expected, pta());
    }

    private static void tap(ListView list, String name) {
        // Rows are matched by label because their order is not fixed, and every row with that
        // label is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(name)) shadowOf(list).performItemClick(i);
    }

    /**
     * Job 7: the selector lists the non-empty playlists; tapping one exports it with its tracks (the
     * songs table gives the desktop identifier, the store's <unknown> goes out as Unknown), and a
     * second export keeps the first one's playlist beside it.
     */
    @Test
    public void rowTapExportsPlaylistBesideEarlierOne() throws Exception {
        long one = addTrack(root, "Music/01 One.mp3", "One", "Artist", "A");
        long two = addTrack(root, "Music/02 Two.mp3", "Two", "<unknown>", "A");
        long three = addTrack(root, "Music/03 Three.mp3", "Three", "Band", "B");
        // Empty has no members, so the selector leaves it out and shows two rows.
        addPlaylist("Empty", null);
        addPlaylist("Old", null, three);
        addPlaylist("Road", null, two, one);
        // Only One gets a songs-table row, so it exports identifier 11 and the others export 0.
        AppHost.addSong("_path", new File(root, "Music/01 One.mp3").getPath(), "_id", 11);

        ListView list = Robolectric.buildActivity(PlaylistSelectorActivity.class).setup().get().getListView();
        // The adapter fills asynchronously; idleUntil returns whether the count reached 2.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 2));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i).toString());
        Collections.sort(rows);
        assertEquals(Arrays.asList("Old", "Road"), rows);

        tap(list, "Old");
        String old = "Old[Three,Band,B,0,03 Three.mp3]";
        runExport(old);
        tap(list, "Road");
        // Road exports in play order (Two, then One), and Two's <unknown> artist goes out as
        // Unknown.
        runExport(old + " Road[Two,Unknown,A,0,02 Two.mp3][One,Artist,A,11,01 One.mp3]");
    }

    /** Exporting a playlist again replaces its entry; once the desktop has taken pta.xml, the next export starts a new file. */
    @Test
    public void reExportReplacesAndStartsAfreshOnceTaken() throws Exception {
        long one = addTrack(root, "Music/01 One.mp3", "One", "Artist", "A");
        long two = addTrack(root, "Music/02 Two.mp3", "Two", "Artist", "A");
        long road = addPlaylist("Road", null, one);
        addPlaylist("Old", null, two);
        String old = "Old[Two,Artist,A,0,02 Two.mp3]";
        ExportPlaylistService.startExport(app, "Road");
        runExport("Road[One,Artist,A,0,01 One.mp3]");
        ExportPlaylistService.startExport(app, "Old");
        runExport("Road[One,Artist,A,0,01 One.mp3] " + old);

        addMember(road, two, 1);
        ExportPlaylistService.startExport(app, "Road");
        // Road's replaced entry now comes after Old, and it lists Two after One by play order.
        runExport(old + " Road[One,Artist,A,0,01 One.mp3][Two,Artist,A,0,02 Two.mp3]");

        // Deleting the file stands for the desktop having taken it, so the next export writes Old
        // alone.
        assertTrue(pta.delete());
        ExportPlaylistService.startExport(app, "Old");
        runExport(old);
    }

    /** A name with a character beyond the 16-bit range (an emoji) goes out whole. */
    @Test
    public void exportKeepsEmojiInName() throws Exception {
        long one = addTrack(root, "Music/01 One.mp3", "Smile \uD83D\uDE00", "Artist", "A");
        addPlaylist("Road", null, one);
        ExportPlaylistService.startExport(app, "Road");
        runExport("Road[Smile \uD83D\uDE00,Artist,A,0,01 One.mp3]");
    }
}
