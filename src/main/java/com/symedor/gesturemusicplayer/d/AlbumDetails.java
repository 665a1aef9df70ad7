/*
 * Mutable holder for one album entry's name, artist, album title, subtitle and category id, plus
 * cover art kept both as a decoded Bitmap and as raw image bytes. It holds only plain getters and
 * setters, so nothing checks or links the values.
 */
package com.symedor.gesturemusicplayer.d;

import android.graphics.Bitmap;

public class AlbumDetails {
    private String name;
    private String artist;
    private String album;
    /**
     * The thumbnail and the imageBytes field are independent: setting one leaves the other as it
     * was, so a caller that needs both in step must set both.
     */
    Bitmap thumbnail;
    byte[] imageBytes;
    /**
     * Stored through setCategoryId; this class has no getter that reads it back.
     */
    private int categoryId;
    private String subtitle;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
