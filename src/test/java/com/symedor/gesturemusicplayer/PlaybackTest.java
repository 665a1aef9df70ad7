/*
 * Drives the app's playback under Robolectric: each test builds MainActivity,
 * NotificationGestureActivity or MusicPlayerService and acts through clicks, drawn gestures,
 * notification PendingIntents, broadcasts or audio focus callbacks. It then checks the
 * PlaybackManager singleton, the static PlaybackQueue and the views. After every action the
 * helpers idle the main looper, or advance its clock by a set time, so posted work runs before the
 * asserts; elapsed time, track ends and the panel slide all depend on idleFor. The tests rely on a
 * library of three tracks, Alpha, Beta and Gamma Song, looked up by title through getAlbum.
 */
package com.symedor.gesturemusicplayer;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symedor.gesturemusicplayer.activities.ExitActivity;
import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.activities.NotificationGestureActivity;
import com.symedor.gesturemusicplayer.activities.SetGestureActivity;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.fragments.AllTracksFragment;
import com.symedor.gesturemusicplayer.fragments.MostPlayFragment;
import com.symedor.gesturemusicplayer.manager.MusicPlayerService;
import com.symedor.gesturemusicplayer.manager.PlaybackManager;
import com.symedor.gesturemusicplayer.manager.PlaybackQueue;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.GestureLibraryHolder;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback: tap to play, gestures, most played, the now-playing panel, the service and its rules. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The application from RuntimeEnvironment, used as the context for the gesture library, the
     * database, broadcasts and PendingIntents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, and app is read only after it, so every test uses the application
        // that LibraryTest.freshApp leaves in place.
        LibraryTest.freshApp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The click goes to the row's rlAllTracks layout, not the row itself. The queue then holds all
     * three tracks with Beta Song current, the mini player shows its title, and the row's
     * background becomes a ColorDrawable of gray_current_song.
     */
    @Test
    public void tappingATrackPlaysTheListFromItAndHighlightsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity, AllTracksFragment.class, R.id.rvAllTracks);
        row(list, R.id.tvSongName, "Beta Song").findViewById(R.id.rlAllTracks).performClick();
        // The click's playback work is posted to the main looper, so nothing is playing until it
        // idles.
        idle();
        PlaybackManager manager = PlaybackManager.getInstance();
        assertTrue(manager.isPlaying());
        assertEquals("Beta Song", manager.getCurrent().getAlbum());
        assertEquals(3, PlaybackQueue.queue.size());
        assertEquals("Beta Song", text(activity, R.id.tvCurrentSong));
        assertEquals(activity.getResources().getColor(R.color.gray_current_song), ((android.graphics.drawable.ColorDrawable)
                row(list, R.id.tvSongName, "Beta Song").findViewById(R.id.rlAllTracks).getBackground()).getColor());
    }

    /**
     * The library entry g1 is saved from zigzag(0) and the drawing is zigzag(6), so recognition
     * has to match a near copy. Without a database row for g1 it only toasts no_gesture_added.
     * Once saveGestureRow maps g1 to Gamma Song's track number under allKey, the same drawing
     * starts Gamma Song, and drawing it again pauses it.
     */
    @Test
    public void aSavedGestureDrawnOnTheMainScreenPlaysItsSongAndPausesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GestureLibraryHolder.getGestureLibrary(app).addGesture("g1", zigzag(0));
        GestureLibraryHolder.getGestureLibrary(app).save();
        Gesture gesture = zigzag(6);
        activity.recognizeGesture(gesture);
        assertEquals(app.getString(R.string.no_gesture_added), ShadowToast.getTextOfLatestToast());
        assertFalse(PlaybackManager.getInstance().isPlaying());

        TrackItem gamma = track("Gamma Song");
        saveGestureRow("g1", gamma.getTrackNumber(), AppConstants.allKey);
        activity.recognizeGesture(gesture);
        assertEquals("Gamma Song", PlaybackManager.getInstance().getCurrent().getAlbum());
        assertTrue(PlaybackManager.getInstance().isPlaying());
        activity.recognizeGesture(gesture);
        assertFalse(PlaybackManager.getInstance().isPlaying());
    }

    /**
     * Alpha Song is played twice and Beta Song once. A second MainActivity opened on Most Played
     * must list only Alpha, so a single play does not get a track into that list.
     */
    @Test
    public void aTrackPlayedTwiceFillsMostPlayed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity, AllTracksFragment.class, R.id.rvAllTracks);
        for (String title : new String[]{"Alpha Song", "Beta Song", "Alpha Song"}) {
            row(list, R.id.tvSongName, title).findViewById(R.id.rlAllTracks).performClick();
            idle();
        }
        // The fragKey extra set to mostPlayKey picks the Most Played page at launch.
        Intent intent = new Intent(app, MainActivity.class).putExtra(AppConstants.fragKey, AppConstants.mostPlayKey);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView mostPlayed = list(again, MostPlayFragment.class, R.id.rvMostPlay);
        assertEquals(1, mostPlayed.getAdapter().getItemCount());
        assertNotNull(row(mostPlayed, R.id.tvSongName, "Alpha Song"));
    }

    /**
     * One run through the now-playing bar and the sliding panel; each step starts from the state
     * the previous one left, so the order of the steps matters.
     */
    @Test
    public void theNowPlayingControlsDriveThePlayer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlaybackManager manager = PlaybackManager.getInstance();
        ArrayList<TrackItem> queue = new ArrayList<>(PlaybackQueue.queue);
        assertFalse(manager.isPlaying());
        click(activity, R.id.ivPlayPause);
        assertTrue(manager.isPlaying());
        assertEquals(queue.get(0).getAlbum(), text(activity, R.id.tvCurrentSong));
        // Advancing the clock 5.5 s lets the periodic progress updates run; the elapsed label
        // shows whole seconds, so it reads 0:05.
        idleFor(5500);
        assertEquals("0:05", text(activity, R.id.tvSongDuration));

        click(activity, R.id.ivNext);
        assertSame(queue.get(1), manager.getCurrent());
        assertEquals(queue.get(1).getAlbum(), text(activity, R.id.tvCurrentSongName));
        click(activity, R.id.ivPrevious);
        assertSame(queue.get(0), manager.getCurrent());

        SeekBar slider = activity.findViewById(R.id.sbSongDuration);
        // Calling the listener with fromUser true acts as a drag, and progress 50 seeks to half
        // the duration. Example: a 200000 ms track seeks to 100000 ms, which is 100 s and prints
        // as 1:40, the same value duration / 2000 gives in the format below.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 50, true);
        idle();
        assertEquals(manager.player.getDuration() / 2, manager.player.getCurrentPosition());
        assertEquals(String.format("%d:%02d", manager.player.getDuration() / 2000 / 60, manager.player.getDuration() / 2000 % 60),
                text(activity, R.id.tvSongDuration));

        click(activity, R.id.ivPlayPause);
        assertFalse(manager.isPlaying());

        click(activity, R.id.rlCurrentSong);
        // The panel moves by scrolling, so settle has to run frames before it reports EXPANDED.
        SlidingUpPanelLayout panel = settle(activity);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        click(activity, R.id.rlPlayingQueue);
        RecyclerView queueList = activity.findViewById(R.id.rvCurrentPlaylist);
        assertEquals(3, queueList.getAdapter().getItemCount());
        // Picking the third queue row makes that track current and playing, and its total length
        // label then reads 3:40.
        row(queueList, R.id.tvPlaylistName, queue.get(2).getAlbum()).performClick();
        idle();
        assertSame(queue.get(2), manager.getCurrent());
        assertTrue(manager.isPlaying());
        assertEquals("3:40", text(activity, R.id.tvSongDurationTotal));

        // The gesture button of the now-playing bar opens SetGestureActivity with the current
        // track's number under idKey.
        activity.findViewById(R.id.rlCurrentSong).findViewById(R.id.ivGesture).performClick();
        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetGestureActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(queue.get(2).getTrackNumber(), setup.getIntExtra(AppConstants.idKey, -1));
        // The first back press collapses the panel and hides the queue list without starting any
        // activity; only the second press, with the panel collapsed, starts ExitActivity.
        activity.onBackPressed();
        settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.rlPlayingQueueList).getVisibility());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Shuffle and repeat are each switched on once, giving shuffleEnabled true and repeatMode 1.
     * After LibraryTest.resetPlayback, a relaunched MainActivity must show both buttons selected
     * and set both flags again. Switching shuffle off must then put the queue back in the
     * track-number order recorded before shuffling.
     */
    @Test
    public void shuffleAndRepeatAreKeptAcrossLaunchesAndShuffleOffRestoresTheOrder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<Integer> order = numbers(PlaybackQueue.queue);
        click(activity, R.id.ivShuffle);
        click(activity, R.id.ivRepeat);
        assertTrue(PlaybackManager.shuffleEnabled);
        assertEquals(1, PlaybackManager.repeatMode);

        LibraryTest.resetPlayback();
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(relaunched.findViewById(R.id.ivShuffle).isSelected());
        assertTrue(relaunched.findViewById(R.id.ivRepeat).isSelected());
        assertTrue(PlaybackManager.shuffleEnabled);
        assertEquals(1, PlaybackManager.repeatMode);
        click(relaunched, R.id.ivShuffle);
        assertFalse(PlaybackManager.shuffleEnabled);
        assertEquals(order, numbers(PlaybackQueue.queue));
    }

    @Test
    public void theServiceNotificationFollowsPlaybackAndItsButtonsAndKeysWork() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.ivPlayPause);
        ArrayList<TrackItem> tracks = new ArrayList<>(PlaybackQueue.queue);
        PlaybackManager manager = PlaybackManager.getInstance();
        // The play-pause click makes the app start MusicPlayerService. Its intent is taken from
        // the started services, skipping any others, and handed to a built service so that its
        // notification can be read.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!MusicPlayerService.class.getName().equals(started.getComponent().getClassName()));
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, started).create().startCommand(0, 1).get();
        assertEquals(tracks.get(0).getAlbum(), notificationText(service, R.id.tvCurrentSongName));
        assertEquals(tracks.get(0).getArtist(), notificationText(service, R.id.tvCurrentSongArtistName));

        // Each press sends the notification's own PendingIntent for that action. As the asserts
        // show, the play action sent while playing pauses, and the pause action resumes.
        press("gesturemusicplayer.next");
        assertSame(tracks.get(1), manager.getCurrent());
        assertEquals(tracks.get(1).getAlbum(), notificationText(service, R.id.tvCurrentSongName));
        press("gesturemusicplayer.play");
        assertFalse(manager.isPlaying());
        press("gesturemusicplayer.pause");
        assertTrue(manager.isPlaying());
        press("gesturemusicplayer.previous");
        assertSame(tracks.get(0), manager.getCurrent());

        // The service's receiver alone takes the key, so it toggles once.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(manager.isPlaying());
        // The play key resumes from the pause that the toggle left.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(manager.isPlaying());
        // The audio-becoming-noisy broadcast, sent when audio output switches away such as a
        // headset unplug, must pause playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(manager.isPlaying());

        // Playback is restarted first so that close is seen to stop it; close also clears
        // activeSong and stops the service.
        manager.play(manager.getCurrent());
        press("gesturemusicplayer.close");
        assertFalse(manager.isPlaying());
        assertNull(PlaybackQueue.activeSong);
        assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * The notification's gesture action opens NotificationGestureActivity. Gesture g2 is mapped
     * under albumKey to the value Gamma Song's getYear returns, so the drawing plays that album: a
     * two-track queue whose current track has the same getYear, after which the screen finishes. A
     * second instance's dialog offers ivMoreGesture, which opens MainActivity on page 4 of
     * pagerCategories.
     */
    @Test
    public void aGestureDrawnFromTheNotificationPlaysItsCategory() throws Exception {
        ArrayList<TrackItem> tracks = MediaUtils.getAllSongs(app);
        PlaybackManager.getInstance().setPlaylist(tracks, tracks.get(0));
        // The service is started first so that its notification, and with it the gesture
        // PendingIntent, exists before press looks it up.
        Robolectric.buildService(MusicPlayerService.class).create().startCommand(0, 1);
        press("gesturemusicplayer.gesture");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGestureActivity.class.getName(), opened.getComponent().getClassName());

        Gesture gesture = zigzag(6);
        GestureLibraryHolder.getGestureLibrary(app).addGesture("g2", zigzag(0));
        GestureLibraryHolder.getGestureLibrary(app).save();
        int albumId = track("Gamma Song").getYear();
        saveGestureRow("g2", albumId, AppConstants.albumKey);
        NotificationGestureActivity screen = Robolectric.buildActivity(NotificationGestureActivity.class, opened).setup().get();
        screen.onGestureRecognized(gesture);
        assertTrue(PlaybackManager.getInstance().isPlaying());
        assertEquals(albumId, PlaybackManager.getInstance().getCurrent().getYear());
        assertEquals(2, PlaybackQueue.queue.size());
        assertTrue(screen.isFinishing());

        NotificationGestureActivity again = Robolectric.buildActivity(NotificationGestureActivity.class, opened).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivMoreGesture).performClick();
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(4, ((ViewPager) mainScreen.findViewById(R.id.pagerCategories)).getCurrentItem());
    }

    /**
     * Each idleFor runs 500 ms past the current track's length so its end is reached. With
     * repeatMode 0 the first track's end moves on to the second. With repeatMode 1 the second
     * restarts, its progress back at 0 or 1. With repeatMode 0 again, the last track's end leaves
     * it current but stopped, with no wrap to the first.
     */
    @Test
    public void atATracksEndRepeatReplaysItElseTheNextPlaysAndAfterTheLastPlaybackStops() {
        ArrayList<TrackItem> tracks = MediaUtils.getAllSongs(app);
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.playQueue(tracks, tracks.get(0));
        idleFor(millis(tracks.get(0)) + 500);
        assertSame(tracks.get(1), manager.getCurrent());
        assertTrue(manager.isPlaying());

        PlaybackManager.repeatMode = 1;
        idleFor(millis(tracks.get(1)) + 500);
        assertSame(tracks.get(1), manager.getCurrent());
        assertTrue(manager.isPlaying());
        assertTrue(manager.getCurrent().progress <= 1);

        PlaybackManager.repeatMode = 0;
        manager.play(tracks.get(2));
        idleFor(millis(tracks.get(2)) + 500);
        assertSame(tracks.get(2), manager.getCurrent());
        assertFalse(manager.isPlaying());
    }

    /**
     * Unlike reaching a track's end, next on the last of the three tracks wraps to the first and
     * keeps playing, and previous on the first wraps back to the last.
     */
    @Test
    public void nextAfterTheLastTrackPlaysTheFirstAndPreviousBeforeTheFirstTheLast() {
        ArrayList<TrackItem> tracks = MediaUtils.getAllSongs(app);
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.playQueue(tracks, tracks.get(2));
        manager.next();
        assertSame(tracks.get(0), manager.getCurrent());
        assertTrue(manager.isPlaying());
        manager.previous();
        assertSame(tracks.get(2), manager.getCurrent());
    }

    /**
     * The service itself is the audio focus listener. A transient loss pauses and the gain after
     * it resumes; a lasting loss pauses, and a later gain leaves playback paused.
     */
    @Test
    public void aTransientFocusLossPausesUntilFocusReturnsAndALastingLossStaysPaused() {
        ArrayList<TrackItem> tracks = MediaUtils.getAllSongs(app);
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.playQueue(tracks, tracks.get(0));
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().startCommand(0, 1).get();
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        assertSame(service, focus);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(manager.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(manager.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(manager.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(manager.isPlaying());
    }

    /**
     * Searches the library one track at a time by title, which the tracks keep in getAlbum; an
     * unknown title fails the test with that title as the message.
     */
    private TrackItem track(String title) {
        for (TrackItem track : MediaUtils.getAllSongs(app)) {
            if (track.getAlbum().equals(title)) {
                return track;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Writes the database row that links a saved gesture to what it plays: the id as a string in
     * name, the gesture's library name in album and the category key in subtitle, with a fixed
     * text in artist.
     */
    private void saveGestureRow(String gestureName, int id, String categoryKey) {
        AlbumDetails row = new AlbumDetails();
        row.setName(String.valueOf(id));
        row.setArtist("name");
        row.setAlbum(gestureName);
        row.setSubtitle(categoryKey);
        GestureDatabase.getInstance(app).insertGesture(row);
    }

    /** A zigzag stroke; a drawn one differs a little from the saved one (shift). */
    private static Gesture zigzag(float shift) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Eight points 60 px apart in x, alternating low and high in y, 20 ms apart. Shift 0
            // gives (0,0), (60,200), (120,0) and so on; shift 6 gives (6,6), (66,188), (126,6),
            // close enough to match the saved stroke.
            points.add(new GesturePoint(i * 60 + shift, i % 2 == 0 ? shift : 200 - 2 * shift, i * 20L));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    private void press(String action) throws PendingIntent.CanceledException {
        // FLAG_NO_CREATE returns only a PendingIntent the app already made for an equal intent
        // with request code 0. A null here means that button was never registered, and the assert
        // message names the action.
        PendingIntent button = PendingIntent.getBroadcast(app, 0, new Intent(action), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(action, button);
        // Sending posts the broadcast, and idle delivers it before the caller checks state.
        button.send();
        idle();
    }

    private void mediaKey(int keyCode) {
        // Only an ACTION_DOWN event is sent, with no matching key up.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        idle();
    }

    private String notificationText(MusicPlayerService service, int id) {
        // The last foreground notification's RemoteViews are inflated into a throwaway parent,
        // because the notification holds a description of its views rather than the views
        // themselves.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static long millis(TrackItem track) {
        // The track length is kept as seconds in a string: "220" gives 220000 ms, which the panel
        // shows as 3:40.
        return Long.parseLong(track.getDurationSeconds()) * 1000;
    }

    private static ArrayList<Integer> numbers(ArrayList<TrackItem> tracks) {
        // Track numbers in queue order, compared before and after shuffle to check that switching
        // it off restores the original order.
        ArrayList<Integer> numbers = new ArrayList<>();
        for (TrackItem track : tracks) {
            numbers.add(track.getTrackNumber());
        }
        return numbers;
    }

    /** The list of the main screen's page that the fragment class shows. */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> page, int id) {
        // Only fragments the support manager already holds are searched, so the page must have
        // been created during the activity's setup.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    /** Lays the list out and returns its row whose text view shows the text. */
    private static View row(RecyclerView list, int textId, String text) {
        // The list is measured and placed at a fixed 1080 by 1920 so that its adapter binds rows
        // to child views; only rows that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            // contentEquals compares against any CharSequence, so styled text matches too.
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted work finish before the caller asserts.
        idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the panel's slide to its end, as drawn frames would on a device. */
    private static SlidingUpPanelLayout settle(MainActivity activity) {
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        // Sixty frames of 16 ms each, about 0.96 s of clock, each followed by computeScroll so the
        // panel moves one more step of its slide.
        for (int frame = 0; frame < 60; frame++) {
            idleFor(16);
            panel.computeScroll();
        }
        return panel;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the clock forward and runs each task that becomes due along the way, such as the
        // delayed work the timed tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
