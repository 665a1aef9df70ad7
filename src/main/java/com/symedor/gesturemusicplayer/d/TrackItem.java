/*
 * Holds one audio track's tag metadata and playback state, and decodes its cover art. The full
 * constructor fills the tag fields and turns a millisecond duration string into whole seconds. Raw
 * cover bytes and a decoded cover Bitmap sit in separate fields, and setCoverBytes clears the
 * Bitmap when the bytes change. loadCover and reloadCover read art either from a media-store
 * album-art content URI or from a file path held in title. They return the Bitmap without storing
 * it, so a caller that wants it kept passes the result to setCover.
 */
package com.symedor.gesturemusicplayer.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;


import java.io.FileDescriptor;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

public class TrackItem implements Serializable {
    /**
     * Public playback-state fields start at zero or false and are read and written directly, with
     * no accessors.
     */
    public float volume = 0;
    public int progress = 0;
    public boolean selected = false;
    public int duration;
    public String path;
    public String title;

    byte[] coverBytes;
    /**
     * Starts at 0 rather than null; neither constructor sets it.
     */
    Integer albumId = 0;
    private int trackNumber;
    private int year;
    private String artist;
    private String album;
    private String genre;
    private String composer;
    private String durationSeconds;
    private Bitmap cover;

    public TrackItem() {
    }

    /**
     * The durationMillis string feeds only durationSeconds; the int duration argument is stored
     * separately and unchanged.
     */
    public TrackItem(int trackNumber, int year, String artist, String album, String genre, String composer, String durationMillis, String title, int duration, String path) {
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.path = path;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.composer = composer;
        // An empty or null string gives "0". Otherwise integer division truncates, so "215999"
        // becomes "215" and "999" becomes "0". A non-numeric string throws NumberFormatException.
        this.durationSeconds = TextUtils.isEmpty(durationMillis) ? "0" : String.valueOf(Long.valueOf(durationMillis) / 1000);
        this.title = title;
    }

    public byte[] getCoverBytes() {
        return this.coverBytes;
    }

    /**
     * Other bytes drop the cover decoded from the old ones, so the next reader decodes them anew.
     */
    public void setCoverBytes(byte[] coverBytes) {
        // Arrays.equals treats two nulls as equal, so setting null over null keeps the current
        // cover.
        if (!Arrays.equals(this.coverBytes, coverBytes)) {
            this.cover = null;
        }
        this.coverBytes = coverBytes;
    }

    public Bitmap getCover() {
        return this.cover;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    public Integer getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(Integer albumId) {
        this.albumId = albumId;
    }

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTrackNumber() {
        return this.trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getYear() {
        return this.year;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getComposer() {
        return this.composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getDurationSeconds() {
        return this.durationSeconds;
    }

    public String getGenre() {
        return this.genre;
    }

    /**
     * Requires a non-null title. Returns null if no art can be decoded or an IOException occurs,
     * and never writes the cover field.
     */
    public Bitmap loadCover(Context context) {
        Bitmap bitmap;
        String contentUriPrefix = "content://media/external/audio/media/";


        if (this.getTitle().equals(contentUriPrefix + this.getTrackNumber() + "/albumart")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            ParcelFileDescriptor parcelFileDescriptor;
            bitmap = null;
            try {
                Uri trackUri = Uri.parse(contentUriPrefix + this.getTrackNumber() + "/albumart");
                // The descriptor is closed once the art is decoded.
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(trackUri, "r");
                if (parcelFileDescriptor != null) {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    // decodeFileDescriptor returns null when the data is not a decodable image.
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            // decodeFile returns null when the path does not exist or holds no decodable image.
            bitmap = BitmapFactory.decodeFile(this.getTitle());
        }
        return bitmap;
    }


    /**
     * Runs the same steps as loadCover and returns a newly decoded Bitmap each call. It also does
     * not update the cover field.
     */
    public Bitmap reloadCover(Context context) {
        Bitmap bitmap;
        String contentUriPrefix = "content://media/external/audio/media/";


        if (this.getTitle().equals(contentUriPrefix + this.getTrackNumber() + "/albumart")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            ParcelFileDescriptor parcelFileDescriptor;
            bitmap = null;
            try {
                Uri trackUri = Uri.parse(contentUriPrefix + this.getTrackNumber() + "/albumart");
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(trackUri, "r");
                if (parcelFileDescriptor != null) {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            bitmap = BitmapFactory.decodeFile(this.getTitle());
        }
        return bitmap;
    }



}
