/*
 * Stand-in for the device's media store (authority "media"), used on this host where no device
 * is present. It keeps audio rows, playlists and playlist members in SQLite and answers the
 * MediaStore.Audio URIs the app uses; albums and artists are grouped from the audio rows. Like
 * the device's media scanner, a scan request for a file that no longer exists drops its row.
 */
package host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1, ALBUMS = 2, ARTISTS = 3, PLAYLISTS = 4, MEMBERS = 5;

    /** The audio columns, shared by the audio view and the playlist members view. */
    private static final String AUDIO_COLUMNS = "_data, _display_name, title, artist, album, album_id,"
            + " artist_id, duration, is_music, lower(title) AS title_key";

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // No pattern takes a row id after audio/media, so a single-track URI throws
        // IllegalArgumentException here. The device's media store answers such a URI.
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes the database in-memory, so every row is lost when the provider is
        // recreated; the device's store keeps its rows on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Audio rows and playlists take their ids from this one sequence, as on a device.
                db.execSQL("CREATE TABLE ids (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY, _data TEXT,"
                        + " _display_name TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                        + " artist_id INTEGER, duration INTEGER, is_music INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
                db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
                // title_key here is plain lower(title). On a device it is a collation key made by
                // MediaStore.Audio.keyFor, so sorting by it can differ.
                db.execSQL("CREATE VIEW audio AS SELECT _id, " + AUDIO_COLUMNS + " FROM audio_meta");
                // album_art is always NULL here, while a device can give a path to cached album
                // art.
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, lower(album) AS album_key,"
                        + " min(artist) AS artist, NULL AS album_art FROM audio_meta GROUP BY album_id");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, lower(artist) AS artist_key,"
                        + " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks"
                        + " FROM audio_meta GROUP BY artist_id");
                db.execSQL("CREATE VIEW members AS SELECT audio_id, playlist_id, play_order, "
                        + AUDIO_COLUMNS + " FROM playlist_map JOIN audio_meta"
                        + " ON audio_meta._id = audio_id");
                db.execSQL("CREATE TRIGGER audio_gone AFTER DELETE ON audio_meta BEGIN"
                        + " DELETE FROM playlist_map WHERE audio_id = old._id; END");
                db.execSQL("CREATE TRIGGER playlist_gone AFTER DELETE ON playlists BEGIN"
                        + " DELETE FROM playlist_map WHERE playlist_id = old._id; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String path = intent.getData().getPath();
                // A scan of a file that still exists changes nothing here; the device's scanner
                // would add or refresh that file's row.
                if (!new File(path).exists())
                    helper.getWritableDatabase().delete("audio_meta", "_data = ?", new String[]{path});
            }
        }, scan, Context.RECEIVER_EXPORTED);
        return true;
    }

    /**
     * The view read for a URI (index 0), the table written (index 1), and the playlist the path
     * names as {column, value} (index 2 and 3, null for the other URIs).
     */
    private static String[] target(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MEDIA: return new String[]{"audio", "audio_meta", null, null};
            case ALBUMS: return new String[]{"albums", null, null, null};
            case ARTISTS: return new String[]{"artists", null, null, null};
            case PLAYLISTS: return new String[]{"playlists", "playlists", null, null};
            case MEMBERS: return new String[]{"members", "playlist_map", "playlist_id", uri.getPathSegments().get(3)};
            default: throw new IllegalArgumentException("Unknown media URI " + uri);
        }
    }

    private static String where(String[] target, String selection) {
        return target[2] == null ? selection : DatabaseUtils.concatenateWhere(target[2] + " = ?", selection);
    }

    private static String[] whereArgs(String[] target, String[] selectionArgs) {
        String[] own = {target[3]};
        return target[2] == null ? selectionArgs
                : selectionArgs == null ? own : DatabaseUtils.appendSelectionArgs(own, selectionArgs);
    }

    private static String writable(Uri uri, String[] target) {
        if (target[1] == null)
            throw new UnsupportedOperationException("Read-only media URI " + uri);
        return target[1];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(target[0]);
        return builder.query(helper.getReadableDatabase(), projection, where(target, selection),
                whereArgs(target, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] target = target(uri);
        String table = writable(uri, target);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        if (MATCHER.match(uri) == MEMBERS)
            row.put("playlist_id", Long.parseLong(target[3]));
        else
            row.put("_id", db.insert("ids", "_id", null));
        long id = db.insert(table, null, row);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        return helper.getWritableDatabase().delete(writable(uri, target), where(target, selection),
                whereArgs(target, selectionArgs));
    }

    /** The app never updates media rows. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Any update throws here, while the device's media store updates rows.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI has no MIME type in this stub, while the device's store returns one for each
        // kind of URI.
        return null;
    }
}
