/*
 * Content provider that serves one file. openFile returns a read-only descriptor for the app's
 * private artwork file whatever URI or mode is asked for, or null when the file is missing or
 * opening fails. Query, insert, update, delete and getType return null or zero. onCreate parses
 * the artwork URI from a string resource into the static artworkUri, which stays null until the
 * provider is created.
 */
package com.valrezo.iSyncr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.valrezo.tools.DebugLog;

import java.io.File;

public class WidgetProviderBase extends ContentProvider {

	public static Uri artworkUri = null;

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		try {

			File f = getContext().getFileStreamPath("artwork");
			if (f.exists()) {
				return ParcelFileDescriptor.open(f,
						ParcelFileDescriptor.MODE_READ_ONLY);
			}

		} catch (Exception e) {
			DebugLog.logException(e);
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		artworkUri = Uri.parse(getContext().getString(StringIds.artworkAuthority));
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
	String[] selectionArgs) {
		return 0;
	}

}
