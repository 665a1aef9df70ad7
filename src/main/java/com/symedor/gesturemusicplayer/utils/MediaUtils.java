package com.symedor.gesturemusicplayer.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.activities.SplashActivity;
import com.symedor.gesturemusicplayer.d.ArtworkItem;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Reads and writes the device's media store (music tracks, playlists and their members), the
 * shared gesture library, and holds the image, share, store and notification helpers.
 * <p>
 * A TrackItem built here holds: trackNumber = the audio _ID, year = ALBUM_ID, duration =
 * ARTIST_ID, artist = ARTIST, album = TITLE (the song's name), genre = DATA (the file), composer =
 * DISPLAY_NAME, durationMillis = DURATION, title = the track's album-art URI and path = ALBUM (the
 * album's name). GestureDatabase's MostPlay table stores the same pairing.
 */
public class MediaUtils {

    private static final String TAG = "MediaUtils";

    /**
     * The audio columns getTracksFromCursor reads.
     */
    public static final String[] trackProjection = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM};

    private static final String MUSIC_SELECTION = MediaStore.Audio.Media.IS_MUSIC + " != 0";

    /**
     * Every music track, by title.
     */
    public static ArrayList<TrackItem> getAllSongs(Context context) {
        return queryTracks(context, MUSIC_SELECTION, null);
    }

    /**
     * The music track with this _ID, as a list that is empty when the track is gone.
     */
    public static ArrayList<TrackItem> getAllSongs(Context context, int id) {
        return queryTracks(context, MUSIC_SELECTION + " AND " + MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(id)});
    }

    public static ArrayList<TrackItem> getAlbumSongs(Context context, int albumId) {
        return queryTracks(context, MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[]{String.valueOf(albumId)});
    }

    public static ArrayList<TrackItem> getArtistSongs(Context context, int artistId) {
        return queryTracks(context, MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.ARTIST_ID + " = ?", new String[]{String.valueOf(artistId)});
    }

    /**
     * The playlist's tracks in play order; member rows carry the track's id in AUDIO_ID.
     */
    public static ArrayList<TrackItem> getPlaylistSongs(Context context, int playlistId) {
        String[] projection = trackProjection.clone();
        projection[0] = MediaStore.Audio.Playlists.Members.AUDIO_ID;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                projection, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        return getTracksFromCursor(cursor);
    }

    private static ArrayList<TrackItem> queryTracks(Context context, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                trackProjection, selection, selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
        return getTracksFromCursor(cursor);
    }

    /**
     * Turns every row of a trackProjection cursor into a TrackItem and closes the cursor; a null
     * cursor gives an empty list.
     */
    public static ArrayList<TrackItem> getTracksFromCursor(Cursor cursor) {
        ArrayList<TrackItem> tracks = new ArrayList<>();
        if (cursor == null) {
            return tracks;
        }
        int idIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        if (idIndex < 0) {
            idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        }
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            tracks.add(new TrackItem(id,
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)),
                    "content://media/external/audio/media/" + id + "/albumart",
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM))));
        }
        cursor.close();
        return tracks;
    }

    /**
     * Reads GestureDatabase.getMostPlay rows back into TrackItems and closes the cursor. The
     * duration column holds whole seconds, so it is handed on as milliseconds.
     */
    public static ArrayList<TrackItem> getMostPlayTracks(Cursor cursor) {
        ArrayList<TrackItem> tracks = new ArrayList<>();
        if (cursor == null) {
            return tracks;
        }
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(GestureDatabase.ID_ONE));
            tracks.add(new TrackItem(id,
                    cursor.getInt(cursor.getColumnIndex(GestureDatabase.ALBUM_ID)),
                    cursor.getString(cursor.getColumnIndex(GestureDatabase.ARTIST)),
                    cursor.getString(cursor.getColumnIndex(GestureDatabase.TITLE)),
                    cursor.getString(cursor.getColumnIndex(GestureDatabase.PATH)),
                    cursor.getString(cursor.getColumnIndex(GestureDatabase.DISPLAY_NAME)),
                    String.valueOf(cursor.getLong(cursor.getColumnIndex(GestureDatabase.DURATION)) * 1000),
                    "content://media/external/audio/media/" + id + "/albumart",
                    cursor.getInt(cursor.getColumnIndex(GestureDatabase.ARTIST_ID)),
                    cursor.getString(cursor.getColumnIndex(GestureDatabase.ALBUM))));
        }
        cursor.close();
        return tracks;
    }

    /**
     * The track's file, or "" when the media store does not know the id.
     */
    public static String getTrackPath(Context context, int trackNumber) {
        String path = "";
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(trackNumber)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Every playlist by name; the caption is its name and the position its id.
     */
    public static ArrayList<ArtworkItem> getAllPlaylists(Context context) {
        ArrayList<ArtworkItem> playlists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null, MediaStore.Audio.Playlists.NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ArtworkItem playlist = new ArtworkItem();
                playlist.setPosition(cursor.getInt(0));
                playlist.setCaption(cursor.getString(1));
                playlists.add(playlist);
            }
            cursor.close();
        }
        return playlists;
    }

    public static boolean playlistExists(Context context, String name) {
        return countRows(context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null)) > 0;
    }

    /**
     * Returns whether the media store took the new playlist.
     */
    public static boolean createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        return context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values) != null;
    }

    /**
     * Appends the song at the end of the playlist's play order.
     */
    public static void addSongToPlaylist(Context context, ContentResolver resolver, int songId, int playlistId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        int members = countRows(resolver.query(uri, new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, members + 1);
        resolver.insert(uri, values);
    }

    public static boolean isSongInPlaylist(Context context, int playlistId, int songId) {
        return countRows(context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
                new String[]{String.valueOf(songId)}, null)) > 0;
    }

    private static int countRows(Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Adds the gesture to the shared library under a new name and saves the library; returns the
     * name, or null when saving failed.
     */
    public static String saveGesture(Context context, Gesture gesture) {
        GestureLibrary library = GestureLibraryHolder.getGestureLibrary(context);
        String name = UUID.randomUUID().toString();
        library.addGesture(name, gesture);
        return library.save() ? name : null;
    }

    /**
     * Removes the named entry from the shared library and saves it.
     */
    public static void deleteGestureFile(Context context, String name) {
        GestureLibrary library = GestureLibraryHolder.getGestureLibrary(context);
        library.removeEntry(name);
        library.save();
    }

    /**
     * Logs a drawn gesture that matched no saved one; the name is the closest library entry, or
     * null.
     */
    public static void recordUnknownGesture(Context context, String name) {
        Log.i(TAG, "Unknown gesture drawn, closest entry: " + name);
    }

    public static void showNoGesturesDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.gesture)
                .setMessage(R.string.empty_gesure)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Returns null for null or undecodable bytes.
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The bitmap as PNG bytes.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Draws the view as it is now into a new bitmap.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void shareApp(Context context, String message) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, message + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(share, null));
    }

    /**
     * Shares the file by its media store URI, or by its file URI when the media store lacks it.
     */
    public static void shareSong(Context context, String path) {
        Uri uri = Uri.fromFile(new File(path));
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, null));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The intent the app's notifications open: the splash screen.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Posts a notification with the title and text that opens the intent when tapped and then goes
     * away; the channel is created first where the system has channels.
     */
    public static void showNotification(Context context, String channelId, int notificationId, String title, String description, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }

    /**
     * 1536 becomes "1.5 KB"; 0 and below become "0 B".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}
