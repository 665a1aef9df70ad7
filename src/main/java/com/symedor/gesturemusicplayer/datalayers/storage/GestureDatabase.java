/*
 * Keeps two SQLite tables for a music player: one holding gesture-linked entries with an image
 * blob and a tag, and one counting how often each track is played. Callers get the single helper
 * through getInstance, write gesture entries with insertGesture, and read them back as
 * AlbumDetails through the lookup methods, which all share the same column-to-setter pairing. Play
 * counting starts in insertMostPlayedSong: isSongExist either bumps an existing row's count
 * through updatePlayCount or lets a new row be inserted with count 1. getMostPlay then returns a
 * cursor over rows played at least twice.
 */
package com.symedor.gesturemusicplayer.datalayers.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.TrackItem;

import java.util.ArrayList;

public class GestureDatabase extends SQLiteOpenHelper {
    /**
     * Shared instance created lazily by getInstance; it holds the context from the first call.
     */
    public static GestureDatabase dbHelper = null;
    public static final String DATABASE_NAME = "GesturePlaylist.db";

    /**
     * Column names for the gesture table; getAllData and the lookup methods map each column back
     * to the same AlbumDetails field that insertGesture read it from.
     */
    public static final String TABLE_GESTURE_PLAYLIST = "gesture_playlist";
    public static final String COL_1_ID = "id";
    public static final String COL_2_ID_MUSIC = "id_music";
    public static final String COL_3_NAME_MUSIC = "name_music";
    public static final String COL_4_GESTURE = "gesture";
    public static final String COL_5_IMAGE_DATA = "image_data";
    public static final String COL_6_TAG = "tag";

    //mostplay
    public static final String TABLE_MOST_PLAY = "MostPlay";
    /**
     * Primary key of MostPlay, filled from the track number, so each track has at most one
     * play-count row.
     */
    public static final String ID_ONE = "_id";
    public static final String ALBUM_ID = "album_id";
    public static final String ARTIST = "artist";
    public static final String TITLE = "title";
    public static final String DISPLAY_NAME = "display_name";
    public static final String DURATION = "duration";
    public static final String PATH = "path";
    public static final String AUDIOPROGRESS = "audioProgress";
    public static final String AUDIOPROGRESSSEC = "audioProgressSec";
    public static final String LastPlayTime = "lastplaytime";//current System.currentTimeMillis();
    public static final String PLAYCOUNT = "playcount";
    public static final String ARTIST_ID = "artist_id";
    public static final String ALBUM = "album";

