package com.valrezo.mediaWidget;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.shared.Track;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a track's cover art into the private file "artwork", and shrinks it when the copy is
 * large.
 */
public class AlbumArtLoader
{
	/**
	 * Shared by every copyStream call; each read fills at most 100000 bytes.
	 */
	final static byte[] copyBuffer = new byte[100000];

	public static void loadArtwork(Context context, Track song)
			throws IOException
	{

		Thread.yield();
		// Does nothing when neither id is usable, so the argument check in
		// loadArtworkForSongOrAlbum is never reached from here.
		if (song.getSongID().isValid() || song.getAlbumID() >= 0)
		{
			Thread.yield();
			loadArtworkForSongOrAlbum(context, song.getSongID(),song.getAlbumID());
		}

	}

	private static void loadArtworkForSongOrAlbum(Context context, SongIdentifier id,
			long album_id) throws IOException
	{
		Thread.yield();
		// Don't allow both ids to be invalid
		if ((album_id < 0 && !id.isValid()))
		{
			throw new IllegalArgumentException(
					"Must specify an album or a song id");
		}
		// A usable song id is tried first; any failure falls back to the album id, in the store
		// that matches the song's storage.
		if (id.isValid())
		{
			try
			{
				loadSongArtwork(context,id);
			}
			catch (Exception e)
			{
				if (id.isPhoneStorage())
					loadAlbumArtFromUri(context,Uri.parse("content://media/phoneStorage/audio/albumart"), album_id);					
				else
					loadAlbumArtFromUri(context,Uri.parse("content://media/external/audio/albumart"), album_id);
			}
		}
		else
		{
			try
			{
				// Without a song id, external storage is tried first, then phone storage.
				loadAlbumArtFromUri(context,
						Uri.parse("content://media/external/audio/albumart"),
						album_id);
			}
			catch (Exception e)
			{
				loadAlbumArtFromUri(context,
						Uri.parse("content://media/phoneStorage/audio/albumart"),
						album_id);
			}
		}
	}

	/**
	 * Loads the album artwork for the given song
	 * 
	 * @throws Exception
	 */
	private static void loadSongArtwork(Context context,SongIdentifier id)
			throws Exception
	{
		Thread.yield();
		Uri uri = id.getAlbumArtUri();
		ParcelFileDescriptor fd = context.getContentResolver()
				.openFileDescriptor(uri, "r");
		if (fd == null)
			throw new Exception();

		try
		{
			FileDescriptor fdesc = fd.getFileDescriptor();
			if (fdesc == null || !fdesc.valid())
				throw new Exception();
			FileInputStream in = new FileInputStream(fdesc);
			if (in == null)
				throw new Exception();
			saveArtwork(context, in);
		}
		finally
		{
			fd.close();
		}
	}

	/**
	 * Loads the album artwork for the given album using the album
	 * art uri
	 * 
	 * @throws IOException
	 */
	private static void loadAlbumArtFromUri(Context context,Uri uri, long album_id)
			throws IOException
	{
		Thread.yield();
		// The album id becomes the last path segment, e.g. .../albumart/42.
		uri = ContentUris.withAppendedId(uri, album_id);
		InputStream in = context.getContentResolver().openInputStream(uri);

		saveArtwork(context, in);
	}

	/**
	 * Gets album cover artwork input stream then attempts to save it
	 * 
	 * @throws IOException
	 */
	private static void saveArtwork(Context context, InputStream in)
			throws IOException
	{
		FileOutputStream fout = context.openFileOutput("artwork",
				Context.MODE_PRIVATE);
		// copyStream closes both streams, so the file is complete before its length is read below.
		copyStream(in, fout);

		// check to see if album artwork is larger than 245000 bytes. if it is shrink it
		File file = context.getFileStreamPath("artwork");
		// Files of 245000 bytes or less are kept exactly as copied.
		if (file.length() > 245000)
		{
			Bitmap aw = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A file that does not decode stays as the raw copy.
			if (aw != null)
			{
				Float height = new Float(aw.getHeight());
				Float width = new Float(aw.getWidth());

				// Scales the longer side to 350 px and keeps the aspect ratio: 1000 x 500 gives
				// scale 0.35, so the result is 350 x 175.
				if (height > 350 || width > 350)
				{
					Matrix matrix = new Matrix();
					if (height > width)
					{
						// Figure out to scale the image
						float scale = 350 / (float) height;
						matrix.postScale(scale, scale);

					}
					else
					{
						// Figure out to scale the image
						float scale = 350 / (float) width;
						matrix.postScale(scale, scale);
					}
					
					// Resize the album artwork down
					aw = Bitmap.createBitmap(aw, 0, 0, width.intValue(),
							height.intValue(), matrix, true);
				}

				// Overwrites the raw copy with the decoded, possibly scaled bitmap.
				AlbumArtLoader.saveBitmap(context,"artwork", aw);

				fout.close();
			}
		}
	}

	/**
	 * Saves album artwork to local storage. It tries 3 times to save the
	 * artwork.
	 * 
	 * @param filename
	 *            - The name of the file.
	 * @param aw
	 *            - A bitmap image of the album art.
	 */
	public static boolean saveBitmap(Context context, String filename, Bitmap aw)
			throws IOException
	{
		FileOutputStream fout = context.openFileOutput(filename,
				Context.MODE_PRIVATE);
		
		// Tries PNG, then JPEG, then PNG on a same-size copy; it returns false only if all three
		// fail.
		if (!aw.compress(Bitmap.CompressFormat.PNG, 100, fout))
		{
			fout.close();
			// Failed to save the image. Try again
			fout = context.openFileOutput(filename, Context.MODE_PRIVATE);
			if (!aw.compress(Bitmap.CompressFormat.JPEG, 100, fout))
			{
				fout.close();
				// Try again with a copy of the image
				aw = Bitmap
						.createScaledBitmap(aw, aw.getWidth(), aw.getHeight(),
								false);
				fout = context.openFileOutput(filename, Context.MODE_PRIVATE);
				if (!aw.compress(Bitmap.CompressFormat.PNG, 100, fout))
				{
					fout.close();
					return false;
				}
			}
		}
		
		fout.close();
		return true;
	}

	/**
	 * Closes input and output even when a read or write throws.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException
	{
		try
		{
			int bytesRead;
			while ((bytesRead = input.read(copyBuffer)) != -1)
			{
				output.write(copyBuffer, 0, bytesRead);
			}

		}
		finally
		{
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		}
	}
}
