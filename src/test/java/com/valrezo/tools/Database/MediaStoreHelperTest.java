package com.valrezo.tools.Database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.valrezo.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10's tag step: MP4 tags re-read into the media store. */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreHelperTest {

    private static byte[] atom(String type, byte[]... parts) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.write(p);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(8 + body.size());
        d.write(type.getBytes("ISO-8859-1"));
        d.write(body.toByteArray());
        return b.toByteArray();
    }

    /** A tag atom holding one data atom (8 bytes of flags, then the value). */
    private static byte[] tag(String type, byte[] value) throws Exception {
        return atom(type, atom("data", new byte[8], value));
    }

    /** The file on the drive and its media store row, with no artist yet; gives the row id. */
    private static long addRow(File f, byte[] content) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
        return AppHost.addAudio("_data", f.getPath(), "title", f.getName(), "artist", "<unknown>", "album", "C");
    }

    /**
     * .m4a rows the store left without an artist get the file's tags (nested in moov/udta/meta/ilst),
     * even when the last such row has none to give; track and disk pack as disk*1000+track; the gnre
     * number names an ID3v1 genre counted from 1.
     */
    @Test
    public void updateTagsRereadsMp4Tags() throws Exception {
        AppHost.setUp();
        Context c = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        File tagged = new File(dir, "06 Tag.m4a");
        byte[] ilst = atom("ilst", tag("\u00A9ART", "Tagged".getBytes("UTF-8")), tag("\u00A9nam", "Title".getBytes("UTF-8")),
                tag("\u00A9day", "2004-05-01".getBytes("UTF-8")), tag("trkn", new byte[] {0, 0, 0, 3, 0, 12, 0, 0}),
                tag("disk", new byte[] {0, 0, 0, 2, 0, 2}), tag("gnre", new byte[] {0, 1}));
        long id = addRow(tagged, atom("moov", atom("udta", atom("meta", new byte[4], ilst))));
        long bad = addRow(new File(dir, "07 Bad.m4a"), "no atoms".getBytes("UTF-8"));

        MediaStoreHelper.updateTags(c, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

        Cursor row = c.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"artist", "title", "year", "track"}, "_id IN (" + id + "," + bad + ")", null, "_id");
        row.moveToFirst();
        assertEquals("Tagged|Title|2004|2003", row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3));
        row.moveToNext();
        assertEquals("<unknown>", row.getString(0));
        row.close();
        assertEquals("Blues", Mp4TagReader.readMetadata(tagged.getPath()).get(MediaTag.Genre));
    }

    /** Where the store has genres (a genre_name column), a row with no genre name still gets its tags. */
    @Test
    public void updateTagsWithGenresTakesRowWithNoGenre() throws Exception {
        AppHost.setUp();
        Context c = RuntimeEnvironment.getApplication();
        File f = new File(Environment.getExternalStorageDirectory(), "Music/08 Genre.m4a");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), atom("moov", atom("udta", atom("meta", new byte[4], atom("ilst", tag("\u00A9ART", "Tagged".getBytes("UTF-8")))))));
        long id = AppHost.addAudio("_data", f.getPath(), "artist", "<unknown>", "album", "C", "genre_name", null);
        // The answer to the genre probe lasts for the process: this store is probed afresh, and the next test's too.
        Field probed = MediaStoreHelper.class.getDeclaredField("genreSupported");
        probed.setAccessible(true);
        probed.set(null, null);
        try {
            MediaStoreHelper.updateTags(c, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        } finally {
            probed.set(null, null);
        }

        Cursor row = c.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"artist"}, "_id = " + id, null, null);
        row.moveToFirst();
        assertEquals("Tagged", row.getString(0));
        row.close();
    }
}
