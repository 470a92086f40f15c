/*
 * Records song ratings as XML files shared with the sync side and reads them back. pushRating
 * forwards a rating to LiveListService. syncRatings looks up the song id while holding
 * TrackDatabase, picks a storage root from ReceiverPrefs, and calls mergeRatings. mergeRatings
 * parses the private DRatings.xml through RatingXmlExporter into a working copy, swaps that copy
 * in, then copies the result to <root>/syncr/DeltaRatings.xml. loadRatings and clearRatings read
 * or delete <root>/syncr/Ratings.xml under the storage and external roots, and nearly every
 * failure is swallowed.
 */
package com.valrezo.mediaWidget;

import android.content.Context;

import com.valrezo.iSyncr.LiveListService;
import com.valrezo.iSyncr.TrackDatabase;
import com.valrezo.tools.FileUtils;
import com.valrezo.tools.StorageHelper;
import com.valrezo.tools.StringSanitizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RatingsFileManager extends DefaultHandler
{
    /**
     * Name of the private ratings file that mergeRatings keeps in the app's files directory; its
     * working copy uses the same path with "tmp" appended.
     */
    public static final String RATINGS_FILE_NAME = new String("DRatings.xml");

    /**
     * Hands the rating, boxed as a Long, to LiveListService; any exception from that call is
     * swallowed, so callers get no sign of failure.
     */
    public static void pushRating(Context context, long rating, String song, String artist, String album, String path)
    {
        try
        {
            LiveListService.notifyRatingChanged(context, song, artist, album, Long.valueOf(rating), path);
        }
        catch (Exception e)
        {
        }
    }

    public static void syncRatings(Context context, long rating, String song, String artist, String album, String path)
    {
        File dirOne = null;
        File syncrDir = null;
        File filePathDelta = null;

        try
        {
            long songId;
            // The database is held only around the id lookup, and the finally block releases it
            // even when findSongId throws.
            TrackDatabase.acquire();
            try
            {
                // Look up the song id while the database is held
                songId = TrackDatabase.findSongId(context, song, artist, album, path);
            }
            finally
            {
                TrackDatabase.release();
            }

            // Only the id lookup above uses the raw names; mergeRatings receives the sanitized
            // forms.
            String sanitizedSongName = StringSanitizer.sanitizeFileName(song);
            String sanitizedArtistName = StringSanitizer.sanitizeFileName(artist);
            String sanitizedAlbumName = StringSanitizer.sanitizeFileName(album);

            // Determine where we should be looking for this file
            int sdCard = ReceiverPrefs.resolvePlayCountSource(context);

            // Build the choices
            if (sdCard == 1)
            {
                // Source 1 uses the external directory and source 2 the storage directory, each
                // giving <root>/syncr and <root>/syncr/DeltaRatings.xml; any other value leaves
                // syncrDir and filePathDelta null.
                dirOne = StorageHelper.getExternalDir(true);
                syncrDir = syncrDirectory(dirOne);
                filePathDelta = deltaRatingsFile(dirOne);
            }
            else if (sdCard == 2)
            {
                dirOne = StorageHelper.getStorageDir(true);
                syncrDir = syncrDirectory(dirOne);
                filePathDelta = deltaRatingsFile(dirOne);
            }

            // The merge runs even when no source matched; anything thrown before it, such as by
            // the id lookup, ends silently in the catch below.
            mergeRatings(context, syncrDir, filePathDelta, rating, sanitizedSongName, sanitizedArtistName, sanitizedAlbumName, songId);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Parses <root>/syncr/Ratings.xml from the storage directory and then from the external
     * directory into one map, skipping a root that is unusable or has no file; a parse failure in
     * one file does not stop the other.
     */
    public static Map loadRatings(Context context)
    {
        Map map = new HashMap();
        if (StorageHelper.isExternalUsable(true))
        {
            File ratingsPath = ratingsFile(StorageHelper.getStorageDir(true));
            if (ratingsPath.exists())
            {
                try
                {
                    parseRatings(context, ratingsPath, map);
                }
                catch (Exception e)
                {
                }
            }
        }
        if (StorageHelper.isExternalDirPresent())
        {
            File ratingsPath = ratingsFile(StorageHelper.getExternalDir(true));
            if (ratingsPath.exists())
            {
                try
                {
                    parseRatings(context, ratingsPath, map);
                }
                catch (Exception e)
                {
                }
            }
        }
        return map;
    }

    public static void clearRatings(Context context, String whichToRemove)
    {
        boolean removeAll = false;
        // The marker "$$$" selects every ratings file regardless of path; a null argument throws
        // NullPointerException at this equals call.
        if (whichToRemove.equals("$$$"))
            removeAll = true;

        String lowerRemove = whichToRemove.replace("file://", "").toLowerCase();

        if (StorageHelper.isExternalUsable(true))
        {
            File lastResortRatingsPath = ratingsFile(StorageHelper.getStorageDir(true));
            boolean resultLast = lastResortRatingsPath.exists();
            String lowerCasePathEmmc = lastResortRatingsPath.getAbsolutePath().toLowerCase();
            // The storage-directory file is removed when everything is requested, when the request
            // mentions "emmc", or when its own path contains the request; both branches delete the
            // same file.
            if (resultLast && (removeAll || lowerRemove.contains("emmc")))
            {
                FileUtils.deleteRecursive(context, lastResortRatingsPath);
            }
            else if (resultLast && (removeAll || lowerCasePathEmmc.contains(lowerRemove)))
            {
                FileUtils.deleteRecursive(context, lastResortRatingsPath);
            }
        }
        if (StorageHelper.isExternalDirPresent())
        {
            File externalRatingsPath = ratingsFile(StorageHelper.getExternalDir(true));
            // The external file is removed only when everything is requested or its lowercase path
            // contains the request.
            if (externalRatingsPath.exists() && (removeAll || externalRatingsPath.getAbsolutePath().toLowerCase().contains(lowerRemove)))
            {
                FileUtils.deleteRecursive(context, externalRatingsPath);
            }
        }
    }

    /**
     * SongXmlHandler fills the caller's map while the SAX parser streams the file; parse and I/O
     * errors propagate to loadRatings, which ignores them.
     */
    private static void parseRatings(Context context, File ratingsFile, Map map) throws IOException, ParserConfigurationException, SAXException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SongXmlHandler handler = new SongXmlHandler(map);
        SAXParser parser = factory.newSAXParser();
        parser.parse(ratingsFile, handler);
    }

    private static void mergeRatings(Context context, File syncrDir, File externalDeltaRatingsFile, long rating, String song,
            String artist, String album, Long id)
    {
        // f is the private ratings file and f2 its working copy, filesDir/DRatings.xmltmp; both
        // live in the files directory, so deleteFile by bare name reaches them.
        File f = new File(context.getFilesDir() + "/" + RatingsFileManager.RATINGS_FILE_NAME);
        String s = new String(f.toString() + "tmp");
        File f2 = new File(s);

        try
        {
            if (f2.exists())
                context.deleteFile(f2.getName());
        }
        catch (Exception e)
        {
        }

        // When the delta file on storage is missing, the private file is deleted first, so the
        // merge below no longer builds on its previous contents.
        deleteStaleFile(context, f, externalDeltaRatingsFile);
        // Stops without merging when ensureXmlFile reports failure for the private file.
        if (!FileUtils.ensureXmlFile(context, f, "library"))
            return;
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = null;
            RatingXmlExporter handler = null;
            if (f2.exists())
                FileUtils.deleteRecursive(context, f2);
            f2.createNewFile();

            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(f2);
                // RatingXmlExporter reads the current private file through SAX and writes its
                // output to the working copy, using this track's sanitized names, rating and song
                // id.
                handler = new RatingXmlExporter(fos, song, artist, album, rating, id);
                parser = factory.newSAXParser();
                parser.parse(f, handler);
            }
            finally
            {
                // The stream is closed before the rename below so all output is flushed before the
                // working copy replaces the private file.
                if (fos != null)
                    fos.close();
            }

            // The private file is replaced only if the exporter reports success and the working
            // copy passes ensureXmlFile; otherwise the old file stays and the next merge deletes
            // the leftover copy first.
            if (handler.isOk() && FileUtils.ensureXmlFile(context, f2, "library"))
            {
                if (f2.renameTo(f))
                {
                    // The syncr directory is created before the merged file is copied out as
                    // DeltaRatings.xml; a failed copy is ignored and the private file keeps the
                    // merged result.
                    syncrDir.mkdir();
                    if (!FileUtils.copyFile(context, f.getAbsolutePath(), externalDeltaRatingsFile.getAbsolutePath()))
                    {
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    private static File ratingsFile(File dirOne)
    {
        // Example: root /sdcard gives /sdcard/syncr/Ratings.xml.
        return new File(syncrDirectory(dirOne) + "/Ratings.xml");
    }

    private static File deltaRatingsFile(File dirOne)
    {
        return new File(syncrDirectory(dirOne) + "/DeltaRatings.xml");
    }

    private static File syncrDirectory(File dirOne)
    {
        return new File(dirOne + "/syncr");
    }

    /**
     * Deletes the private file by name only when the delta copy on storage does not exist; any
     * exception, including one from a null delta file, is ignored and nothing is deleted.
     */
    private static void deleteStaleFile(Context context, File ratingsFile, File externalDeltaRatingsFile)
    {
        try
        {
            if (!externalDeltaRatingsFile.exists())
                context.deleteFile(ratingsFile.getName());
        }
        catch (Exception e)
        {
        }
    }
}
