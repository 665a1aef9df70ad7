/*
 * Runs the main screen of a music player: a tabbed library browser, a sliding now-playing panel
 * with transport controls and a queue list, and playback started by drawn gestures. A stroke drawn
 * on the overlay is scored against the shared gesture library. A confident match with a stored
 * entry yields a category key and an id, the matching tracks are loaded through MediaUtils, and
 * the PlaybackManager singleton starts or pauses them. Playback changes come back through
 * EventNotifier callbacks into refreshPlayback and updateDurationUi, which read the manager's
 * current track and the persisted queue. onCreate must build the fragments before the pager and
 * seed a playlist before registering for events, and onDestroy removes those listeners.
 */
package com.symedor.gesturemusicplayer.activities;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.MainPagerAdapter;
import com.symedor.gesturemusicplayer.adapter.SelectableSongAdapter;
import com.symedor.gesturemusicplayer.application.BaseApplication;
import com.symedor.gesturemusicplayer.c.OnRefreshListener;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.serverad.OnAdLoaded;
import com.symedor.gesturemusicplayer.datalayers.storage.AppPref;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.fragments.AlbumFragment;
import com.symedor.gesturemusicplayer.fragments.AllTracksFragment;
import com.symedor.gesturemusicplayer.fragments.ArtistFragment;
import com.symedor.gesturemusicplayer.fragments.GestureFragment;
import com.symedor.gesturemusicplayer.fragments.MostPlayFragment;
import com.symedor.gesturemusicplayer.fragments.PlayListFragment;
import com.symedor.gesturemusicplayer.manager.EventNotifier;
import com.symedor.gesturemusicplayer.manager.MusicPlayerService;
import com.symedor.gesturemusicplayer.manager.PlaybackManager;
import com.symedor.gesturemusicplayer.manager.PlaybackQueue;
import com.symedor.gesturemusicplayer.notification.service.NotificationService;
import com.symedor.gesturemusicplayer.utils.AdUtils;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.EventTracker;
import com.symedor.gesturemusicplayer.utils.GestureLibraryHolder;
import com.symedor.gesturemusicplayer.utils.MediaTextUtils;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;
import com.symedor.gesturemusicplayer.utils.view.Slider;
import com.symedor.gesturemusicplayer.checker.VersionChecker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Acts as its own listener for four callbacks: ad-state refresh (handed to the base class through
 * getAdCallback), ad loading (adLoad), playback events (onEvent and loadSongArt) and slider
 * drags (onValueChanged).
 */
public class MainActivity extends BaseActivity implements OnRefreshListener, OnAdLoaded, EventNotifier.EventListener, Slider.ValueChangeListener {

