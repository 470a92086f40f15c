/*
 * Saves one track's bookmark. It looks up the track's song id while holding the track database
 * lock, then picks a storage root from a preference. It rewrites the private bookmark XML through
 * a SAX filter into a temporary file. On success it renames that file over the private copy and
 * copies the result into the storage folder.
 */
package com.valrezo.iSyncr;

import android.content.Context;

import com.valrezo.mediaWidget.ReceiverPrefs;
import com.valrezo.shared.Track;
import com.valrezo.tools.FileUtils;
import com.valrezo.tools.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Rewrites the app-private bookmark XML with one track's new bookmark, then copies it into a
 * "syncr" folder on the chosen storage. Every failure is swallowed.
 */
public class BookmarkSyncer extends DefaultHandler
{
	public static void syncBookmark(Context context, Track track, Long bookmark)
	{
		try
		{
			File bookmarkFile = null;
			File syncrDir = null;

			long songId = 0;
			// acquire must be paired with release, and the finally below releases the lock even
			// when findSongId throws; that exception then ends the whole method in the outer
			// catch.
			TrackDatabase.acquire();

			try
			{
				songId = TrackDatabase.findSongId(context, track.getTrack(), track.getArtist(), track.getAlbum(), track.getSongPath());
			}
			finally
			{
				TrackDatabase.release();
			}

			// Only 1 and 2 choose a storage root. For any other value, syncrDir and bookmarkFile
			// stay null when passed on.
			int selectedLoc = ReceiverPrefs.resolvePlayCountSource(context);

			if (selectedLoc == 1)
			{
				File extDir = StorageHelper.getExternalDir(true);
				syncrDir = getSyncrDir(extDir);
				bookmarkFile = getBookmarkFile(extDir);
			}
			else if (selectedLoc == 2)
			{
				File extDir = StorageHelper.getStorageDir(true);
				syncrDir = getSyncrDir(extDir);
				bookmarkFile = getBookmarkFile(extDir);
			}

			writeBookmark(context, syncrDir, bookmarkFile, track, Long.valueOf(songId), bookmark);
		}
		catch (Exception ex)
		{

		}

	}

	private static void writeBookmark(Context context, File outFolder, File bookmarkFile, Track track, Long songId, Long bookmark)
	{
		// The private copy lives in the app's files directory, and the temporary output is the
		// same path with "tmp" appended, e.g. .../bmf.xml becomes .../bmf.xmltmp.
		File privateFile = new File(context.getFilesDir() + "/" + bookmarkFileName);
		String outFileName = privateFile.toString() + "tmp";
		File outFile = new File(outFileName);

		try
		{
			if (outFile.exists())
			{
				context.deleteFile(outFile.getAbsolutePath());
			}
		}
		catch (Exception ex)
		{

		}

		// If the copy on storage is gone, the private file is deleted too, so the rewrite starts
		// from a fresh document. When no storage root was chosen, bookmarkFile is null; the check
		// then throws inside deleteStaleFile's own catch and nothing is deleted.
		deleteStaleFile(context, privateFile, bookmarkFile);

		// A false result here ends the method before any parsing or copying.
		if (!FileUtils.ensureXmlFile(context, privateFile, "playlists"))
		{
			return;
		}

		boolean write = true;
		try
		{
			SAXParserFactory fac = SAXParserFactory.newInstance();
			fac.setNamespaceAware(true);
			SAXParser parser;


			BookmarkFilter filter;

			if (outFile.exists())
			{
				FileUtils.deleteRecursive(context, outFile);
			}
			outFile.createNewFile();

			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(outFile);
				// BookmarkFilter reads the private file through SAX and writes to out; the stream
				// is closed in finally even when parsing throws.
				filter = new BookmarkFilter(out, track, songId, bookmark);
				parser = fac.newSAXParser();
				parser.parse(privateFile, filter);
			}
			finally
			{
				if (out != null)
					out.close();
			}

			// write turns false at the first failed step (filter, XML check, rename), and each
			// later step is skipped. The private file is therefore replaced only after the filter
			// and the XML check both pass.
			if (!filter.isSuccessful())
			{
				write = false;
			}

			// make sure the file is a proper xml file
			if (write && !FileUtils.ensureXmlFile(context, outFile, "playlists"))
			{
				write = false;
			}

			if (write)
			{
				// The copy to storage below reads from the renamed private file, not from the
				// temporary path.
				if (!outFile.renameTo(privateFile))
				{
					write = false;
				}
			}


			if (write)
			{
				// With no storage root chosen, outFolder is null, so this call throws into the
				// catch below and the copy is skipped.
				outFolder.mkdir();
				if(!FileUtils.copyFile(context, privateFile.getAbsolutePath(), bookmarkFile.getAbsolutePath()))
				{

				}
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds base/syncr/bmf.xml; for example, base /sdcard gives /sdcard/syncr/bmf.xml.
	 */
	private static File getBookmarkFile(File baseDir)
	{
		File syncrDir = getSyncrDir(baseDir);
		return new File(syncrDir + "/" + bookmarkFileName);
	}

	private static File getSyncrDir(File baseDir)
	{
		return new File(baseDir + "/syncr");
	}

	/**
	 * Deletes staleFile by its bare name from the app's private files when referenceFile does not
	 * exist; any exception, including one from a null referenceFile, is ignored.
	 */
	private static void deleteStaleFile(Context context, File staleFile, File referenceFile)
	{
		try
		{
			if (!referenceFile.exists())
			{
				context.deleteFile(staleFile.getName());
			}
		}
		catch (Exception ex)
		{
		}
	}

	public static final String bookmarkFileName = new String("bmf.xml");
}
