package com.symedor.gesturemusicplayer.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.application.BaseApplication;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.utils.AppConstants;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays the current track's file (TrackItem.getGenre) with a MediaPlayer and moves through
 * PlaybackQueue.queue. Changes go out through EventNotifier: song-changed and play-state events,
 * each with a notification refresh, and a progress event every second while a track plays.
 */
public class PlaybackManager implements MediaPlayer.OnCompletionListener {

    /**
     * 1 replays the track at its end; 0 goes on to the next one and stops after the last.
     */
    public static int repeatMode = 0;
    public static boolean shuffleEnabled = false;

    private static PlaybackManager instance;

    /**
     * The player of the current track; null until that track is first started.
     */
    public MediaPlayer player;
    private TrackItem current;
    private Context context;
    private final PlaybackQueue playbackQueue = new PlaybackQueue();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the current track's volume (the fraction played) and progress (whole seconds) current
     * while it plays.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                current.volume = player.getCurrentPosition() / (float) player.getDuration();
                current.progress = player.getCurrentPosition() / 1000;
                EventNotifier.getInstance().postEvent(EventNotifier.EVENT_PROGRESS, current);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    public TrackItem getCurrent() {
        return current;
    }

    public PlaybackQueue getQueue() {
        return playbackQueue;
    }

    public int getMode() {
        return repeatMode;
    }

    /**
     * Sets the context the most played records are written with; the application's is used
     * until then.
     */
    public void attachContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Whether the track, compared by track number, is the current one.
     */
    public boolean isCurrentTrack(TrackItem track) {
        return current != null && track != null && current.getTrackNumber() == track.getTrackNumber();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * True whenever nothing plays: before the first start, while paused and after the last track
     * ended.
     */
    public boolean isPaused() {
        return !isPlaying();
    }

    /**
     * The list becomes the queue (shuffled when shuffle is on) and the track the current one,
     * without starting it; a different track stops the one playing.
     */
    public void setPlaylist(ArrayList<TrackItem> songs, TrackItem track) {
        PlaybackQueue.queue.clear();
        PlaybackQueue.queue.addAll(songs);
        PlaybackQueue.originalQueue.clear();
        if (!isCurrentTrack(track)) {
            release();
        }
        current = track;
        if (shuffleEnabled) {
            applyShuffle(PlaybackQueue.queue);
        }
    }

    /**
     * The list becomes the queue and the track plays.
     */
    public void playQueue(ArrayList<TrackItem> songs, TrackItem track) {
        setPlaylist(songs, track);
        play(track);
    }

    /**
     * Resumes the current track, or starts the given one from its beginning.
     */
    public void play(TrackItem track) {
        if (player == null || !isCurrentTrack(track)) {
            start(track);
        } else if (!player.isPlaying()) {
            player.start();
        }
        PlaybackQueue.activeSong = current;
        AppConstants.isLoaded = false;
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, 1000);
        notifyPlayState();
    }

    /**
     * Loads the track's file into a new player, starts it and counts the play in the most played
     * table.
     */
    private void start(TrackItem track) {
        release();
        current = track;
        PlaybackQueue.activeSong = track;
        track.volume = 0;
        track.progress = 0;
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(track.getGenre());
            player.prepare();
            player.start();
            GestureDatabase.getInstance(context != null ? context : BaseApplication.appContext).insertMostPlayedSong(track);
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
        EventNotifier.getInstance().postEvent(EventNotifier.EVENT_SONG_CHANGED, track);
    }

    private void release() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void pause(TrackItem track) {
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTick);
            notifyPlayState();
        }
    }

    public void togglePlayPause(TrackItem track) {
        if (isPlaying()) {
            pause(track);
        } else {
            play(track);
        }
    }

    /**
     * Plays the track after the current one; after the last comes the first.
     */
    public void next() {
        skip(1);
    }

    /**
     * Plays the track before the current one; before the first comes the last.
     */
    public void previous() {
        skip(-1);
    }

    private void skip(int step) {
        ArrayList<TrackItem> queue = PlaybackQueue.queue;
        if (!queue.isEmpty()) {
            play(queue.get(Math.floorMod(queue.indexOf(current) + step, queue.size())));
        }
    }

    /**
     * Moves the current track to the fraction (0 to 1) of its length.
     */
    public void seekTo(TrackItem track, float fraction) {
        if (player != null && isCurrentTrack(track)) {
            int position = (int) (player.getDuration() * fraction);
            player.seekTo(position);
            current.volume = fraction;
            current.progress = position / 1000;
            EventNotifier.getInstance().postEvent(EventNotifier.EVENT_PROGRESS, current);
        }
    }

    /**
     * At a track's end repeat replays it; otherwise the next one plays, and after the last track
     * playback stops.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (repeatMode == 1) {
            release();
            play(current);
        } else if (PlaybackQueue.queue.indexOf(current) < PlaybackQueue.queue.size() - 1) {
            next();
        } else {
            handler.removeCallbacks(progressTick);
            notifyPlayState();
        }
    }

    /**
     * With shuffle on, keeps the queue's order in PlaybackQueue.originalQueue and shuffles the
     * queue; with it off, puts that order back, keeping tracks added or removed meanwhile.
     */
    public static void applyShuffle(ArrayList<TrackItem> queue) {
        ArrayList<TrackItem> original = PlaybackQueue.originalQueue;
        if (shuffleEnabled) {
            original.clear();
            original.addAll(queue);
            Collections.shuffle(queue);
        } else if (!original.isEmpty()) {
            original.retainAll(queue);
            for (TrackItem track : queue) {
                if (!original.contains(track)) {
                    original.add(track);
                }
            }
            queue.clear();
            queue.addAll(original);
            original.clear();
        }
        if (getInstance().current != null) {
            EventNotifier.getInstance().postEvent(EventNotifier.EVENT_PLAYBACK_REFRESH);
        }
    }

    /**
     * Shows the track's cover in the view, or the empty-song drawable when it has none.
     */
    public void updateArt(Context context, TrackItem track, ImageView imageView) {
        Bitmap cover = track.loadCover(context);
        if (cover != null) {
            imageView.setImageBitmap(cover);
        } else {
            imageView.setImageResource(R.drawable.drawable_empty_song);
        }
    }

    private void notifyPlayState() {
        EventNotifier.getInstance().postEvent(EventNotifier.EVENT_PLAY_STATE, current, isPlaying());
        EventNotifier.getInstance().postEvent(EventNotifier.EVENT_NOTIFICATION_REFRESH);
    }
}
