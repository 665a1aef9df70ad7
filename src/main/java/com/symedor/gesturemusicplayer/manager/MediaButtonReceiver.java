/*
 * Maps each broadcast action, and for media-button broadcasts each key code, onto one
 * PlaybackManager call on its current track. Without a current track every broadcast is ignored.
 * The close action also clears the shared active song and stops MusicPlayerService, and the
 * gesture action opens NotificationGestureActivity.
 */
package com.symedor.gesturemusicplayer.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.symedor.gesturemusicplayer.activities.NotificationGestureActivity;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.utils.AppConstants;

/**
 * Drives PlaybackManager from the playback notification's buttons, headset and media keys, and
 * pauses when the audio output becomes noisy (headphones unplugged).
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlaybackManager manager = PlaybackManager.getInstance();
        TrackItem track = manager.getCurrent();
        // With no current track there is nothing to play, pause or skip from, and a broadcast
        // without an action matches no case.
        if (track == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            // The notification shows one of its two play buttons at a time, and either one flips
            // playback.
            case "gesturemusicplayer.play":
            case "gesturemusicplayer.pause":
                manager.togglePlayPause(track);
                break;
            case "gesturemusicplayer.next":
                manager.next();
                break;
            case "gesturemusicplayer.previous":
                manager.previous();
                break;
            // Stops playback and the service; the main screen shows the stopped state on resume.
            case "gesturemusicplayer.close":
                PlaybackQueue.activeSong = null;
                AppConstants.isLoaded = true;
                manager.pause(track);
                context.stopService(new Intent(context, MusicPlayerService.class));
                break;
            case "gesturemusicplayer.gesture":
                // A receiver has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(new Intent(context, NotificationGestureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            // This pauses rather than toggles, so unplugging headphones never starts playback.
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                manager.pause(track);
                break;
            case Intent.ACTION_MEDIA_BUTTON:
                KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Each key press also sends an ACTION_UP. Acting on both would toggle twice and
                // leave playback unchanged, so only ACTION_DOWN counts.
                if (key != null && key.getAction() == KeyEvent.ACTION_DOWN) {
                    onMediaKey(manager, track, key.getKeyCode());
                }
                break;
        }
    }

    private void onMediaKey(PlaybackManager manager, TrackItem track, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // The guard makes PLAY do nothing while a track plays, instead of re-sending the
                // play-state events.
                if (manager.isPaused()) {
                    manager.play(track);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            // STOP keeps the player and queue, so a later PLAY resumes at the same spot.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                manager.pause(track);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                manager.togglePlayPause(track);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                manager.next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                manager.previous();
                break;
        }
    }
}
