package com.symedor.gesturemusicplayer.manager;

import android.content.Context;

import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.AppPref;

import java.util.ArrayList;

/**
 * The play queue every screen shares: the tracks being played, their order before shuffling and
 * the loaded track, plus the repeat and shuffle settings, which preferences keep across launches.
 */
public class PlaybackQueue {

    /**
     * The tracks being played, in play order; add-to-queue appends here.
     */
    public static final ArrayList<TrackItem> queue = new ArrayList<>();
    /**
     * The queue's order before shuffling, put back when shuffle is turned off; empty otherwise.
     */
    public static final ArrayList<TrackItem> originalQueue = new ArrayList<>();
    /**
     * The track loaded in the player, or null when none is; the music service runs while it is
     * set.
     */
    public static TrackItem activeSong;

    /**
     * A copy of the queue, holding the same TrackItem objects, for the queue list to draw.
     */
    public static ArrayList<TrackItem> loadQueue(Context context) {
        return new ArrayList<>(queue);
    }

    /**
     * Takes every place of the track, by its number, out of the queue.
     */
    public static void removeTrack(int trackNumber) {
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (queue.get(i).getTrackNumber() == trackNumber) {
                queue.remove(i);
            }
        }
    }

    /**
     * 1 when repeat is on, 0 when off.
     */
    public static int getRepeatMode(Context context) {
        return AppPref.getInstance(context).getValue("isRepeatOn", false) ? 1 : 0;
    }

    public static void setRepeatMode(Context context, int repeatMode) {
        AppPref.getInstance(context).setValue("isRepeatOn", repeatMode == 1);
    }

    public static boolean isShuffleOn(Context context) {
        return AppPref.getInstance(context).getValue("isShuffleOn", false);
    }

    public static void setShuffle(Context context, boolean shuffle) {
        AppPref.getInstance(context).setValue("isShuffleOn", shuffle);
    }

    /**
     * The loaded track's number, or -1 when no track is loaded.
     */
    public int getCurrentSongId() {
        return activeSong != null ? activeSong.getTrackNumber() : -1;
    }

    /**
     * Sets the gesture image bytes of the loaded track.
     */
    public void setCurrentImageBytes(byte[] imageBytes) {
        if (activeSong != null) {
            activeSong.setCoverBytes(imageBytes);
        }
    }
}
