/*
 * Creates, registers and deletes files through the media store's Files table on the external
 * volume, not only on disk. findFileId maps an absolute path to a row id, or -1 when there is
 * none. createOutputStream and deleteFile use that id to remove an existing row. registerFile adds
 * a row for a file already on disk. Data is written through a stream that the content resolver
 * opens on the newly inserted row.
 */
package com.valrezo.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrezo.tools.Database.MediaStoreHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class MediaStoreFiles
{
	/**
	 * Every query, insert and delete in this class goes through this URI.
	 */
	private static final Uri filesUri = MediaStore.Files.getContentUri("external");

	/**
	 * Returns null when the insert or the opening of the stream fails; the caller must close a
	 * stream it gets. size is stored as _size before any bytes are written.
	 */
	public static OutputStream createOutputStream(Context context, File file, long size)
	{
		OutputStream stream = null;

		// An existing row for the path is deleted first, so the insert below creates a fresh row.
		final Long id = findFileId(context, file.getAbsolutePath());
		if (id != -1)
		{
			final Uri uri = Uri.withAppendedPath(filesUri, id.toString());
			MediaStoreHelper.delete(context, uri, null);
		}

		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("date_modified", System.currentTimeMillis());
		values.put("_size", size);

		Uri writeUri = MediaStoreHelper.insert(context, filesUri, values);
		if (writeUri != null)
		{
			try
			{
				stream = context.getContentResolver().openOutputStream(writeUri);
			}
			catch (FileNotFoundException e)
			{
			}
		}
		return stream;
	}

	public static void registerFile(Context context, File file)
	{
		final Long id = findFileId(context, file.getAbsolutePath());
		// A row that already exists is only logged, and a second row is still inserted.
		if (id >= 0L)
			DebugLog.logMessage("File exists???");

		Long size = file.length();

		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("date_modified", System.currentTimeMillis());
		values.put("_size", size);

		MediaStoreHelper.insert(context, filesUri, values);
	}

	public static boolean deleteRecursively(Context context, File toDelete)
	{
		boolean deleted;
		// Children are deleted before their directory so that it is empty by then. The result
		// reflects only the top entry, not its children.
		if (toDelete.isDirectory())
		{
			File[] files = toDelete.listFiles();
			// listFiles gives null when the directory can't be listed; then no child is deleted.
			if (files != null)
				for (File file : files)
					deleteRecursively(context, file);

			deleted = deleteFile(context, toDelete);
		}
		else
			deleted = deleteFile(context, toDelete);
		return deleted;
	}

	private static boolean deleteFile(Context context, File toDelete)
	{
		final Long id = findFileId(context, toDelete.getAbsolutePath());
		if (id != -1)
		{
			final Uri uri = Uri.withAppendedPath(filesUri, id.toString());
			try
			{
				// A stream is opened on the row and closed before the row is removed. Failures to
				// open or close are ignored, and the delete goes on.
				OutputStream str = context.getContentResolver().openOutputStream(uri);
				str.flush();
				str.close();
			}
			catch (FileNotFoundException e)
			{
			}
			catch (IOException e)
			{
			}			
			MediaStoreHelper.delete(context, uri, null);
			toDelete.delete();
			// Returns true whenever a row existed, whatever File.delete reports.
			return true;
		}

		// With no row, the result is just that of File.delete.
		return toDelete.delete();
	}

	private static Long findFileId(Context context, String filePath)
	{
		Long id = (long) -1;
		final String[] columns = { MediaStore.Files.FileColumns._ID };
		// The path is a parameter whose LIKE wildcards % and _ (and the escape character \) are
		// escaped, so only this path matches. -1 means no row. With several matches, the last
		// row's id is returned.
		final String selectNoId = "_data LIKE ? ESCAPE '\\'";
		final String[] args = { filePath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") };
		Cursor cursor = null;
		try
		{
			// A query that throws leaves cursor null, and the id stays -1.
			cursor = context.getContentResolver().query(filesUri, columns, selectNoId, args, null);
		}
		catch (Exception ex)
		{
		}
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					id = cursor.getLong(0);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return id;
	}
}
