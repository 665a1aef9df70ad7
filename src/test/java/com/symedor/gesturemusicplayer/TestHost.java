package com.symedor.gesturemusicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import host.MediaStoreProvider;

/** The host's part for tests: a media store with three tracks whose files exist. */
public final class TestHost {
    public static final String[] TITLES = {"Alpha Song", "Beta Song", "Gamma Song"};
    public static final String[] ARTISTS = {"Ann", "Ann", "Bob"};
    public static final String[] ALBUMS = {"First Album", "Second Album", "Second Album"};
    public static final int[] DURATIONS = {180000, 200000, 220000};

    private TestHost() {
    }

    /**
     * Registers host.MediaStoreProvider for authority "media" (Robolectric.setupContentProvider),
     * writes the three track files (under context.getFilesDir()/music), inserts their audio rows
     * (is_music=1) through the ContentResolver, and gives Robolectric's MediaPlayer each file's
     * duration (ShadowMediaPlayer.addMediaInfo). Returns the rows' _ID values in order.
     */
    public static long[] seed(Context context) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = new File(context.getFilesDir(), "music");
        dir.mkdirs();
        long[] ids = new long[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            File file = new File(dir, TITLES[i] + ".mp3");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(TITLES[i].getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Audio.Media.TITLE, TITLES[i]);
            row.put(MediaStore.Audio.Media.ARTIST, ARTISTS[i]);
            row.put(MediaStore.Audio.Media.ALBUM, ALBUMS[i]);
            // Ids follow each name's first place in the list, so equal names share one id.
            row.put(MediaStore.Audio.Media.ALBUM_ID, Arrays.asList(ALBUMS).indexOf(ALBUMS[i]) + 1);
            row.put(MediaStore.Audio.Media.ARTIST_ID, Arrays.asList(ARTISTS).indexOf(ARTISTS[i]) + 1);
            row.put(MediaStore.Audio.Media.DURATION, DURATIONS[i]);
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
            ids[i] = Long.parseLong(uri.getLastPathSegment());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(DURATIONS[i], 0));
        }
        return ids;
    }
}
