package com.valrezo.iSyncr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The app's own SQLite store behind TrackDatabase. It holds no Context: the database is opened
 * from the Context of the first call and stays open until close(). Rows are keyed by "_path";
 * "_id" holds the desktop identifier and is neither unique nor a key, since rows without one all
 * carry 0.
 */
public class DatabaseHelper
{
    private static final String DATABASE_NAME = "songs.db";

    // Numeric columns have INTEGER affinity, so a quoted literal such as _rating > '60' compares
    // as a number.
    private static final String CREATE_SONGS = "CREATE TABLE IF NOT EXISTS songs ("
            + "_path TEXT, _name TEXT, _artist TEXT, _album TEXT, _genre TEXT, "
            + "_rating INTEGER, _id INTEGER, _playcount INTEGER, _skipcount INTEGER, _year INTEGER, "
            + "_playedDate INTEGER, _skippedDate INTEGER, _isPodcast INTEGER, _dateAdded INTEGER, "
            + "_trackNumber INTEGER)";

    private SQLiteDatabase db = null;

    public DatabaseHelper()
    {
    }

    private synchronized SQLiteDatabase open(Context context)
    {
        if (db == null)
        {
            db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            db.execSQL(CREATE_SONGS);
        }
        return db;
    }

    public Cursor query(Context context, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
    {
        return open(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public long insert(Context context, ContentValues values)
    {
        return open(context).insert("songs", null, values);
    }

    /**
     * path is a track path: every row with that "_path" gets the values. True when at least one
     * row changed.
     */
    public boolean update(Context context, String path, ContentValues values)
    {
        return open(context).update("songs", values, "_path=?", new String[] {path}) > 0;
    }

    /**
     * Each row updates the rows with its "_path", or is inserted when there is none. All rows are
     * written in one transaction.
     */
    public void bulkUpdate(Context context, List<ContentValues> values)
    {
        SQLiteDatabase database = open(context);
        database.beginTransaction();
        try
        {
            for (ContentValues v : values)
            {
                if (database.update("songs", v, "_path=?", new String[] {v.getAsString("_path")}) == 0)
                {
                    database.insert("songs", null, v);
                }
            }
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * Inserts the rows in one transaction, skipping any whose "_path" is already stored.
     */
    public void bulkInsert(Context context, List<ContentValues> values)
    {
        SQLiteDatabase database = open(context);
        database.beginTransaction();
        try
        {
            for (ContentValues v : values)
            {
                if (DatabaseUtils.queryNumEntries(database, "songs", "_path=?", new String[] {v.getAsString("_path")}) == 0)
                {
                    database.insert("songs", null, v);
                }
            }
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    public synchronized void close()
    {
        if (db != null)
        {
            db.close();
            db = null;
        }
    }
}
