// Stand-in for Android's media provider (authority "media"), which belongs to the host and which
// Robolectric does not have. Used only by the tests and the start, which register it; nothing in
// src/main depends on it. SQLite-backed: external audio media, playlists and their members, and the
// files table, whose openFile opens the real file named by the row's _data. Other volumes
// (phoneStorage) and tables (music_playlists, genres) are not served: their queries return null.
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {

    private static final int AUDIO = 1, AUDIO_ID = 2, PLAYLISTS = 3, PLAYLIST_ID = 4, MEMBERS = 5,
            MEMBER_ID = 6, FILES = 7, FILE_ID = 8;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI("media", "external/audio/media", AUDIO);
        matcher.addURI("media", "external/audio/media/#", AUDIO_ID);
        matcher.addURI("media", "external/audio/playlists", PLAYLISTS);
        matcher.addURI("media", "external/audio/playlists/#", PLAYLIST_ID);
        matcher.addURI("media", "external/audio/playlists/#/members", MEMBERS);
        matcher.addURI("media", "external/audio/playlists/#/members/#", MEMBER_ID);
        matcher.addURI("media", "external/file", FILES);
        matcher.addURI("media", "external/file/#", FILE_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-stand-in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " title TEXT, artist TEXT, album TEXT, album_id INTEGER, album_key TEXT, year INTEGER,"
                        + " track INTEGER, duration INTEGER, date_added INTEGER, is_podcast INTEGER,"
                        + " is_music INTEGER DEFAULT 1, bookmark INTEGER, mime_type TEXT)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " _data TEXT, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE VIEW members_view AS SELECT m._id AS _id, m.playlist_id AS playlist_id,"
                        + " m.audio_id AS audio_id, m.play_order AS play_order, a._data AS _data,"
                        + " a.title AS title, a.artist AS artist, a.album AS album, a.album_id AS album_id,"
                        + " a.duration AS duration FROM members m LEFT JOIN audio a ON a._id = m.audio_id");
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " date_modified INTEGER, _size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table, and the row selection the uri itself makes (id and playlist parts). */
    private static String[] target(Uri uri, boolean forQuery) {
        int match = matcher.match(uri);
        java.util.List<String> s = uri.getPathSegments();
        switch (match) {
            case AUDIO: return new String[] {"audio", null};
            case AUDIO_ID: return new String[] {"audio", "_id = " + s.get(3)};
            case PLAYLISTS: return new String[] {"playlists", null};
            case PLAYLIST_ID: return new String[] {"playlists", "_id = " + s.get(3)};
            case MEMBERS: return new String[] {forQuery ? "members_view" : "members", "playlist_id = " + s.get(3)};
            case MEMBER_ID: return new String[] {forQuery ? "members_view" : "members",
                    "playlist_id = " + s.get(3) + " AND _id = " + s.get(5)};
            case FILES: return new String[] {"files", null};
            case FILE_ID: return new String[] {"files", "_id = " + s.get(2)};
            default: return null;
        }
    }

    private static String and(String a, String b) {
        if (a == null) return b;
        if (b == null || b.trim().length() == 0) return a;
        return a + " AND (" + b + ")";
    }

    /** Writes may name any column: the ones the table lacks are added. */
    private void addMissingColumns(SQLiteDatabase db, String table, ContentValues values) {
        Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        java.util.List<String> have = java.util.Arrays.asList(c.getColumnNames());
        c.close();
        for (String key : values.keySet()) {
            if (!have.contains(key)) db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + key + "\"");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] t = target(uri, true);
        if (t == null) return null;
        Cursor c = helper.getReadableDatabase().query(t[0], projection, and(t[1], selection), selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri, false);
        // An unmatched URI gives null here, and 0 from update and delete. The platform media
        // provider instead throws an exception for URIs it does not support.
        if (t == null) return null;
        ContentValues v = new ContentValues(values);
        if (matcher.match(uri) == MEMBERS) v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        SQLiteDatabase db = helper.getWritableDatabase();
        // Unknown keys become new untyped columns, so any column name a test writes is accepted.
        // The platform media provider does not extend its tables this way.
        addMissingColumns(db, t[0], v);
        long id = db.insert(t[0], null, v);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] t = target(uri, false);
        if (t == null) return 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        addMissingColumns(db, t[0], values);
        return db.update(t[0], values, and(t[1], selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] t = target(uri, false);
        if (t == null) return 0;
        return helper.getWritableDatabase().delete(t[0], and(t[1], selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null, whereas the platform media provider answers audio and
        // playlist URIs with their MIME types.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[] {"_data"}, null, null, null);
        String path = null;
        if (c != null) {
            if (c.moveToFirst()) path = c.getString(0);
            c.close();
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