    @BindView(R.id.pagerCategories)
    ViewPager pagerCategories;
    @BindView(R.id.tabCategories)
    TabLayout tabCategories;
    @BindView(R.id.ivAppCenter)
    AppCompatImageView ivAppCenter;
    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.ivShuffle)
    AppCompatImageView ivShuffle;
    @BindView(R.id.ivPrevious)
    AppCompatImageView ivPrevious;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;
    @BindView(R.id.ivNext)
    AppCompatImageView ivNext;
    @BindView(R.id.ivRepeat)
    AppCompatImageView ivRepeat;
    /**
     * Works in the range 0 to 100 set in setupControls, read as a percentage of the current track
     * both for display and for seeking.
     */
    @BindView(R.id.sbSongDuration)
    Slider sbSongDuration;
    @BindView(R.id.llTextOfCurrentSong)
    LinearLayout llTextOfCurrentSong;
    @BindView(R.id.tvSongDuration)
    AppCompatTextView tvSongDuration;
    @BindView(R.id.tvSongDurationTotal)
    AppCompatTextView tvSongDurationTotal;
    @BindView(R.id.ivCurrentSong)
    AppCompatImageView ivCurrentSong;
    @BindView(R.id.rlViewQueue)
    RelativeLayout rlViewQueue;
    @BindView(R.id.tvSongName)
    AppCompatTextView tvSongName;
    @BindView(R.id.tvCurrentSong)
    AppCompatTextView tvCurrentSong;
    @BindView(R.id.tvCurrentSongName)
    AppCompatTextView tvCurrentSongName;
    @BindView(R.id.tvArtistName)
    AppCompatTextView tvArtistName;
    @BindView(R.id.tvCurrentArtist)
    AppCompatTextView tvCurrentArtist;
    /**
     * Shows the gesture image stored for the current track, or a placeholder inviting the user to
     * add one; tapping it opens the gesture setup screen for that track.
     */
    @BindView(R.id.ivGesture)
    CircleImageView ivGesture;
    @BindView(R.id.flAlbumSongs)
    FrameLayout flAlbumSongs;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout sliding_layout;
    @BindView(R.id.rvCurrentPlaylist)
    CustomRecyclerView rvCurrentPlaylist;
    @BindView(R.id.rlCurrentSong)
    RelativeLayout rlCurrentSong;
    @BindView(R.id.rlPlayingQueue)
    RelativeLayout rlPlayingQueue;
    @BindView(R.id.rlPlayingQueueList)
    RelativeLayout rlPlayingQueueList;
    @BindView(R.id.ivUpPlayingQueue)
    AppCompatImageView ivUpPlayingQueue;
    @BindView(R.id.ivShape)
    AppCompatImageView ivShape;
    @BindView(R.id.view)
    View viewDivider;
    @BindView(R.id.ivCurrentSongIndicator)
    LottieAnimationView ivCurrentSongIndicator;
    @BindView(R.id.ivSongImage)
    AppCompatImageView ivSongImage;
    @BindView(R.id.cvImage)
    CardView cvImage;
    @BindView(R.id.ivPlayPauseNew)
    AppCompatImageView ivPlayPauseNew;
    @BindView(R.id.rlGesturePlay)
    RelativeLayout rlGesturePlay;
    @BindView(R.id.ivSetting)
    AppCompatImageView ivSetting;
    @BindView(R.id.rlContentMain)
    RelativeLayout rlContentMain;
    /**
     * Surface the user draws on; finished strokes go to GestureEndListener, which filters them by
     * length and hands the rest to recognizeGesture.
     */
    @BindView(R.id.gestureOverLayForMatch)
    GestureOverlayView gestureOverLayForMatch;

    /**
     * These four fragment instances are created in onCreate before setupPager adds them, and the
     * same references are later used for the stale-flag reloads, so replacing one would leave the
     * pager showing a different object than the one refreshed.
     */
    AlbumFragment albumFragment;
    ArtistFragment artistFragment;
    PlayListFragment playListFragment;
    AllTracksFragment allTracksFragment;
    /**
     * Rebuilt from scratch by setupQueueAdapter on every refreshPlayback; syncPanelUi only asks it
     * to redraw when it already exists.
     */
    SelectableSongAdapter queueAdapter;
    PlaybackManager playerManager;
    /**
     * Seeded with every track when nothing is playing, then replaced by the persisted queue on
     * each refreshPlayback; loadQueueGestures writes cover bytes onto these same TrackItem
     * objects.
     */
    ArrayList<TrackItem> playingQueue = new ArrayList<>();
    GestureDatabase gestureDatabase;
    /**
     * Rows from the gesture database; each row's name is parsed as an integer and compared against
     * ids, and its image bytes become a track's cover.
     */
    ArrayList<AlbumDetails> gestureEntries = new ArrayList<AlbumDetails>();
    /**
     * Tracks for the category of the last matched gesture; loadGestureSongs replaces the list
     * object rather than adding to it.
     */
    ArrayList<TrackItem> gestureSongs = new ArrayList<>();

    /**
     * selectedCategory holds the category key of the matched gesture; startCategory comes from the
     * launching intent and picks the first tab, with the empty default falling through to tab 0.
     */
    String selectedCategory = "", startCategory = "";
    GestureLibrary gestureLibrary;
    Gesture lastGesture;
    /**
     * Id parsed from the matched database entry's name and passed to whichever MediaUtils loader
     * the category key selects.
     */
    int categoryId;
    boolean pendingQueue;
    String pendingGestureName = "";
    /**
     * While true, updateDurationUi leaves the slider where it is and only updates the elapsed-time
     * text.
     */
    private boolean isSeeking = false;
    private int currentMode;
    /**
     * Track number of the song seen at the last resumeCurrentSong; refreshPlayback and the page
     * listener compare against it to decide whether the All Tracks page must re-highlight its
     * current song.
     */
    int currentSongId;
    /**
     * Public stale flags; each is cleared only after the matching page reloads when selected in
     * the pager.
     */
    public boolean allTracksStale = false;
    public boolean artistStale = false;
    public boolean albumStale = false;
    public boolean playlistStale = false;
    TrackItem currentSong;

    /**
     * Layout resource the base class inflates.
     */
    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Hands this activity to the base class as the listener for ad-state refreshes (onRefresh).
     */
    @Override
    protected OnRefreshListener getAdCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A vertical divider between queue rows; added once here because the adapter itself is
        // replaced on each refresh while the decoration stays on the view.
        rvCurrentPlaylist.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        albumFragment = new AlbumFragment();
        artistFragment = new ArtistFragment();
        playListFragment = new PlayListFragment();
        allTracksFragment = new AllTracksFragment();
        // Light status bar flag, so the system draws dark status icons over a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The panel cannot be dragged; it only changes state through toggleNowPlayingPanel,
        // handleBack and closeSongsScreen, which also keep ivGesture, ivPlayPauseNew and the
        // divider in step with it.
        sliding_layout.setTouchEnabled(false);
        gestureDatabase = GestureDatabase.getInstance(MainActivity.this);
        playerManager = PlaybackManager.getInstance();
        // initializeUi builds the pager from the fragments created above, so this order matters:
        // called earlier, setupPager would add null fragments.
        initializeUi();
        setupControls();
        initGestures();

        //playlist is not exist then set default songs
        if (playerManager.getCurrent() == null) {
            // With no current song the queue is seeded with the whole library and its first track
            // made current; with no track on the device nothing is made current.
            playingQueue = MediaUtils.getAllSongs(this);
            if (!playingQueue.isEmpty()) {
                playerManager.setPlaylist(playingQueue, playingQueue.get(0));
                resumeCurrentSong();
            }
        } else {
            resumeCurrentSong();
        }
        // Listeners are registered only after a current song exists, so the first event handled by
        // refreshPlayback finds a playlist in place.
        registerEvents();
    }

    /**
     * Gets the shared library from GestureLibraryHolder, loads it from storage, and attaches the
     * stroke listener that drives matching.
     */
    private void initGestures() {
        gestureLibrary = GestureLibraryHolder.getGestureLibrary(MainActivity.this);
        gestureLibrary.load();
        gestureOverLayForMatch.addOnGestureListener(new GestureEndListener());
    }

    /**
     * Reacts only to the start and end of a stroke; mid-stroke movement and cancellation do
     * nothing.
     */
    private class GestureEndListener implements GestureOverlayView.OnGestureListener {

        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            // Drops the previous stroke so a cancelled gesture leaves nothing behind to match.
            lastGesture = null;
        }

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {

        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            lastGesture = overlay.getGesture();

            // strokes that are too short are discarded instead of being matched
            if (lastGesture.getLength() < 120.0f) {
                // Clears the drawn stroke without the fade-out animation.
                overlay.clear(false);
            } else {
                recognizeGesture(overlay.getGesture());
            }
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

        }
    }

    /**
     * Scores a stroke against the library and, for the best confident prediction that has a
     * database entry, loads that entry's category and starts or pauses it; with no such prediction
     * it records the stroke as unknown and shows a toast.
     */
    public void recognizeGesture(Gesture pGesture) {
        // Reloads before every match so gestures saved to the shared library since the last load
        // are included.
        gestureLibrary.load();
        boolean matched = false;
        String gesturename = null;
        ArrayList<Prediction> predictions = gestureLibrary.recognize(pGesture);
        // Predictions come best first, and only the first one above the threshold with an entry
        // is handled; with scores 5.1 and 2.4 both backed by entries, the 5.1 one plays.
        for (Prediction prediction : predictions) {
            // Predictions scoring 2.0 or less are ignored; with no entry found, gesturename ends
            // up as the last name above the threshold, and stays null when none passes.
            if (prediction.score > 2.0) {
                gesturename = prediction.name;
                AlbumDetails albumDetails = gestureDatabase.getSelectedDataFromDb(prediction.name);
                if (albumDetails != null) {
                    matched = true;
                    pendingGestureName = "";
                    gestureOverLayForMatch.clear(false);
                    // The entry's name must be a decimal integer; a non-numeric name makes
                    // Integer.parseInt throw NumberFormatException.
                    categoryId = Integer.parseInt(albumDetails.getName());
                    selectedCategory = albumDetails.getSubtitle();
                    loadGestureSongs(selectedCategory);
                    if (pendingQueue) {
                        pendingQueue = false;
                    }
                    if (!gestureSongs.isEmpty()) {
                        TrackItem track = gestureSongs.get(0);
                        if (track != null) {
                            if (!pendingQueue) {
                                // If the category's first track is already queued and playing, the
                                // gesture acts as a pause; otherwise it replaces the queue with
                                // this category and starts from that first track.
                                if (playerManager.isCurrentTrack(track) && !playerManager.isPaused()) {
                                    playerManager.pause(track);
                                } else {
                                    pendingQueue = true;
                                    // Both static lists are emptied before playQueue, so the
                                    // new category replaces the previous queue and its saved order
                                    // instead of merging with them.
                                    PlaybackQueue.queue.clear();
                                    PlaybackQueue.originalQueue.clear();
                                    playerManager.playQueue(gestureSongs, track);
                                }
                            } else {
                                pendingQueue = false;
                                playerManager.pause(track);
                            }
                        }
                    }
                    break;
                }
            }
        }

        // Runs when no prediction passed the threshold with a database entry; gesturename is
        // recorded as is, which may be null.
        if (!matched) {
            MediaUtils.recordUnknownGesture(this, gesturename);
            gestureOverLayForMatch.clear(false);
            Toast.makeText(this, getString(R.string.no_gesture_added), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses a loader by comparing the key against the AppConstants category keys, each fed the
     * categoryId set just before (a gesture set from Most Played is a song's); a key matching none
     * leaves gestureSongs as it was after the previous match.
     */
    private void loadGestureSongs(String category_key) {
        if (category_key.equals(AppConstants.allKey) || category_key.equals(AppConstants.mostPlayKey)) {
            gestureSongs.clear();
            gestureSongs = MediaUtils.getAllSongs(this, categoryId);
        }
        if (category_key.equals(AppConstants.albumKey)) {
            gestureSongs.clear();
            gestureSongs = MediaUtils.getAlbumSongs(this, categoryId);
        }
        if (category_key.equals(AppConstants.artistKey)) {
            gestureSongs.clear();
            gestureSongs = MediaUtils.getArtistSongs(this, categoryId);
        }
        if (category_key.equals(AppConstants.playlistKey)) {
            gestureSongs.clear();
            gestureSongs = MediaUtils.getPlaylistSongs(this, categoryId);
        }
    }

    /**
     * Only shuffle and repeat are toggled; showStoppedState disables them and updateNowPlaying
     * turns them back on.
     */
    private void setControlsEnabled(boolean enabled) {
        ivShuffle.setEnabled(enabled);
        ivRepeat.setEnabled(enabled);
    }

    /**
     * Sets the slider to 0..100, shows the play icon on both play buttons, and reads repeat and
     * shuffle from stored preferences into both the icons and the static PlaybackManager fields,
     * so the manager and the UI start out agreeing.
     */
    private void setupControls() {
        sbSongDuration.setBackgroundColor(getResources().getColor(R.color.red_radient));
        sbSongDuration.setValue(0);
        sbSongDuration.setOnValueChangedListener(this);
        Glide.with(this).load(R.drawable.drawable_play).into(ivPlayPauseNew);
        Glide.with(this).load(R.drawable.drawable_play).into(ivPlayPause);
        sbSongDuration.setMax(100);
        sbSongDuration.setMin(0);
        ivRepeat.setSelected(PlaybackQueue.getRepeatMode(this) == 1);
        // Repeat is stored as an int, 1 for on and 0 for off, mirroring the selected state of the
        // icon.
        PlaybackManager.repeatMode = ivRepeat.isSelected() ? 1 : 0;
        MediaTextUtils.setImageTint(this, ivRepeat, ivRepeat.isSelected());
        ivShuffle.setSelected(PlaybackQueue.isShuffleOn(this));
        PlaybackManager.shuffleEnabled = ivShuffle.isSelected();
        MediaTextUtils.setImageTint(this, ivShuffle, ivShuffle.isSelected());
    }

    /**
     * Records the current track number and refreshes the panel only when that track is still found
     * in MediaStore; a track whose file was removed since it was queued leaves the UI untouched.
     */
    private void resumeCurrentSong() {
        currentSong = playerManager.getCurrent();
        currentSongId = currentSong.getTrackNumber();
        if (containsSongId(currentSong.getTrackNumber())) {
            if (currentSong != null) {
                refreshPlayback(false);
                updateNowPlaying(currentSong);
            }
        }
    }

    /**
     * Queries every MediaStore row flagged as music, converts the rows to TrackItems and scans
     * them linearly for a matching track number, so each call costs a full library query (onCreate
     * and onResume both call it).
     */
    private boolean containsSongId(int target) {
        ContentResolver musicResolver = getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // IS_MUSIC != 0 keeps out rows such as ringtones and notification sounds that are not
        // marked as music.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String sortOrder = MediaStore.Audio.Media.TITLE + "_key";

        Cursor musicCursor = musicResolver.query(
                musicUri, MediaUtils.trackProjection, selection, null, sortOrder);

        ArrayList<TrackItem> trackList = MediaUtils.getTracksFromCursor(musicCursor);
        if (!trackList.isEmpty()) {
            for (int i = 0; i < trackList.size(); i++) {
                if (trackList.get(i).getTrackNumber() == target) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Puts the panel into a stopped look: labels from the current track, shuffle and repeat
     * disabled, "-:--" as the total time, and the music service stopped. syncPanelUi calls it when
     * AppConstants.isLoaded is set.
     */
    public void showStoppedState() {
        TrackItem track = playerManager.getCurrent();
        if (track != null) {
            // The track's title value is parsed as a URI for the artwork, the same value
            // updateNowPlaying hands to Glide.
            ivCurrentSong.setImageURI(Uri.parse(track.getTitle()));
            tvSongName.setText(track.getAlbum());
            tvCurrentSong.setText(track.getAlbum());
            tvCurrentSongName.setText(track.getAlbum());
            tvArtistName.setText(track.getArtist());
            tvCurrentArtist.setText(track.getArtist());
        }
        setControlsEnabled(false);
        if (tvSongDurationTotal != null) {
            // The total is fixed at 0 here, so the ternary always picks "-:--".
            Long totalSeconds = Long.valueOf(0);
            String text = totalSeconds != 0
                    ? String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60)
                    : "-:--";
            tvSongDurationTotal.setText(text);
        }

        // Stops the service through the application context, so the call does not depend on this
        // activity still being alive.
        Intent serviceIntent=new Intent(BaseApplication.appContext,MusicPlayerService.class);
        BaseApplication.appContext.stopService(serviceIntent);

    }

    /**
     * Central UI refresh run on song changes, refresh events and play-state events; isPlaying is
     * true only when onEvent got EVENT_PLAY_STATE with params[1] set. The body reads the current
     * track throughout, so with no current track nothing is refreshed.
     */
    public void refreshPlayback(boolean isPlaying) {
        TrackItem track = playerManager.getCurrent();
        if (track != null) {
            updateDurationUi(track);
            // Both the panel button and the mini-player button always show the same icon: play
            // while paused, pause while playing.
            if (playerManager.isPaused()) {
                Glide.with(this).load(R.drawable.drawable_play).into(ivPlayPauseNew);
                Glide.with(this).load(R.drawable.drawable_play).into(ivPlayPause);
            } else {
                Glide.with(this).load(R.drawable.drawable_pause).into(ivPlayPauseNew);
                Glide.with(this).load(R.drawable.drawable_pause).into(ivPlayPause);
            }

            TrackItem currentSong = playerManager.getCurrent();
            updateNowPlaying(currentSong);

            if (tvSongDurationTotal != null) {
                // Seconds become m:ss, so 245 becomes "4:05" and 59 becomes "0:59"; 0 is shown as
                // "-:--".
                Long totalSeconds = Long.valueOf(currentSong.getDurationSeconds());
                String text = totalSeconds != 0
                        ? String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60)
                        : "-:--";
                tvSongDurationTotal.setText(text);
            }
            // Only when All Tracks is the visible page and the track differs from the one recorded
            // at the last resume is that page told to re-highlight; currentSongId is not updated
            // here.
            if (pagerCategories.getCurrentItem() == 0) {
                if (playerManager.getCurrent().getTrackNumber() != currentSongId) {
                    if (allTracksFragment != null)
                        allTracksFragment.setupAdapter();
                }
            }

            // The queue is copied from the one held in memory, and the index of the current track
            // is found by track number; if the number appears more than once the last position
            // wins, and -1 means it is not in the queue.
            playingQueue = PlaybackQueue.loadQueue(MainActivity.this);
            int currentSongIndex = -1;
            for (int i = 0; i < playingQueue.size(); i++) {
                if (playingQueue.get(i).getTrackNumber() == track.getTrackNumber()) {
                    currentSongIndex = i;
                }
            }


            // The decoded bitmap is cached on the track after the first decode, so later refreshes
            // reuse it instead of decoding the bytes again.
            if (track.getCoverBytes() != null) {
                Bitmap bitmap;
                if (track.getCover() == null) {
                    bitmap = MediaUtils.decodeBitmap(track.getCoverBytes());
                    track.setCover(bitmap);
                } else {
                    bitmap = track.getCover();
                }
                Glide.with(this).load(bitmap).into(ivGesture);
            } else {
                Glide.with(this).load(R.drawable.drawable_add_gesture_bg).into(ivGesture);
            }
            // Covers are attached to the freshly loaded queue items before the adapter is built,
            // so the new adapter gets items whose cover bytes are current.
            loadQueueGestures();
            setupQueueAdapter(currentSongIndex);

        }
    }

    /**
     * For each queued track, finds the first gesture entry whose parsed name equals the track
     * number and copies that entry's image bytes onto the track, or sets null when no entry
     * matches. It costs queue size times entry count; a null result from the database leaves every
     * track unchanged.
     */
    public void loadQueueGestures() {
        gestureEntries = gestureDatabase.getAllDataFromGesture();
        if (gestureEntries != null) {
            for (int i = 0; i < playingQueue.size(); i++) {
                TrackItem song = playingQueue.get(i);
                int index = -1;

                for (int j = 0; j < gestureEntries.size(); j++) {
                    if (Integer.parseInt(gestureEntries.get(j).getName()) == song.getTrackNumber()) {
                        index = j;
                        break;
                    }
                }
                if (index != -1) {
                    song.setCoverBytes(gestureEntries.get(index).getImageBytes());
                } else {
                    // Clearing unmatched tracks matters: a track whose gesture entry was removed
                    // loses its cover bytes instead of keeping the old ones.
                    song.setCoverBytes(null);
                }
            }
        }
    }


    /**
     * Called by the lists after a song was added to or removed from the queue, so the queue list is
     * reloaded and redrawn.
     */
    public void refreshQueue(boolean changed) {
        if (changed) {
            refreshPlayback(false);
        }
    }

    /**
     * Called by the Gestures tab after a gesture was deleted: the queue's gesture images follow
     * the gesture table, and so does the current track's image in the panel.
     */
    public void refreshGestures() {
        loadQueueGestures();
        TrackItem track = playerManager.getCurrent();
        if (track != null) {
            AlbumDetails entry = gestureDatabase.getSelectedIdFromDb(String.valueOf(track.getTrackNumber()));
            track.setCoverBytes(entry != null ? entry.getImageBytes() : null);
            updateNowPlaying(track);
        }
    }

    /**
     * The parameter is the queue index found in refreshPlayback (or -1), not a track number.
     */
    private void setupQueueAdapter(int currentSongIndex) {
        // The queue toggle is hidden when the queue holds exactly one track; an empty queue still
        // shows it.
        if (playingQueue.size() == 1) {
            rlViewQueue.setVisibility(View.GONE);
        } else {
            rlViewQueue.setVisibility(View.VISIBLE);
        }
        queueAdapter = new SelectableSongAdapter(this, playingQueue, currentSongIndex, false) {
            @Override
            public void onItemClick(int position) {
                // When something is playing, the manager is given this activity as context before
                // playing the tapped row; when paused, the row is played directly.
                if (!PlaybackManager.getInstance().isPaused()) {
                    PlaybackManager.getInstance().attachContext(MainActivity.this);
                    PlaybackManager.getInstance().play(playingQueue.get(position));
                } else {
                    PlaybackManager.getInstance().play(playingQueue.get(position));
                }
            }
        };
        rvCurrentPlaylist.setAdapter(queueAdapter);
    }

    /**
     * Fills the panel from the given track: labels, artwork, gesture cover, total and elapsed
     * time, and the music service state. The track must be non-null, as its fields are read at
     * once.
     */
    public void updateNowPlaying(TrackItem track) {
        setControlsEnabled(true);
        tvSongName.setText(track.getAlbum());
        tvCurrentSong.setText(track.getAlbum());
        tvCurrentSongName.setText(track.getAlbum());
        tvArtistName.setText(track.getArtist());
        tvCurrentArtist.setText(track.getArtist());
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.drawable_empty_song)
                .error(R.drawable.drawable_empty_song)
                .priority(Priority.IMMEDIATE)
                .override(100)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // Artwork is loaded by Glide from the track's title value, using the request options built
        // just above.
        Glide.with(this).load(track.getTitle()).apply(options).into(ivCurrentSong);

        // Same cover logic as in refreshPlayback: decode once, cache the bitmap on the track, and
        // fall back to the add-gesture placeholder when the track has no cover bytes.
        if (track.getCoverBytes() != null) {
            Bitmap bitmap;
            if (track.getCover() == null) {
                bitmap = MediaUtils.decodeBitmap(track.getCoverBytes());
                track.setCover(bitmap);
            } else {
                bitmap = track.getCover();
            }
            Glide.with(this).load(bitmap).into(ivGesture);
        } else {
            Glide.with(this).load(R.drawable.drawable_add_gesture_bg).into(ivGesture);
        }
        if (tvSongDurationTotal != null) {
            Long totalSeconds = Long.valueOf(track.getDurationSeconds());
            String text = totalSeconds != 0
                    ? String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60)
                    : "-:--";
            tvSongDurationTotal.setText(text);
            updateDurationUi(track);
        }

        // The music service runs while PlaybackQueue.activeSong is set and is stopped otherwise;
        // repeating startService on a running service only delivers another start command and does
        // not create a second instance.
        if(PlaybackQueue.activeSong!=null) {
            Intent serviceIntent=new Intent(BaseApplication.appContext,MusicPlayerService.class);
            BaseApplication.appContext.startService(serviceIntent);
        }else {
            Intent serviceIntent=new Intent(BaseApplication.appContext,MusicPlayerService.class);
            BaseApplication.appContext.stopService(serviceIntent);
        }
    }

    /**
     * readIntentCategory must run before setupTabs, which picks the first tab from it, and
     * setupPager must come before setupWithViewPager, which creates the tabs that setupTabs
     * fetches by index.
     */
    private void initializeUi() {
        startServiceIfNotRunning(NotificationService.class);
        checkPlayStoreVersion();
        loadAds();
        startAppCenterAnimation();
        readIntentCategory();
        setupPager(pagerCategories);
        tabCategories.setupWithViewPager(pagerCategories);
        setupTabs();
    }

    /**
     * startCategory keeps its empty default when the intent has no fragKey extra.
     */
    private void readIntentCategory() {
        if (getIntent().hasExtra(AppConstants.fragKey))
            startCategory = getIntent().getStringExtra(AppConstants.fragKey);
    }

    /**
     * Gives the six tabs custom views in the same order the pager adds its pages, so each getTabAt
     * index must match setupPager; adding or reordering pages needs both changed together.
     */
    private void setupTabs() {
        View allTracksTab = LayoutInflater.from(this).inflate(R.layout.item_tab_layout, null);
        ((TextView) allTracksTab.findViewById(R.id.tvTabText)).setText(getString(R.string.all_tracks));
        allTracksTab.findViewById(R.id.ivTabIcon).setBackground(getResources().getDrawable(R.drawable.ic_all_track));
        tabCategories.getTabAt(0).setCustomView(allTracksTab);

        View albumsTab = LayoutInflater.from(this).inflate(R.layout.item_tab_layout, null);
        ((TextView) albumsTab.findViewById(R.id.tvTabText)).setText(getString(R.string.albums));
        albumsTab.findViewById(R.id.ivTabIcon).setBackground(getResources().getDrawable(R.drawable.ic_album));
        tabCategories.getTabAt(1).setCustomView(albumsTab);

        View artistTab = LayoutInflater.from(this).inflate(R.layout.item_tab_layout, null);
        ((TextView) artistTab.findViewById(R.id.tvTabText)).setText(getString(R.string.artist));
        artistTab.findViewById(R.id.ivTabIcon).setBackground(getResources().getDrawable(R.drawable.ic_artist));
        tabCategories.getTabAt(2).setCustomView(artistTab);


        View playlistTab = LayoutInflater.from(this).inflate(R.layout.item_tab_layout, null);
        ((TextView) playlistTab.findViewById(R.id.tvTabText)).setText(getString(R.string.playlist));
        playlistTab.findViewById(R.id.ivTabIcon).setBackground(getResources().getDrawable(R.drawable.ic_playlist));
        tabCategories.getTabAt(3).setCustomView(playlistTab);

        View gestureTab = LayoutInflater.from(this).inflate(R.layout.item_tab_layout, null);
        ((TextView) gestureTab.findViewById(R.id.tvTabText)).setText(getString(R.string.gesture));
        gestureTab.findViewById(R.id.ivTabIcon).setBackground(getResources().getDrawable(R.drawable.ic_gesture));
        tabCategories.getTabAt(4).setCustomView(gestureTab);

        View mostPlayTab = LayoutInflater.from(this).inflate(R.layout.item_tab_layout, null);
        ((TextView) mostPlayTab.findViewById(R.id.tvTabText)).setText(getString(R.string.most_play));
        mostPlayTab.findViewById(R.id.ivTabIcon).setBackground(getResources().getDrawable(R.drawable.ic_most_play));
        tabCategories.getTabAt(5).setCustomView(mostPlayTab);

        // The gesture tab is matched against a string resource, while the others are matched
        // against AppConstants keys; any other value, including empty, opens tab 0.
        if (startCategory.equals(AppConstants.allKey)) {
            selectTab(0);
        } else if (startCategory.equals(AppConstants.albumKey)) {
            selectTab(1);
        } else if (startCategory.equals(AppConstants.artistKey)) {
            selectTab(2);
        } else if (startCategory.equals(AppConstants.playlistKey)) {
            selectTab(3);
        } else if (startCategory.equals(getString(R.string.gesture))) {
            selectTab(4);
        } else if (startCategory.equals(AppConstants.mostPlayKey)) {
            selectTab(5);
        } else {
            selectTab(0);
        }
        // Added after the first selectTab call, so the initial selection is styled by selectTab
        // itself rather than by this listener.
        tabCategories.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tvTab = view.findViewById(R.id.tvTabText);
                AppCompatImageView tabImage = view.findViewById(R.id.ivTabIcon);
                tvTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Tinting through getColorStateList(int) on the context needs API 23, so older
                // devices only get the text colour change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    tabImage.setBackgroundTintList(getColorStateList(R.color.colorPrimary));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tvTab = view.findViewById(R.id.tvTabText);
                AppCompatImageView tabImage = view.findViewById(R.id.ivTabIcon);
                tvTab.setTextColor(getResources().getColor(R.color.gray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    tabImage.setBackgroundTintList(getColorStateList(R.color.gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Selects the tab and applies the selected styling directly, because the selection listener
     * does not exist yet when this runs from setupTabs.
     */
    private void selectTab(int position) {
        TabLayout.Tab tab = tabCategories.getTabAt(position);
        tab.select();
        View view = tab.getCustomView();
        TextView tvTab = view.findViewById(R.id.tvTabText);
        AppCompatImageView tabImage = view.findViewById(R.id.ivTabIcon);
        tvTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            tabImage.setBackgroundTintList(getColorStateList(R.color.colorPrimary));
    }

    /**
     * Builds the six pages, whose order must match the tab indices in setupTabs, and reloads a
     * page's data lazily when it is selected and its stale flag is set.
     */
    private void setupPager(ViewPager viewPager) {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(allTracksFragment, getString(R.string.all_tracks));
        adapter.addFragment(albumFragment, getString(R.string.albums));
        adapter.addFragment(artistFragment, getString(R.string.artist));
        adapter.addFragment(playListFragment, getString(R.string.playlist));
        adapter.addFragment(new GestureFragment(), getString(R.string.gesture));
        adapter.addFragment(new MostPlayFragment(), getString(R.string.most_play));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the all-tracks page reloads it when allTracksStale is set, and then
                // clears the flag.
                if (position == 0) {
                    if (allTracksStale && allTracksFragment != null) {
                        allTracksFragment.refreshData();
                        allTracksStale = false;
                    }
                }
                if (position == 3) {
                    // The playlist page needs two calls, loadPlaylists and setupRecyclerView, before its
                    // flag is cleared.
                    if (playlistStale && playListFragment != null) {
                        playListFragment.loadPlaylists();
                        playListFragment.setupRecyclerView();
                        playlistStale = false;
                    }
                }

                if (position == 1) {
                    if (albumStale && albumFragment != null) {
                        albumFragment.refreshData();
                        albumStale = false;
                    }
                }
                if (position == 2) {
                    if (artistStale && artistFragment != null) {
                        artistFragment.refreshData();
                        artistStale = false;
                    }
                }
                // Returning to page 0 re-highlights the current song only when it differs from the
                // one recorded at the last resume.
                if (position == 0) {
                    if (playerManager.getCurrent() != null && playerManager.getCurrent().getTrackNumber() != currentSongId) {
                        if (allTracksFragment != null)
                            allTracksFragment.setupAdapter();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Starts the shake animation on the app-center icon; onResume and onRefresh clear it once ads
     * are removed.
     */
    private void startAppCenterAnimation() {
        ivAppCenter.setVisibility(View.VISIBLE);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        ivAppCenter.startAnimation(shake);
    }

    /**
     * One handler for all panel and toolbar clicks; play, next and previous do nothing when the
     * manager has no current song.
     */
    @OnClick({R.id.rlCurrentSong, R.id.ivPlayPause, R.id.ivNext, R.id.ivPrevious, R.id.ivShuffle, R.id.ivRepeat, R.id.ivInApp, R.id.ivSetting, R.id.ivAppCenter, R.id.rlPlayingQueue, R.id.ivPlayPauseNew, R.id.ivGesture})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlCurrentSong:
                toggleNowPlayingPanel();
                break;
            case R.id.ivGesture:
                if (playerManager.getCurrent() != null) {
                    openGestureSetup();
                }
                break;
            case R.id.ivPlayPause:
                if (playerManager.getCurrent() != null) {
                    togglePlayPause();
                }
                break;
            case R.id.ivNext:
                if (playerManager.getCurrent() != null) {
                    playerManager.next();
                }
                break;
            case R.id.ivPrevious:
                if (playerManager.getCurrent() != null) {
                    playerManager.previous();
                }
                break;
            case R.id.ivShuffle:
                toggleShuffle(view);
                break;
            case R.id.ivRepeat:
                toggleRepeat(view);
                break;
            case R.id.ivInApp:
                handleInAppClick();
                break;
            case R.id.ivAppCenter:
                // Once ads are removed the icon becomes a rate-us button whose dialog opens the
                // store; otherwise it opens the advertisement screen.
                if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                    DialogUtils.showRateUsDialog(this, view1 -> MediaUtils.openPlayStore(MainActivity.this));
                } else
                    openAdvertisement();
                break;
            case R.id.ivSetting:
                openSettings();
                break;
            case R.id.rlPlayingQueue:
                toggleQueueList();
                break;
            case R.id.ivPlayPauseNew:
                if (playerManager.getCurrent() != null) {
                    togglePlayPause();
                }
                break;
        }

    }

    /**
     * Offers the ad-free purchase only when online, and startPurchase runs when that dialog is
     * dismissed; offline shows the connection dialog instead.
     */
    private void handleInAppClick() {
        if (MediaUtils.isNetworkAvailable(this)) {
            DialogUtils.showBuyAdFreeDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPurchase();
                }
            });
        } else {
            DialogUtils.showInternetConnectionDialog(this);
        }
    }

    /**
     * Expanding swaps the mini play button for the gesture image and refreshes that image from the
     * current track; collapsing reverses this and also closes the queue list with its arrow and
     * divider.
     */
    private void toggleNowPlayingPanel() {
        if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            ivGesture.setVisibility(View.VISIBLE);
            TrackItem track = playerManager.getCurrent();
            if (track != null) {
                if (track.getCoverBytes() != null) {
                    Bitmap bitmap;
                    if (track.getCover() == null) {
                        bitmap = MediaUtils.decodeBitmap(track.getCoverBytes());
                        track.setCover(bitmap);
                    } else {
                        bitmap = track.getCover();
                    }
                    Glide.with(this).load(bitmap).into(ivGesture);
                } else {
                    Glide.with(this).load(R.drawable.drawable_add_gesture_bg).into(ivGesture);
                }
            }
            ivPlayPauseNew.setVisibility(View.GONE);
        } else {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            ivPlayPauseNew.setVisibility(View.VISIBLE);
            ivGesture.setVisibility(View.GONE);
            rlPlayingQueueList.setVisibility(View.GONE);
            viewDivider.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.ic_arrow_drop_up).into(ivUpPlayingQueue);
        }
    }

    /**
     * While the queue list is open the song header is disabled, so tapping it cannot collapse the
     * panel underneath the open list.
     */
    private void toggleQueueList() {
        if (rlPlayingQueueList.getVisibility() == View.GONE) {
            rlPlayingQueueList.setVisibility(View.VISIBLE);
            rlCurrentSong.setEnabled(false);
            viewDivider.setVisibility(View.GONE);
            Glide.with(this).load(R.drawable.ic_arrow_drop_down).into(ivUpPlayingQueue);
        } else {
            rlPlayingQueueList.setVisibility(View.GONE);
            rlCurrentSong.setEnabled(true);
            viewDivider.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.ic_arrow_drop_up).into(ivUpPlayingQueue);
        }
    }

    /**
     * Opens gesture setup for the current track with its track number, album text, position 0 and
     * the all-tracks key; isForDisableKey is added only when the track already has gesture cover
     * bytes.
     */
    private void openGestureSetup() {
        TrackItem currentSong = playerManager.getCurrent();
        Intent i = new Intent(this, SetGestureActivity.class);
        i.putExtra(AppConstants.idKey, currentSong.getTrackNumber());
        i.putExtra(AppConstants.nameKey, currentSong.getAlbum());
        i.putExtra(AppConstants.positionKey, 0);
        i.putExtra(AppConstants.fragKey, AppConstants.allKey);
        if (currentSong.getCoverBytes() != null) {
            i.putExtra(AppConstants.isForDisableKey, true);
        }
        startActivity(i);
    }

    /**
     * Flips the icon and stores the new state as 1 or 0 in both the static manager field and the
     * preferences, so the current session and the next launch agree.
     */
    private void toggleRepeat(View view) {
        view.setSelected(!view.isSelected());
        PlaybackManager.repeatMode = view.isSelected() ? 1 : 0;
        PlaybackQueue.setRepeatMode(this, view.isSelected() ? 1 : 0);
        MediaTextUtils.setImageTint(this, (ImageView) view, view.isSelected());

    }

    /**
     * Besides storing the new state, the live static queue is reshuffled or restored at once
     * through applyShuffle.
     */
    private void toggleShuffle(View view) {
        view.setSelected(!view.isSelected());
        PlaybackManager.shuffleEnabled = view.isSelected();
        PlaybackQueue.setShuffle(this, view.isSelected());
        PlaybackManager.applyShuffle(PlaybackQueue.queue);
        MediaTextUtils.setImageTint(this, (ImageView) view, view.isSelected());
    }

    /**
     * Icons are switched right away; the play-state event that follows runs refreshPlayback, which
     * sets them again from the manager's state.
     */
    private void togglePlayPause() {
        if (playerManager.isPaused()) {
            playerManager.play(playerManager.getCurrent());
            Glide.with(this).load(R.drawable.drawable_pause).into(ivPlayPauseNew);
            Glide.with(this).load(R.drawable.drawable_pause).into(ivPlayPause);
        } else {
            playerManager.pause(playerManager.getCurrent());
            Glide.with(this).load(R.drawable.drawable_play).into(ivPlayPauseNew);
            Glide.with(this).load(R.drawable.drawable_play).into(ivPlayPause);
        }

    }

    /**
     * Re-applies ad visibility from stored consent and purchase flags, then after super.onResume
     * restores panel visibility and refreshes from the current song.
     */
    @Override
    protected void onResume() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdUtils.loadInterstitial(this);
            AdUtils.loadBanner(rlAds, this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
            ivAppCenter.clearAnimation();
            ivAppCenter.setImageResource(R.drawable.ic_rate_us);
        }
        super.onResume();
        syncPanelUi();
        if (playerManager.getCurrent() != null && !playerManager.getCurrent().getGenre().equals("")) {
            resumeCurrentSong();
        }
    }

    /**
     * Rebuilds icon and divider visibility from the current panel and queue-list state, since
     * those views are changed by hand elsewhere, then redraws the queue and shows the stopped
     * state when AppConstants.isLoaded is set.
     */
    private void syncPanelUi() {
        if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            ivGesture.setVisibility(View.GONE);
            ivPlayPauseNew.setVisibility(View.VISIBLE);
        } else {
            ivPlayPauseNew.setVisibility(View.GONE);
            ivGesture.setVisibility(View.VISIBLE);
        }
        if (rlPlayingQueueList.getVisibility() == View.GONE) {
            viewDivider.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.ic_arrow_drop_up).into(ivUpPlayingQueue);
        } else {
            viewDivider.setVisibility(View.GONE);
            Glide.with(this).load(R.drawable.ic_arrow_drop_down).into(ivUpPlayingQueue);
        }
        if (queueAdapter != null) {
            queueAdapter.notifyDataSetChanged();
        }
        if (AppConstants.isLoaded) {
            showStoppedState();
        }
    }

    private void loadAds() {
        scheduleAdLoad();
    }

    /**
     * Asks the base class to load an ad, with adLoad as the callback.
     */
    private void scheduleAdLoad() {
        loadAd(this::adLoad);
    }


    //Servcie Checking if already running
    public void startServiceIfNotRunning(Class<?> serviceClass) {
        // Starts the given service only when no running service has the same class name;
        // Integer.MAX_VALUE puts no cap on how many running services are listed.
        boolean isServiceRunning = false;

        // Get the ActivityManager
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Check if the service is currently running
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    isServiceRunning = true;
                    break;
                }
            }

            // If not running, start the service
            if (!isServiceRunning) {
                Intent serviceIntent = new Intent(this, serviceClass);
                startService(serviceIntent);
            }
        }
    }

    /**
     * Looks up this app's package info, which stays null if the lookup fails, and passes it to the
     * version checker; the callback logs the store result and, when isPublish is true, shows an
     * update dialog whose dismissal opens the store and finishes this activity.
     */
    private void checkPlayStoreVersion() {
        VersionChecker versionChecker = new VersionChecker(this);
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionChecker.checkVersion(pInfo, (pCheckerInfo, playStoreVersion, playStoreLog, isPublish) -> {
            EventTracker.Analytics.logEvent("playStoreVersion", playStoreVersion);
            EventTracker.Analytics.logEvent("playStoreDate", playStoreLog);
            EventTracker.Analytics.logEvent("isPublish", isPublish + "");
            if (isPublish) {
                DialogUtils.showUpdateAvailableDialog(this, playStoreVersion, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MediaUtils.openPlayStore(MainActivity.this);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * The home button calls super.onBackPressed directly, skipping the panel and overlay handling
     * in handleBack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back closes things in priority order: the album-songs overlay first, then the queue list,
     * then the expanded panel; only when none is open does it go to the exit screen.
     */
    private void handleBack() {
        if (flAlbumSongs.getVisibility() == View.VISIBLE) {
            // When online, the overlay closes 1000 ms after the interstitial call; offline it
            // closes at once.
            AdUtils.showInterstitial(this);
            if (MediaUtils.isNetworkAvailable(this)) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeSongsScreen();
                    }
                }, 1000);
            } else {
                closeSongsScreen();
            }
        } else {
            // With the queue list open, back hides it and collapses the panel only if expanded; a
            // collapsed panel with an open list just loses the list.
            if (rlPlayingQueueList.getVisibility() == View.VISIBLE) {
                rlPlayingQueueList.setVisibility(View.GONE);
                if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    ivGesture.setVisibility(View.GONE);
                    ivPlayPauseNew.setVisibility(View.VISIBLE);
                    rlCurrentSong.setEnabled(true);
                    viewDivider.setVisibility(View.VISIBLE);
                    Glide.with(MainActivity.this).load(R.drawable.ic_arrow_drop_up).into(ivUpPlayingQueue);
                }
            } else {
                if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    ivGesture.setVisibility(View.GONE);
                    ivPlayPauseNew.setVisibility(View.VISIBLE);
                    rlCurrentSong.setEnabled(true);
                    viewDivider.setVisibility(View.VISIBLE);
                    Glide.with(MainActivity.this).load(R.drawable.ic_arrow_drop_up).into(ivUpPlayingQueue);
                } else {
                    startScreen(new Intent(this, ExitActivity.class));
                }
            }
        }
    }

    /**
     * Restores the main content and toolbar, then applies the same queue-list and panel collapse
     * steps as handleBack.
     */
    private void closeSongsScreen() {
        flAlbumSongs.setVisibility(View.GONE);
        rlContentMain.setVisibility(View.VISIBLE);
        tbMain.setVisibility(View.VISIBLE);
        if (rlPlayingQueueList.getVisibility() == View.VISIBLE) {
            rlPlayingQueueList.setVisibility(View.GONE);
            if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                ivGesture.setVisibility(View.GONE);
                ivPlayPauseNew.setVisibility(View.VISIBLE);
                rlCurrentSong.setEnabled(true);
                viewDivider.setVisibility(View.VISIBLE);
                Glide.with(MainActivity.this).load(R.drawable.ic_arrow_drop_up).into(ivUpPlayingQueue);
            }
        } else {
            if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                ivGesture.setVisibility(View.GONE);
                ivPlayPauseNew.setVisibility(View.VISIBLE);
                rlCurrentSong.setEnabled(true);
                viewDivider.setVisibility(View.VISIBLE);
                Glide.with(MainActivity.this).load(R.drawable.ic_arrow_drop_up).into(ivUpPlayingQueue);
            }
        }
    }

    private void openSettings() {
        startScreen(new Intent(this, SettingActivity.class));
    }

    private void openAdvertisement() {
        startActivity(new Intent(this, AdvertisementActivity.class));
    }

    /**
     * Same ad-state logic as onResume, with the banner shown before the interstitial is loaded.
     */
    @Override
    public void onRefresh() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdUtils.loadBanner(rlAds, this);
            AdUtils.loadInterstitial(MainActivity.this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivInApp.setVisibility(View.GONE);
            ivAppCenter.clearAnimation();
            ivAppCenter.setImageResource(R.drawable.ic_rate_us);
        }
    }

    /**
     * Turns the 0..100 slider value into a fraction, so 37 seeks to 0.37 of the current track.
     */
    @Override
    public void onValueChanged(int pValue) {
        float value = pValue / 100.0F;
        PlaybackManager.getInstance().seekTo(PlaybackManager.getInstance().getCurrent(), value);
    }

    /**
     * volume is the fraction played, so 0.456 moves the slider to 45 after the int cast; progress
     * is in seconds, so 125 shows as "2:05". Nothing happens when the slider or the track is null.
     */
    public void updateDurationUi(TrackItem pSong) {
        if (sbSongDuration != null && pSong != null) {
            if (!isSeeking) {
                sbSongDuration.setValue((int) (pSong.volume * 100.0F));
            }
            String progress = String.format("%d:%02d",
                    pSong.progress / 60,
                    pSong.progress % 60);
            tvSongDuration.setText(progress);
        }
    }

    /**
     * Song, refresh and play-state events all go through refreshPlayback; progress events only
     * update the slider and elapsed text, which is much lighter.
     */
    @Override
    public void onEvent(int eventType, Object... params) {
        if (eventType == EventNotifier.EVENT_SONG_CHANGED || eventType == EventNotifier.EVENT_PLAYBACK_REFRESH || eventType == EventNotifier.EVENT_PLAY_STATE) {
            // params[1] is cast to boolean only for EVENT_PLAY_STATE, so other event types need
            // not send a second parameter.
            refreshPlayback(eventType == EventNotifier.EVENT_PLAY_STATE && (boolean) params[1]);
        } else if (eventType == EventNotifier.EVENT_PROGRESS) {
            TrackItem song = PlaybackManager.getInstance().getCurrent();
            updateDurationUi(song);
        }


    }

    /**
     * params[0] must be a TrackItem; the manager loads its art into the panel's artwork view.
     */
    @Override
    public void loadSongArt(Object... params) {
        TrackItem song = (TrackItem) params[0];
        PlaybackManager.getInstance().updateArt(this, song, ivCurrentSong);
    }

    /**
     * Captures the manager's mode, then subscribes to five event types; each subscription here has
     * a matching removal in unregisterEvents, and both lists must be kept in step.
     */
    public void registerEvents() {
        currentMode = PlaybackManager.getInstance().getMode();
        EventNotifier.getInstance().addListener(this, EventNotifier.EVENT_PLAY_STATE);
        EventNotifier.getInstance().addListener(this, EventNotifier.EVENT_PLAYBACK_REFRESH);
        EventNotifier.getInstance().addListener(this, EventNotifier.EVENT_SONG_CHANGED);
        EventNotifier.getInstance().addListener(this, EventNotifier.EVENT_PROGRESS);
        EventNotifier.getInstance().addListener(this, EventNotifier.EVENT_QUEUE_CHANGED);
    }

    public void unregisterEvents() {
        EventNotifier.getInstance().removeListener(this, EventNotifier.EVENT_PLAY_STATE);
        EventNotifier.getInstance().removeListener(this, EventNotifier.EVENT_PLAYBACK_REFRESH);
        EventNotifier.getInstance().removeListener(this, EventNotifier.EVENT_SONG_CHANGED);
        EventNotifier.getInstance().removeListener(this, EventNotifier.EVENT_PROGRESS);
        EventNotifier.getInstance().removeListener(this, EventNotifier.EVENT_QUEUE_CHANGED);
    }

    /**
     * Unsubscribing here stops the notifier from calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvents();
    }

    /**
     * When the stored isStatusChanged flag is true, the demo screen is opened and this activity
     * finishes.
     */
    @Override
    public void adLoad(boolean isLoaded) {
        if (AppPref.getInstance(this).getValue("isStatusChanged", false)) {
            startActivity(new Intent(this, DemoActivity.class));
            finish();
        }
    }
}