    public GestureDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
        // Opens and closes a separate database named without the .db suffix, apart from the file
        // this helper manages.
        context.openOrCreateDatabase("GesturePlaylist", Context.MODE_PRIVATE, null).close();
    }

    public static GestureDatabase getInstance(Context context) {
        // Once an instance exists, later calls return it and ignore the context they pass.
        if (dbHelper == null) {
            dbHelper = new GestureDatabase(context);
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String SQL_TABLE_CREATE_GESTURE_PLAYLIST = "CREATE TABLE IF NOT EXISTS " + TABLE_GESTURE_PLAYLIST + " ( "
                + " `" + COL_1_ID + "` INTEGER PRIMARY KEY , "
                + " `" + COL_2_ID_MUSIC + "` VARCHAR, "
                + " `" + COL_3_NAME_MUSIC + "` VARCHAR, "
                + " `" + COL_4_GESTURE + "` VARCHAR, "
                + " `" + COL_5_IMAGE_DATA + "` BLOB, "
                + " `" + COL_6_TAG + "` VARCHAR "
                + " ) ";

        String SQL_TABLE_CREATE_MOST_PLAY = "CREATE TABLE IF NOT EXISTS " + TABLE_MOST_PLAY + " ("
                + ID_ONE + " INTEGER NOT NULL PRIMARY KEY,"
                + ALBUM_ID + " INTEGER ,"
                + ARTIST + " VARCHAR ,"
                + TITLE + " VARCHAR ,"
                + DISPLAY_NAME + " VARCHAR ,"
                + DURATION + " VARCHAR ,"
                + PATH + " VARCHAR ,"
                + AUDIOPROGRESS + " VARCHAR ,"
                + AUDIOPROGRESSSEC + " INTEGER ,"
                + LastPlayTime + " VARCHAR ,"
                + PLAYCOUNT + " INTEGER ,"
                + ARTIST_ID + " INTEGER ,"
                + ALBUM + " VARCHAR )";
        db.execSQL(SQL_TABLE_CREATE_GESTURE_PLAYLIST);
        db.execSQL(SQL_TABLE_CREATE_MOST_PLAY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops both tables with all stored gestures and play counts before
        // recreating them; the version passed to the constructor is 1.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GESTURE_PLAYLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOST_PLAY);
        onCreate(db);
    }

    public void insertGesture(AlbumDetails categoryObj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2_ID_MUSIC, categoryObj.getName());
        contentValues.put(COL_3_NAME_MUSIC, categoryObj.getArtist());
        contentValues.put(COL_4_GESTURE, categoryObj.getAlbum());
        contentValues.put(COL_5_IMAGE_DATA, categoryObj.getImageBytes());
        contentValues.put(COL_6_TAG, categoryObj.getSubtitle());
        // No id is supplied and no other column is unique, so the REPLACE conflict never fires
        // here: inserting the same track twice leaves two rows with different ids.
        db.insertWithOnConflict(TABLE_GESTURE_PLAYLIST, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }


    /**
     * Converts every row of a gesture-table cursor without closing it, so the caller must close
     * the cursor.
     */
    public ArrayList<AlbumDetails> getAllData(Cursor res) {
        ArrayList<AlbumDetails> dataList = new ArrayList<>();
        if (res != null) {
            try {
                if (res.moveToFirst()) {
                    // Column indexes are looked up once, before the loop, because every row shares
                    // the cursor's column layout.
                    int indexId = res.getColumnIndex(COL_1_ID);
                    int indexMusic = res.getColumnIndex(COL_2_ID_MUSIC);
                    int indexName = res.getColumnIndex(COL_3_NAME_MUSIC);
                    int indexGesture = res.getColumnIndex(COL_4_GESTURE);
                    int indexData = res.getColumnIndex(COL_5_IMAGE_DATA);
                    int indexTag = res.getColumnIndex(COL_6_TAG);

                    while (!res.isAfterLast()) {
                        AlbumDetails category = new AlbumDetails();
                        category.setCategoryId(res.getInt(indexId));
                        category.setName(res.getString(indexMusic));
                        category.setArtist(res.getString(indexName));
                        category.setAlbum(res.getString(indexGesture));
                        category.setImageBytes(res.getBlob(indexData));
                        category.setSubtitle(res.getString(indexTag));
                        dataList.add(category);
                        res.moveToNext();
                    }
                }
            } catch (Exception ex) {
                // A failure part-way is only logged, and the rows read before it are still
                // returned.
                ex.printStackTrace();
            }
        }
        return dataList;
    }


    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public AlbumDetails getSelectedDataFromDb(String selectedgesture) {
        SQLiteDatabase db = this.getWritableDatabase();
        AlbumDetails category = null;
        Cursor cursor = db.rawQuery("select * from gesture_playlist where gesture = ?", new String[]{String.valueOf(selectedgesture)});
        if (cursor != null) {
            // Walking from the last row back to the first overwrites category each pass, so the
            // first row of the cursor is the one returned. For example, if matching rows come back
            // with ids 3 then 7, the loop builds 7 and then 3, and returns 3.
            if (cursor.moveToLast()) {
                do {
                    category = new AlbumDetails();
                    category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_1_ID)));
                    category.setName(cursor.getString(cursor.getColumnIndex(COL_2_ID_MUSIC)));
                    category.setArtist(cursor.getString(cursor.getColumnIndex(COL_3_NAME_MUSIC)));
                    category.setAlbum(cursor.getString(cursor.getColumnIndex(COL_4_GESTURE)));
                    category.setImageBytes(cursor.getBlob(cursor.getColumnIndex(COL_5_IMAGE_DATA)));
                    category.setSubtitle(cursor.getString(cursor.getColumnIndex(COL_6_TAG)));

                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        // Null when no row has this gesture value.
        return category;
    }

    public AlbumDetails getSelectedIdFromDb(String selectedId) {
        SQLiteDatabase db = this.getWritableDatabase();

        AlbumDetails category = null;
        Cursor cursor = db.rawQuery("select * from gesture_playlist where id_music = ?", new String[]{String.valueOf(selectedId)});
        // Same backward walk as getSelectedDataFromDb, so the first matching row in cursor order
        // wins and null means no match. Several rows can share an id_music because insertGesture
        // does not deduplicate.
        if (cursor.moveToLast()) {
            do {
                category = new AlbumDetails();
                category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_1_ID)));
                category.setName(cursor.getString(cursor.getColumnIndex(COL_2_ID_MUSIC)));
                category.setArtist(cursor.getString(cursor.getColumnIndex(COL_3_NAME_MUSIC)));
                category.setAlbum(cursor.getString(cursor.getColumnIndex(COL_4_GESTURE)));
                category.setImageBytes(cursor.getBlob(cursor.getColumnIndex(COL_5_IMAGE_DATA)));
                category.setSubtitle(cursor.getString(cursor.getColumnIndex(COL_6_TAG)));

            } while (cursor.moveToPrevious());
        }
        cursor.close();

        return category;
    }

    public ArrayList<AlbumDetails> getSelectedTagFromDb(Context context, String tagSelected) {
        SQLiteDatabase db = this.getWritableDatabase();
        AlbumDetails category;
        ArrayList<AlbumDetails> arrayList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from gesture_playlist where tag = ?", new String[]{String.valueOf(tagSelected)});
        // Each row is appended while walking backwards, so the list comes out in reverse cursor
        // order. An empty list means no row has this tag.
        if (cursor.moveToLast()) {
            do {
                category = new AlbumDetails();
                category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_1_ID)));
                category.setName(cursor.getString(cursor.getColumnIndex(COL_2_ID_MUSIC)));
                category.setArtist(cursor.getString(cursor.getColumnIndex(COL_3_NAME_MUSIC)));
                category.setAlbum(cursor.getString(cursor.getColumnIndex(COL_4_GESTURE)));
                category.setImageBytes(cursor.getBlob(cursor.getColumnIndex(COL_5_IMAGE_DATA)));
                category.setSubtitle(cursor.getString(cursor.getColumnIndex(COL_6_TAG)));

                arrayList.add(category);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return arrayList;
    }

    public ArrayList<AlbumDetails> getOtherTagsFromDb(Context context, String tagSelected) {
        SQLiteDatabase db = this.getWritableDatabase();
        AlbumDetails category;
        ArrayList<AlbumDetails> arrayList = new ArrayList<>();
        // Rows whose tag is NULL are left out too, because in SQL the comparison NULL != value is
        // not true.
        Cursor cursor = db.rawQuery("select * from gesture_playlist where tag != ?", new String[]{String.valueOf(tagSelected)});
        if (cursor.moveToLast()) {
            do {
                category = new AlbumDetails();
                category.setCategoryId(cursor.getInt(cursor.getColumnIndex(COL_1_ID)));
                category.setName(cursor.getString(cursor.getColumnIndex(COL_2_ID_MUSIC)));
                category.setArtist(cursor.getString(cursor.getColumnIndex(COL_3_NAME_MUSIC)));
                category.setAlbum(cursor.getString(cursor.getColumnIndex(COL_4_GESTURE)));
                category.setImageBytes(cursor.getBlob(cursor.getColumnIndex(COL_5_IMAGE_DATA)));
                category.setSubtitle(cursor.getString(cursor.getColumnIndex(COL_6_TAG)));
                arrayList.add(category);
            } while (cursor.moveToPrevious());

        }
        cursor.close();
        return arrayList;
    }


    public ArrayList<AlbumDetails> getAllDataFromGesture() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor allRows = db.rawQuery("SELECT * FROM " + TABLE_GESTURE_PLAYLIST, null);
        // getAllData leaves the cursor open, so it is closed here after conversion.
        ArrayList<AlbumDetails> dataList = getAllData(allRows);
        allRows.close();
        return dataList;
    }

    public void deleteData(Context context, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on id_music rather than the row id, so every entry stored for that music id is
        // removed at once.
        db.delete(TABLE_GESTURE_PLAYLIST, "id_music = ? ", new String[]{String.valueOf(id)});
    }

    public void deleteDataMostPlay(Context context, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MOST_PLAY, "_id = ? ", new String[]{String.valueOf(id)});
    }

    //mostplay
    public void insertMostPlayedSong(TrackItem track) {
        // isSongExist is not a pure check: for a stored track it already raises the play count, so
        // this branch only handles the first play.
        if (!isSongExist(track.getTrackNumber())) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // These getters feed the MostPlay columns in the exact pairing used here. Any reader
            // of this table must use the same pairing, since column names and getter names do not
            // correspond.
            contentValues.put(ID_ONE, track.getTrackNumber());
            contentValues.put(ALBUM_ID, track.getYear());
            contentValues.put(ARTIST, track.getArtist());
            contentValues.put(TITLE, track.getAlbum());
            contentValues.put(DISPLAY_NAME, track.getComposer());
            contentValues.put(DURATION, track.getDurationSeconds());
            contentValues.put(PATH, track.getGenre());
            // volume and progress are stored as text. AUDIOPROGRESSSEC has INTEGER affinity, so
            // SQLite converts numeric text to an integer there.
            contentValues.put(AUDIOPROGRESS, track.volume + "");
            contentValues.put(AUDIOPROGRESSSEC, track.progress + "");
            // In this class lastplaytime is written only on this first insert, so getMostPlay
            // orders tracks by when they were first recorded.
            contentValues.put(LastPlayTime, System.currentTimeMillis() + "");
            // A new track starts at 1, so it reaches getMostPlay's threshold of 2 only after
            // isSongExist has counted a second play.
            contentValues.put(PLAYCOUNT, 1);
            contentValues.put(ARTIST_ID, track.getDuration());
            contentValues.put(ALBUM, track.getPath());
            db.insertWithOnConflict(TABLE_MOST_PLAY, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // Returns whether the song is already stored; if so, its play count is incremented.
    private boolean isSongExist(int songId) {
        boolean isExist;
        Cursor cursor = null;
        try {
            isExist = true;
            // songId is an int, so concatenating it into the SQL gives a plain numeric literal.
            String sql = "select * from " + TABLE_MOST_PLAY + " where " + ID_ONE + "=" + songId;
            cursor = this.getWritableDatabase().rawQuery(sql, null);
            if (cursor == null || cursor.getCount() < 1) {
                isExist = false;
            } else {
                // Moves from before the first row onto the single row that the primary key allows.
                cursor.moveToNext();
                // Reads the current count and writes back one more. For example, a stored count of
                // 2 becomes 3 through updatePlayCount.
                int playCount = cursor.getInt(cursor.getColumnIndex(PLAYCOUNT)) + 1;
                updatePlayCount(playCount, songId);
            }
        } catch (Exception e) {
            // Any failure reports the song as absent, so insertMostPlayedSong then inserts with
            // REPLACE. If the row did exist, it is overwritten with a count of 1.
            isExist = false;
            closeCursor(cursor);
            e.printStackTrace();
            return isExist;
        }
        closeCursor(cursor);
        return isExist;
    }

    /**
     * Writes the given count as an absolute value rather than adding to it, so callers pass the
     * already incremented number.
     */
    public void updatePlayCount(int playCount, int songID) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(PLAYCOUNT, playCount);
            db.update(TABLE_MOST_PLAY, contentValues, ID_ONE + "=?", new String[]{String.valueOf(songID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCursor(Cursor cursor) {
        // Accepts null because the catch paths may run before a cursor was obtained.
        if (cursor != null) cursor.close();
    }

    public Cursor getMostPlay() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            // Returns at most 20 tracks played two or more times, earliest lastplaytime first.
            // lastplaytime has VARCHAR affinity, so the sort compares the stored millisecond
            // strings as text.
            String sql = "Select * from " + TABLE_MOST_PLAY + " where " + PLAYCOUNT + ">=" + 2 + " order by " + LastPlayTime + " ASC limit " + 20;
            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {
            closeCursor(cursor);
            e.printStackTrace();
        }
        // Null if the query threw. Otherwise the caller owns the open cursor and must close it.
        return cursor;
    }

}
