/*
 * Robolectric tests that draw strokes as touch events on the app's real gesture overlays, then
 * check the gesture database rows, the gesture library entries, the started activities and the
 * playback state. Before each test, `freshApp` clears static state and seeds the media store; the
 * seeded track ids in `ids` are shared with `LibraryTest`. `drawForSlot` opens the setup screen
 * for one slot and draws there; `draw` replays a shape and idles the main looper so the result can
 * be asserted at once. `gestureOf` reads back the stored row and `library` reads back the
 * library's entry names. Matching happens on the main screen's `gestureOverLayForMatch` overlay or
 * on the same overlay in the notification dialog.
 */
package com.symedor.gesturemusicplayer;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.activities.NotificationGestureActivity;
import com.symedor.gesturemusicplayer.activities.SetGestureActivity;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.fragments.AlbumFragment;
import com.symedor.gesturemusicplayer.fragments.GestureFragment;
import com.symedor.gesturemusicplayer.manager.PlaybackManager;
import com.symedor.gesturemusicplayer.manager.PlaybackQueue;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.GestureLibraryHolder;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

import static com.symedor.gesturemusicplayer.LibraryTest.confirm;
import static com.symedor.gesturemusicplayer.LibraryTest.count;
import static com.symedor.gesturemusicplayer.LibraryTest.ctx;
import static com.symedor.gesturemusicplayer.LibraryTest.idle;
import static com.symedor.gesturemusicplayer.LibraryTest.ids;
import static com.symedor.gesturemusicplayer.LibraryTest.list;
import static com.symedor.gesturemusicplayer.LibraryTest.main;
import static com.symedor.gesturemusicplayer.LibraryTest.page;
import static com.symedor.gesturemusicplayer.LibraryTest.row;
import static com.symedor.gesturemusicplayer.LibraryTest.selectTab;
import static com.symedor.gesturemusicplayer.LibraryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting and removing gestures (SetGestureActivity), playing by gesture on the
 * main screen, and the Gestures tab. Strokes are drawn as touches on the real overlays; each
 * shape has a slightly different second version to draw it again with.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * Each shape is a list of corner points in overlay pixels, and `draw` strokes straight lines
     * between consecutive corners; the second versions shift single points by at most 5 pixels.
     */
    static final float[][] L = {{20, 20}, {20, 200}, {200, 200}};
    static final float[][] L2 = {{22, 20}, {20, 205}, {200, 198}};
    static final float[][] Z = {{20, 20}, {200, 20}, {20, 200}, {200, 200}};
    static final float[][] Z2 = {{20, 22}, {200, 20}, {25, 200}, {200, 205}};
    static final float[][] O = {{110, 20}, {200, 110}, {110, 200}, {20, 110}, {110, 25}};
    static final float[][] O2 = {{110, 22}, {205, 110}, {110, 200}, {20, 112}, {110, 25}};
    /**
     * One 40-pixel segment, which `aStrokeTooShortIsIgnored` expects to save nothing and start
     * nothing.
     */
    static final float[][] SHORT = {{20, 20}, {60, 20}};
    /** U and DIAGONAL are far enough apart to be saved both; L is near to both, nearer to U. */
    static final float[][] U = {{20, 20}, {20, 200}, {200, 200}, {200, 20}};
    /**
     * A single segment from corner to corner; `gestureOf(3)` being non-null shows it was not
     * refused as too close to U.
     */
    static final float[][] DIAGONAL = {{20, 20}, {200, 200}};

    /**
     * Every test starts from `freshApp`, so gestures saved by one test are not seen by the next.
     */
    @Before
    public void setUp() throws Exception {
        LibraryTest.freshApp();
    }

    /** Draws one stroke through the corners as touch events on the overlay. */
    static void draw(GestureOverlayView overlay, float[][] corners) {
        // All events share the down time `start`, and each MOVE advances the event time by 10 ms
        // so the overlay sees a stroke with rising timestamps.
        long start = SystemClock.uptimeMillis(), time = start;
        overlay.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_DOWN, corners[0][0], corners[0][1], 0));
        // For each side, 10 MOVE events are interpolated linearly, and step 10 lands exactly on
        // the next corner: L has 3 corners, so 2 sides and 20 moves, and its first move is at (20,
        // 20 + 180 * 1 / 10) = (20, 38).
        for (int side = 0; side + 1 < corners.length; side++)
            for (int step = 1; step <= 10; step++)
                overlay.dispatchTouchEvent(MotionEvent.obtain(start, time += 10, MotionEvent.ACTION_MOVE,
                        corners[side][0] + (corners[side + 1][0] - corners[side][0]) * step / 10,
                        corners[side][1] + (corners[side + 1][1] - corners[side][1]) * step / 10, 0));
        float[] end = corners[corners.length - 1];
        // A shape with only one corner yields just DOWN and UP at the same point.
        overlay.dispatchTouchEvent(MotionEvent.obtain(start, time + 10, MotionEvent.ACTION_UP, end[0], end[1], 0));
        // Runs the work posted to the main looper, so saves, toasts and activity starts from the
        // stroke happen before the caller asserts.
        idle();
    }

    /** Opens gesture setup for a slot, as the lists do, and draws the shape there. */
    static SetGestureActivity drawForSlot(int id, String name, String key, float[][] shape, boolean remove) {
        // The fragment key tells which kind of item the slot binds: all songs, album, artist,
        // playlist or most played in these tests. Rows are later read back by the same `id`.
        Intent intent = new Intent(ctx, SetGestureActivity.class)
                .putExtra(AppConstants.idKey, id).putExtra(AppConstants.nameKey, name)
                .putExtra(AppConstants.positionKey, 0).putExtra(AppConstants.fragKey, key);
        // In remove mode the drawn stroke has to match the slot's saved gesture before anything is
        // deleted.
        if (remove)
            intent.putExtra(AppConstants.isForDisableKey, true);
        // `setup()` takes the activity through create, start and resume, so the overlay exists
        // before drawing.
        SetGestureActivity screen = Robolectric.buildActivity(SetGestureActivity.class, intent).setup().get();
        draw(screen.findViewById(R.id.gestureOverLay), shape);
        return screen;
    }

    /**
     * Returns null when the id has no stored gesture; the row's album field holds the library
     * entry name, which the tests look up in `library()`.
     */
    static AlbumDetails gestureOf(long id) {
        return GestureDatabase.getInstance(ctx).getSelectedIdFromDb(String.valueOf(id));
    }

    static Set<String> library() {
        return GestureLibraryHolder.getGestureLibrary(ctx).getGestureEntries();
    }

    /**
     * Clicking a list row's gesture icon only records the started intent, so the test builds
     * `SetGestureActivity` from that intent itself. The saved row keeps the song name in its
     * artist field and the list key in its subtitle, and the screen then starts MainActivity with
     * that same key.
     */
    @Test
    public void aDrawnStrokeIsSavedWithItsPictureAndARow() {
        MainActivity activity = main(null);
        row(LibraryTest.tracks(activity), 1).findViewById(R.id.ivGesture).performClick();
        SetGestureActivity screen = Robolectric.buildActivity(SetGestureActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        draw(screen.findViewById(R.id.gestureOverLay), L);
        AlbumDetails saved = gestureOf(ids[1]);
        assertEquals("Beta Song", saved.getArtist());
        assertEquals(AppConstants.allKey, saved.getSubtitle());
        assertNotNull(MediaUtils.decodeBitmap(saved.getImageBytes()));
        assertTrue(library().contains(saved.getAlbum()));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConstants.allKey, next.getStringExtra(AppConstants.fragKey));
    }

    /**
     * Too short a stroke stores no row, adds no library entry and starts no activity.
     */
    @Test
    public void aStrokeTooShortIsIgnored() {
        SetGestureActivity screen = drawForSlot((int) ids[1], "Beta Song", AppConstants.allKey, SHORT, false);
        assertNull(gestureOf(ids[1]));
        assertTrue(library().isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * L2 lies close to the saved L, so the second slot is refused with a toast and the library
     * still has one entry.
     */
    @Test
    public void aGestureAlreadySavedIsRefused() {
        drawForSlot((int) ids[1], "Beta Song", AppConstants.allKey, L, false);
        drawForSlot((int) ids[2], "Gamma Song", AppConstants.allKey, L2, false);
        assertEquals(ctx.getString(R.string.gesture_exist_toast), ShadowToast.getTextOfLatestToast());
        assertNull(gestureOf(ids[2]));
        assertEquals(1, library().size());
    }

    @Test
    public void removeModeTakesOnlyThatSlotsGestureAndTheNextOneShowsInThePanel() {
        main(null);
        // The current track after launch is Alpha; the test keeps this reference and checks its
        // cover across the relaunches below.
        TrackItem alpha = PlaybackManager.getInstance().getCurrent();
        drawForSlot((int) ids[0], "Alpha Song", AppConstants.allKey, L, false);
        drawForSlot((int) ids[2], "Gamma Song", AppConstants.allKey, Z, false);
        String alphaGesture = gestureOf(ids[0]).getAlbum();
        // Relaunching after the save is what the test needs before Alpha's cover is non-null.
        main(null);
        Bitmap removedImage = alpha.getCover();
        assertNotNull(removedImage);

        // Z2 matches Gamma's gesture rather than Alpha's, so removal is refused with a toast and
        // Alpha's row stays.
        drawForSlot((int) ids[0], "Alpha Song", AppConstants.allKey, Z2, true);
        assertEquals(ctx.getString(R.string.draw_correct_gesture_toast), ShadowToast.getTextOfLatestToast());
        assertNotNull(gestureOf(ids[0]));

        // L2 matches Alpha's L, so only Alpha's row and library entry go, Gamma's stays, and
        // MainActivity is started.
        SetGestureActivity screen = drawForSlot((int) ids[0], "Alpha Song", AppConstants.allKey, L2, true);
        assertNull(gestureOf(ids[0]));
        assertFalse(library().contains(alphaGesture));
        assertNotNull(gestureOf(ids[2]));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        main(null);

        // After a new gesture for Alpha and a relaunch, the cover is a different bitmap object
        // from the one taken before removal.
        drawForSlot((int) ids[0], "Alpha Song", AppConstants.allKey, O, false);
        main(null);
        assertNotNull(alpha.getCover());
        assertNotSame(removedImage, alpha.getCover());
    }

    @Test
    public void playlistArtistAndMostPlayedGesturesPlayTheirSongs() {
        MediaUtils.createPlaylist(ctx, "Road");
        // The first playlist's `getPosition()` is used as the playlist id for both adding songs
        // and the gesture slot.
        int road = MediaUtils.getAllPlaylists(ctx).get(0).getPosition();
        MediaUtils.addSongToPlaylist(ctx, ctx.getContentResolver(), (int) ids[2], road);
        MediaUtils.addSongToPlaylist(ctx, ctx.getContentResolver(), (int) ids[0], road);
        drawForSlot(road, "Road", AppConstants.playlistKey, Z, false);
        drawForSlot(1, "Ann", AppConstants.artistKey, O, false);
        MainActivity activity = main(null);
        GestureOverlayView overlay = activity.findViewById(R.id.gestureOverLayForMatch);

        // Z2 matches the playlist gesture, so the playlist plays in insertion order: Gamma now,
        // then Alpha, in a queue of 2.
        draw(overlay, Z2);
        assertEquals(ids[2], LibraryTest.current());
        assertTrue(PlaybackManager.getInstance().isPlaying());
        assertEquals(2, PlaybackQueue.queue.size());
        assertEquals(ids[0], PlaybackQueue.queue.get(1).getTrackNumber());

        // O2 matches the artist gesture for "Ann", so Alpha plays and every queued track is by
        // Ann.
        draw(overlay, O2);
        assertEquals(ids[0], LibraryTest.current());
        for (TrackItem track : PlaybackQueue.queue)
            assertEquals("Ann", track.getArtist());

        // A most-played slot for Beta with L; matching it with L2 plays that one song alone, so
        // the queue holds 1.
        drawForSlot((int) ids[1], "Ann", AppConstants.mostPlayKey, L, false);
        draw(overlay, L2);
        assertEquals(ids[1], LibraryTest.current());
        assertEquals(1, PlaybackQueue.queue.size());
    }

    @Test
    public void aStrokeNearTwoGesturesActsOnTheNearerOneOnly() {
        // U binds album 1, and DIAGONAL binds artist id 3.
        drawForSlot(1, "First Album", AppConstants.albumKey, U, false);
        drawForSlot(3, "Bob", AppConstants.artistKey, DIAGONAL, false);
        assertNotNull(gestureOf(3));
        MainActivity activity = main(null);
        // L lies nearer to U, so album 1's first song, Alpha, plays.
        draw(activity.findViewById(R.id.gestureOverLayForMatch), L);
        assertEquals(ids[0], LibraryTest.current());
        assertTrue(PlaybackManager.getInstance().isPlaying());

        // The notification screen shows a dialog with its own match overlay, which is found
        // through the latest dialog.
        Robolectric.buildActivity(NotificationGestureActivity.class).setup();
        draw(ShadowDialog.getLatestDialog().findViewById(R.id.gestureOverLayForMatch), L);
        // The same stroke from the dialog leaves Alpha current and playback stopped, so artist 3's
        // songs were not started.
        assertEquals(ids[0], LibraryTest.current());
        assertFalse(PlaybackManager.getInstance().isPlaying());
    }

    /**
     * The Gestures tab shows song gestures in `rvSongs` and other gestures in `rvSavedGestures`,
     * each row with a drop-down and a delete button.
     */
    @Test
    public void theGesturesTabListsGesturesAndDeletingOneUpdatesEverything() {
        drawForSlot((int) ids[0], "Alpha Song", AppConstants.allKey, L, false);
        drawForSlot(2, "Second Album", AppConstants.albumKey, Z, false);
        MainActivity activity = main(ctx.getString(R.string.gesture));
        // Alpha has a gesture, so the current track has cover bytes.
        assertNotNull(PlaybackManager.getInstance().getCurrent().getCoverBytes());
        View page = page(activity, GestureFragment.class);
        RecyclerView songGestures = list(page, R.id.rvSongs);
        RecyclerView saved = list(page, R.id.rvSavedGestures);
        assertEquals("Alpha Song", text(row(songGestures, 0), R.id.tvSavedMusic));
        // The header's drop-down toggles the song gesture list between GONE and VISIBLE.
        page.findViewById(R.id.ivDropDown).performClick();
        assertEquals(View.GONE, songGestures.getVisibility());
        page.findViewById(R.id.ivDropDown).performClick();
        assertEquals(View.VISIBLE, songGestures.getVisibility());
        // The album row's tag shows its key, and opening its drop-down lists the album's 2 songs.
        View album = row(saved, 0);
        assertEquals(AppConstants.albumKey, text(album, R.id.tvTag));
        album.findViewById(R.id.ivDropDown).performClick();
        assertEquals(2, count(list(album, R.id.rvSongs)));

        // Deleting the album gesture after confirming empties the list, removes the row and sets
        // `albumStale` on the activity.
        album.findViewById(R.id.ivDeleteGesture).performClick();
        confirm();
        assertEquals(0, count(saved));
        assertNull(gestureOf(2));
        assertTrue(activity.albumStale);
        // Deleting the song gesture empties the library and clears the current track's cover
        // bytes.
        row(songGestures, 0).findViewById(R.id.ivDeleteGesture).performClick();
        confirm();
        assertEquals(0, count(songGestures));
        assertTrue(library().isEmpty());
        assertNull(PlaybackManager.getInstance().getCurrent().getCoverBytes());

        // Showing the Albums tab leaves album position 1 with no image data and resets
        // `albumStale` to false.
        selectTab(activity, 1);
        assertNull(((AlbumFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof AlbumFragment).findFirst().get()).albums.get(1).getImageData());
        assertFalse(activity.albumStale);
    }

    @Test
    public void gesturesWhosePlaylistOrSongIsGoneAreDroppedOnResume() {
        drawForSlot(1, "Ann", AppConstants.artistKey, O, false);
        MediaUtils.createPlaylist(ctx, "Road");
        int road = MediaUtils.getAllPlaylists(ctx).get(0).getPosition();
        drawForSlot(road, "Road", AppConstants.playlistKey, Z, false);
        drawForSlot((int) ids[1], "Beta Song", AppConstants.allKey, L, false);
        String annGesture = gestureOf(1).getAlbum();
        // Launches straight on the Gestures tab, keeping the controller so the activity can be
        // paused and resumed.
        ActivityController<MainActivity> controller = LibraryTest.launch(ctx.getString(R.string.gesture));
        View page = page(controller.get(), GestureFragment.class);
        // The playlist row "Road" is listed first, ahead of "Ann".
        assertEquals("Road", text(row(list(page, R.id.rvSavedGestures), 0), R.id.tvSavedMusic));
        // Deleting the playlist from the media store, then pausing and resuming, drops only the
        // playlist's gesture; "Ann" is the one row left.
        ctx.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "_id = ?", new String[]{String.valueOf(road)});
        controller.pause().resume();
        assertNull(gestureOf(road));
        RecyclerView saved = list(page, R.id.rvSavedGestures);
        assertEquals(1, count(saved));
        assertEquals("Ann", text(row(saved, 0), R.id.tvSavedMusic));

        // Deleting Beta's media row, then resuming, drops its song gesture, leaving only Ann's
        // entry in the library.
        ctx.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[]{String.valueOf(ids[1])});
        controller.pause().resume();
        assertNull(gestureOf((int) ids[1]));
        assertEquals(0, count(list(page, R.id.rvSongs)));
        assertEquals(Collections.singleton(annGesture), library());
    }
}
