/*
 * Robolectric tests of All Tracks, a song row's menu, the Albums and Artists grids with their
 * songs screen, and Most Played, plus the static helpers that `GestureTest` imports. `freshApp`
 * resets singletons and static fields, empties the gesture library and seeds the media store,
 * storing `ctx` and `ids` for every helper. The helpers launch MainActivity on a chosen tab, run
 * the main looper, find a fragment's view, force layout on RecyclerViews so their rows exist, and
 * press popup menu items and dialog buttons. The assertions show the seed: three tracks, Alpha,
 * Beta and Gamma Song, in two albums.
 */
package com.symedor.gesturemusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureLibrary;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.fragments.AlbumFragment;
import com.symedor.gesturemusicplayer.fragments.AllTracksFragment;
import com.symedor.gesturemusicplayer.fragments.ArtistFragment;
import com.symedor.gesturemusicplayer.fragments.MostPlayFragment;
import com.symedor.gesturemusicplayer.manager.EventNotifier;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * All Tracks, a song's menu, the albums and artists grids with their song lists, and Most
 * Played. The helpers here are shared with the other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Set by `freshApp`; the helpers are static, so this is shared by both test classes.
     */
    static Context ctx;
    /**
     * The seeded track ids, compared against `current()` and against the track numbers in the
     * queue; the tests use index 0 for Alpha, 1 for Beta and 2 for Gamma.
     */
    static long[] ids;

    /** Clears the process-wide playback state, as a new start of the app has it. */
    static void resetPlayback() throws Exception {
        // Sets each class's static field named `instance` to null by reflection; a class without a
        // field of that exact name makes `getDeclaredField` throw NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[]{PlaybackManager.class, EventNotifier.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Queue, original queue, active song, repeat mode, shuffle and the loaded flag are put
        // back to their start values.
        PlaybackQueue.queue.clear();
        PlaybackQueue.originalQueue.clear();
        PlaybackQueue.activeSong = null;
        PlaybackManager.repeatMode = 0;
        PlaybackManager.shuffleEnabled = false;
        AppConstants.isLoaded = false;
    }

    /**
     * Clears what the app keeps in static fields, so each test starts like a fresh launch, then
     * seeds the media store.
     */
    static void freshApp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        resetPlayback();
        // Drops the stored database helper and library, so ones held from an earlier test are not
        // reused.
        GestureDatabase.dbHelper = null;
        GestureLibraryHolder.gestureLibrary = null;
        GestureLibrary library = GestureLibraryHolder.getGestureLibrary(ctx);
        // The entry names are copied first, because removing entries while iterating the live set
        // would change it under the loop; `save()` then writes the emptied library.
        for (String name : new ArrayList<>(library.getGestureEntries()))
            library.removeEntry(name);
        library.save();
        // Seeding comes last, after every piece of old state is gone.
        ids = TestHost.seed(ctx);
    }

    /**
     * With a null tab MainActivity opens its default page; otherwise the tab goes in as the
     * fragment key extra.
     */
    static ActivityController<MainActivity> launch(String tab) {
        Intent intent = new Intent(ctx, MainActivity.class);
        if (tab != null)
            intent.putExtra(AppConstants.fragKey, tab);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the loading posted during setup, so lists are filled before the caller looks at
        // them.
        idle();
        return controller;
    }

    static MainActivity main(String tab) {
        return launch(tab).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the view of the first fragment of the type and fails the test with the type's name
     * when none is attached.
     */
    static View page(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Switches the page without smooth scrolling, then idles, so the new page's work has run.
     */
    static void selectTab(MainActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.pagerCategories)).setCurrentItem(index, false);
        idle();
    }

    /** The list under root with this id, laid out so its rows exist. */
    static RecyclerView list(View root, int id) {
        // An exact 1080 by 6000 measure and layout makes the RecyclerView bind its rows; 6000
        // pixels is tall enough for the few seeded rows.
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /**
     * A list with no adapter yet, as with an empty library, counts as 0.
     */
    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Layout is redone on every call, so rows reflect adapter changes since the last call; a
     * position that is not laid out gives a null holder, and the call then throws.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The song row whose name is this. */
    static View row(RecyclerView list, String song) {
        // Scans rows in order by song name and returns the first match; when none matches, the
        // test fails with the song name.
        for (int position = 0; position < count(list); position++)
            if (text(row(list, position), R.id.tvSongName).equals(song))
                return row(list, position);
        throw new AssertionError(song + " is not listed");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the row's menu and picks the item. */
    static void menu(View row, int itemId) {
        // Opens the popup and picks the item through the latest popup menu Robolectric recorded.
        row.findViewById(R.id.ivMoreOptions).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Presses the confirmation dialog's delete button. */
    static void confirm() {
        // Always acts on the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        idle();
    }

    /** Presses back and waits out the songs screen's close delay. */
    static void back(MainActivity activity) {
        activity.onBackPressed();
        // Advances the looper clock 2 seconds, so tasks delayed within that time also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The current track's track number is the media id, which is why it compares with `ids`.
     */
    static int current() {
        return PlaybackManager.getInstance().getCurrent().getTrackNumber();
    }

    static RecyclerView tracks(MainActivity activity) {
        return list(page(activity, AllTracksFragment.class), R.id.rvAllTracks);
    }

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /**
     * Beta is row 1, and its 03:20 length appears in minutes and seconds.
     */
    @Test
    public void allTracksListsEveryTrackWithItsDetails() {
        RecyclerView tracks = tracks(main(null));
        assertEquals(3, count(tracks));
        View beta = row(tracks, 1);
        assertEquals("Beta Song", text(beta, R.id.tvSongName));
        assertEquals("Ann", text(beta, R.id.tvSongArtistName));
        assertEquals("03:20", text(beta, R.id.tvSongTime));
    }

    @Test
    public void anEmptyLibraryStartsResumesAndChangesTabs() {
        // With every media row deleted, launching, resuming, switching tabs and tapping the
        // current-song panel and the gesture icon must run without errors, and the gesture icon
        // starts nothing.
        ctx.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        ActivityController<MainActivity> controller = launch(null);
        assertEquals(0, count(tracks(controller.get())));
        controller.pause().resume();
        selectTab(controller.get(), 1);
        selectTab(controller.get(), 0);
        controller.get().findViewById(R.id.rlCurrentSong).performClick();
        idle();
        controller.get().findViewById(R.id.ivGesture).performClick();
        idle();
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * The queue starts with the 3 seeded tracks; adding Gamma again makes 4 entries in both the
     * queue and its list.
     */
    @Test
    public void menuAddToQueueGrowsTheQueueList() {
        MainActivity activity = main(null);
        menu(row(tracks(activity), 2), R.id.add_to_que);
        assertEquals(ctx.getString(R.string.added_to_queue), ShadowToast.getTextOfLatestToast());
        assertEquals(4, PlaybackQueue.queue.size());
        assertEquals(4, count(activity.findViewById(R.id.rvCurrentPlaylist)));
    }

    /**
     * Alpha, row 0, is playing after launch, so its deletion is refused with a toast and the file
     * stays.
     */
    @Test
    public void menuDeleteRefusesThePlayingSong() {
        MainActivity activity = main(null);
        menu(row(tracks(activity), 0), R.id.delete);
        confirm();
        assertEquals(ctx.getString(R.string.song_currently_playing), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(MediaUtils.getTrackPath(ctx, (int) ids[0])).exists());
        assertEquals(3, count(tracks(activity)));
    }

    @Test
    public void menuDeleteTakesTheTrackOutOfAnotherQueue() {
        MainActivity activity = main(null);
        // The queue is replaced by album 2's songs, Beta then Gamma.
        ArrayList<TrackItem> album = MediaUtils.getAlbumSongs(ctx, 2);
        PlaybackManager.getInstance().playQueue(album, album.get(0));
        menu(row(tracks(activity), 2), R.id.delete);
        confirm();
        // The track's genre field holds the file path checked here; deleting Gamma leaves only
        // Beta queued.
        assertFalse(new File(album.get(1).getGenre()).exists());
        assertEquals(1, PlaybackQueue.queue.size());
        assertEquals(ids[1], PlaybackQueue.queue.get(0).getTrackNumber());
    }

    @Test
    public void menuFileInfoShowsTheFile() {
        MainActivity activity = main(null);
        menu(row(tracks(activity), 0), R.id.fileInfo);
        // The info text must name the file and give its size as "10 B".
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvFileInfo)).getText().toString();
        assertTrue(info, info.contains("Alpha Song.mp3") && info.contains("10 B"));
    }

    @Test
    public void menuShareSendsTheSongsMediaUri() {
        MainActivity activity = main(null);
        menu(row(tracks(activity), 0), R.id.share);
        // Sharing starts a chooser; the send intent is carried in EXTRA_INTENT, with the track's
        // media URI as the stream.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ids[0]),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Go to artist shows Ann's 2 songs on the songs screen; go to album from row 1 then shows
     * Second Album there, with Gamma second.
     */
    @Test
    public void menuGoToArtistThenGoToAlbumFromItsList() {
        MainActivity activity = main(null);
        menu(row(tracks(activity), 0), R.id.go_to_artist);
        View songsScreen = activity.findViewById(R.id.flAlbumSongs);
        assertEquals(View.VISIBLE, songsScreen.getVisibility());
        assertEquals("Ann", text(songsScreen, R.id.tvAlbumName));
        RecyclerView songs = list(songsScreen, R.id.rvAlbumSongs);
        assertEquals(2, count(songs));

        menu(row(songs, 1), R.id.go_to_album);
        assertEquals("Second Album", text(songsScreen, R.id.tvAlbumName));
        songs = list(songsScreen, R.id.rvAlbumSongs);
        assertEquals(2, count(songs));
        assertEquals("Gamma Song", text(row(songs, 1), R.id.tvSongName));
    }

    @Test
    public void menuDeleteInAnAlbumListRemovesTheFile() {
        MainActivity activity = main(null);
        menu(row(tracks(activity), 2), R.id.go_to_album);
        View songsScreen = activity.findViewById(R.id.flAlbumSongs);
        // The path is read before deleting, since `getTrackPath` returns "" once the track is
        // gone.
        String path = MediaUtils.getTrackPath(ctx, (int) ids[2]);
        menu(row(list(songsScreen, R.id.rvAlbumSongs), 1), R.id.delete);
        confirm();
        assertFalse(new File(path).exists());
        assertEquals(1, count(list(songsScreen, R.id.rvAlbumSongs)));
        // The songs screen's total updates to 1, and the current queue list drops to 2.
        assertEquals("1 " + ctx.getString(R.string.songs), text(songsScreen, R.id.tvTotalSongs));
        assertEquals("", MediaUtils.getTrackPath(ctx, (int) ids[2]));
        assertEquals(2, count(activity.findViewById(R.id.rvCurrentPlaylist)));
        // After back, the delay and switching tabs away and back, All Tracks shows 2 tracks.
        back(activity);
        selectTab(activity, 1);
        selectTab(activity, 0);
        assertEquals(2, count(tracks(activity)));
    }

    @Test
    public void albumsAndArtistsOpenTheirSongs() {
        // Opens the Albums tab; position 1 is Second Album by Ann, and tapping its second song
        // plays Gamma.
        MainActivity activity = main(AppConstants.albumKey);
        RecyclerView albums = list(page(activity, AlbumFragment.class), R.id.rvAlbums);
        assertEquals(2, count(albums));
        assertEquals("Second Album", text(row(albums, 1), R.id.tvAlbumName));
        assertEquals("Ann", text(row(albums, 1), R.id.tvArtistName));
        row(albums, 1).performClick();
        idle();
        View songsScreen = activity.findViewById(R.id.flAlbumSongs);
        assertEquals("Second Album", text(songsScreen, R.id.tvAlbumName));
        RecyclerView songs = list(songsScreen, R.id.rvAlbumSongs);
        assertEquals(2, count(songs));
        assertEquals("2 " + ctx.getString(R.string.songs), text(songsScreen, R.id.tvTotalSongs));
        row(songs, 1).performClick();
        assertEquals(ids[2], current());

        // The back button hides the songs screen only after its delay, hence the 2 seconds of
        // looper time.
        songsScreen.findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, songsScreen.getVisibility());

        selectTab(activity, 2);
        RecyclerView artists = list(page(activity, ArtistFragment.class), R.id.rvArtist);
        assertEquals(2, count(artists));
        // The first artist's label combines album and song counts; the second artist lists Gamma
        // alone.
        assertEquals("2 albums | 2 songs", text(row(artists, 0), R.id.tvArtistName));
        row(artists, 1).performClick();
        idle();
        songs = list(songsScreen, R.id.rvAlbumSongs);
        assertEquals(1, count(songs));
        assertEquals("Gamma Song", text(row(songs, 0), R.id.tvSongName));
    }

    @Test
    public void mostPlayedTapPlaysAndTracksGoneFromTheMediaStoreAreDropped() {
        GestureDatabase database = GestureDatabase.getInstance(ctx);
        // Beta and Gamma each get two most-played inserts, which show up as 2 rows.
        for (int i = 1; i < 3; i++) {
            database.insertMostPlayedSong(MediaUtils.getAllSongs(ctx, (int) ids[i]).get(0));
            database.insertMostPlayedSong(MediaUtils.getAllSongs(ctx, (int) ids[i]).get(0));
        }
        ActivityController<MainActivity> controller = launch(AppConstants.mostPlayKey);
        RecyclerView mostPlayed = list(page(controller.get(), MostPlayFragment.class), R.id.rvMostPlay);
        assertEquals(2, count(mostPlayed));
        // The row is found by name rather than position, since the test relies on no fixed order.
        View gamma = row(mostPlayed, "Gamma Song");
        assertEquals("03:40", text(gamma, R.id.tvSongTime));
        gamma.performClick();
        assertEquals(ids[2], current());
        assertTrue(PlaybackManager.getInstance().isPlaying());

        // Deleting Beta's media row and then pausing and resuming leaves only Gamma, both from
        // `getMostPlayTracks` and in the list.
        ctx.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[]{String.valueOf(ids[1])});
        controller.pause().resume();
        assertEquals(1, MediaUtils.getMostPlayTracks(database.getMostPlay()).size());
        mostPlayed = list(page(controller.get(), MostPlayFragment.class), R.id.rvMostPlay);
        assertEquals(1, count(mostPlayed));
        assertEquals("Gamma Song", text(row(mostPlayed, 0), R.id.tvSongName));
    }
}
