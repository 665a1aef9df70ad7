/*
 * Holds one song's metadata: track number, duration, size, title, file path, MIME type, position
 * and index. The constructor sets all of these at once. Only artwork and image data can be set
 * later, and they start as null.
 */
package com.symedor.gesturemusicplayer.d;

import android.graphics.Bitmap;

public class SongInfo {
    private int trackNumber;
    private int duration;
    private int size;
    /**
     * The empty default only holds until the constructor runs, which always overwrites it with the
     * given title, even a null one.
     */
    private String title = "";
    private String filePath;
    private String mimeType;
    private byte[] imageData;
    private Bitmap artwork;
    private int position;
    /**
     * Package-private, so classes in this package can change it directly without going through
     * getIndex.
     */
    int index;


    /**
     * Argument order matters because several neighbours share a type: position comes before index,
     * and filePath comes before mimeType.
     */
    public SongInfo(int trackNumber, int duration, int size, String title, String filePath, String mimeType, int position, int index) {
        this.trackNumber = trackNumber;
        this.duration = duration;
        this.size = size;
        this.title = title;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.position = position;
        this.index = index;
    }

    public Bitmap getArtwork() {
        return this.artwork;
    }

    public void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
    }

    public int getDuration() {
        return duration;
    }

    public int getSize() {
        return size;
    }


    public byte[] getImageData() {
        return this.imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public int getPosition() {
        return this.position;
    }

    public int getIndex() {
        return this.index;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getTitle() {
        return title;
    }
}
