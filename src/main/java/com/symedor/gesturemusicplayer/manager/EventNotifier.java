package com.symedor.gesturemusicplayer.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Hands playback events to the listeners registered for them, always on the main thread:
 * MainActivity keeps its panel in step through it and MusicPlayerService its notification.
 */
public class EventNotifier {

    public static final int EVENT_PLAY_STATE = 1;
    public static final int EVENT_SONG_CHANGED = 2;
    public static final int EVENT_PLAYBACK_REFRESH = 3;
    /**
     * The progress tick, posted every second while a track plays.
     */
    public static final int EVENT_PROGRESS = 4;
    public static final int EVENT_QUEUE_CHANGED = 5;
    /**
     * Posted with every track and play-state change, so the notification follows playback.
     */
    public static final int EVENT_NOTIFICATION_REFRESH = 6;

    public interface EventListener {
        void onEvent(int eventId, Object... args);

        /**
         * Called with the new track when the song changes, for listeners of EVENT_SONG_CHANGED.
         */
        void loadSongArt(Object... args);
    }

    private static EventNotifier instance;
    private final SparseArray<ArrayList<EventListener>> listeners = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventNotifier getInstance() {
        if (instance == null) {
            instance = new EventNotifier();
        }
        return instance;
    }

    public void addListener(EventListener listener, int eventId) {
        ArrayList<EventListener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(EventListener listener, int eventId) {
        ArrayList<EventListener> list = listeners.get(eventId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Delivers at once on the main thread and posts to it from any other; listeners are called
     * from a copy, so they may remove themselves while being called.
     */
    public void postEvent(final int eventId, final Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> postEvent(eventId, args));
            return;
        }
        ArrayList<EventListener> list = listeners.get(eventId);
        if (list != null) {
            for (EventListener listener : new ArrayList<>(list)) {
                listener.onEvent(eventId, args);
                if (eventId == EVENT_SONG_CHANGED) {
                    listener.loadSongArt(args);
                }
            }
        }
    }
}
