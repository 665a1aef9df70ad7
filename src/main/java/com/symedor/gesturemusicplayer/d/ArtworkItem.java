/*
 * Mutable holder for a captioned artwork entry: raw payload bytes, a decoded image and an integer
 * position.
 */
package com.symedor.gesturemusicplayer.d;

import android.graphics.Bitmap;

public class ArtworkItem {
    private String caption;
    /**
     * Payload and image are not tied together; changing one leaves the other untouched.
     */
    private byte[] payload;
    private Bitmap image;
    private int position;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }


    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
