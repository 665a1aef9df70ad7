/*
 * Exercises playlists through the UI: a song's add_to_playlist menu with its create dialog, the
 * Playlists tab's create, open and delete, a playlist's song list and the
 * AddSongToPlaylistActivity picker. Each result is checked both on screen and through MediaUtils
 * reads of the playlists. The tests share LibraryTest's helpers, context and track ids, and use
 * GestureTest.drawForSlot to give a playlist a gesture. Dialog input goes through create and
 * deletions through LibraryTest.confirm, so each step depends on the dialog that the step before
 * it opened.
 */
package com.symedor.gesturemusicplayer;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.symedor.gesturemusicplayer.activities.AddSongToPlaylistActivity;
import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.fragments.PlayListFragment;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.symedor.gesturemusicplayer.LibraryTest.confirm;
import static com.symedor.gesturemusicplayer.LibraryTest.count;
import static com.symedor.gesturemusicplayer.LibraryTest.ctx;
import static com.symedor.gesturemusicplayer.LibraryTest.idle;
import static com.symedor.gesturemusicplayer.LibraryTest.ids;
import static com.symedor.gesturemusicplayer.LibraryTest.list;
import static com.symedor.gesturemusicplayer.LibraryTest.main;
import static com.symedor.gesturemusicplayer.LibraryTest.menu;
import static com.symedor.gesturemusicplayer.LibraryTest.page;
import static com.symedor.gesturemusicplayer.LibraryTest.row;
import static com.symedor.gesturemusicplayer.LibraryTest.text;
import static com.symedor.gesturemusicplayer.LibraryTest.tracks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a song to a playlist from its menu, the Playlists tab, its song lists and
 * AddSongToPlaylistActivity, on the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    @Before
    public void setUp() throws Exception {
        LibraryTest.freshApp();
    }

    /** Types the name into the open dialog's field and presses its create button. */
    private static Dialog create(String name) {
        // Works on whichever dialog opened last, so the caller must open the create dialog just
        // before. The dialog is returned even when it stays open, so callers can read the field's
        // error.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPlayList)).setText(name);
        dialog.findViewById(R.id.ivCreatePlaylist).performClick();
        idle();
        return dialog;
    }

    private static int playlistId() {
        // Uses the first playlist's getPosition as the id that the playlist calls take. The tests
        // have created only one playlist whenever they call this.
        return MediaUtils.getAllPlaylists(ctx).get(0).getPosition();
    }

    /**
     * A blank name of two spaces sets an error and creates nothing, and a second Road gives
     * playlist_exist and leaves one playlist. Tapping the playlist in the dialog closes it and
     * adds the first track; adding the same track again only toasts song_exist_playlist.
     */
    @Test
    public void addToPlaylistFromASongsMenu() {
        MainActivity activity = main(null);
        menu(row(tracks(activity), 0), R.id.add_to_playlist);
        Dialog dialog = create("  ");
        assertNotNull(((EditText) dialog.findViewById(R.id.edtPlayList)).getError());
        assertTrue(MediaUtils.getAllPlaylists(ctx).isEmpty());
        create("Road");
        create("Road");
        assertEquals(ctx.getString(R.string.playlist_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MediaUtils.getAllPlaylists(ctx).size());

        row(list(dialog.findViewById(R.id.rlPlaylistView), R.id.rvPlayList), 0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ids[0], MediaUtils.getPlaylistSongs(ctx, playlistId()).get(0).getTrackNumber());

        menu(row(tracks(activity), 0), R.id.add_to_playlist);
        row(list(ShadowDialog.getLatestDialog().findViewById(R.id.rlPlaylistView), R.id.rvPlayList), 0).performClick();
        assertEquals(ctx.getString(R.string.song_exist_playlist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MediaUtils.getPlaylistSongs(ctx, playlistId()).size());
    }

    /**
     * An empty name sets the field error, and Road closes the dialog and shows as one tile. A
     * duplicate name leaves its dialog open, so the test dismisses it. The empty playlist opens to
     * the empty view with no_song_added_playlist, and deleting its tile after confirming leaves
     * getAllPlaylists empty.
     */
    @Test
    public void playlistsAreCreatedOpenedAndDeleted() {
        MainActivity activity = main(AppConstants.playlistKey);
        View page = page(activity, PlayListFragment.class);
        page.findViewById(R.id.ivCreatePlaylist).performClick();
        Dialog dialog = create("");
        assertNotNull(((EditText) dialog.findViewById(R.id.edtPlayList)).getError());
        create("Road");
        assertFalse(dialog.isShowing());
        RecyclerView grid = list(page, R.id.rvPlayList);
        assertEquals(1, count(grid));
        assertEquals("Road", text(row(grid, 0), R.id.tvAlbumName));

        page.findViewById(R.id.ivCreatePlaylist).performClick();
        create("Road");
        assertEquals(ctx.getString(R.string.playlist_exist), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(1, count(list(page, R.id.rvPlayList)));

        row(list(page, R.id.rvPlayList), 0).performClick();
        idle();
        View songsScreen = activity.findViewById(R.id.flAlbumSongs);
        assertEquals(0, count(list(songsScreen, R.id.rvAlbumSongs)));
        assertEquals(View.VISIBLE, songsScreen.findViewById(R.id.llEmptyViewMain).getVisibility());
        assertEquals(ctx.getString(R.string.no_song_added_playlist), text(songsScreen, R.id.tvEmptyTitle));
        LibraryTest.back(activity);

        row(list(page, R.id.rvPlayList), 0).findViewById(R.id.ivDelete).performClick();
        confirm();
        assertEquals(0, count(list(page, R.id.rvPlayList)));
        assertTrue(MediaUtils.getAllPlaylists(ctx).isEmpty());
    }

    /** Whether the playlist's row opens gesture setup to remove, as it does when it shows a gesture. */
    private static boolean showsAGesture(MainActivity activity, RecyclerView grid, String name) {
        for (int position = 0; position < count(grid); position++)
            if (text(row(grid, position), R.id.tvAlbumName).equals(name))
                row(grid, position).findViewById(R.id.ivGesture).performClick();
        return shadowOf(activity).getNextStartedActivity().getBooleanExtra(AppConstants.isForDisableKey, false);
    }

    /**
     * Road gets a gesture before the screen opens. After Trip is created only Road shows one, and
     * after the second tile, Trip, is deleted, Road still shows one, so the gesture stays with the
     * playlist rather than with a tile position.
     */
    @Test
    public void aPlaylistKeepsItsGestureWhenAnotherIsCreatedOrDeleted() {
        MediaUtils.createPlaylist(ctx, "Road");
        GestureTest.drawForSlot(playlistId(), "Road", AppConstants.playlistKey, GestureTest.Z, false);
        MainActivity activity = main(AppConstants.playlistKey);
        View page = page(activity, PlayListFragment.class);
        page.findViewById(R.id.ivCreatePlaylist).performClick();
        create("Trip");
        RecyclerView grid = list(page, R.id.rvPlayList);
        assertTrue(showsAGesture(activity, grid, "Road"));
        assertFalse(showsAGesture(activity, grid, "Trip"));
        row(grid, 1).findViewById(R.id.ivDelete).performClick();
        confirm();
        assertTrue(showsAGesture(activity, list(page, R.id.rvPlayList), "Road"));
    }

    /**
     * The playlist starts with the first track, whose row is pre-checked in the picker. The test
     * unchecks it, taps the third row, which checks its box, and confirms, which finishes the
     * picker. After RESULT_OK the list shows only Gamma Song, so the selection replaces the
     * playlist rather than adding to it; deleting that song leaves it empty.
     */
    @Test
    public void addSongsRewritesThePlaylistAndASongIsRemoved() {
        MediaUtils.createPlaylist(ctx, "Road");
        MediaUtils.addSongToPlaylist(ctx, ctx.getContentResolver(), (int) ids[0], playlistId());
        MainActivity activity = main(AppConstants.playlistKey);
        row(list(page(activity, PlayListFragment.class), R.id.rvPlayList), 0).performClick();
        idle();
        View songsScreen = activity.findViewById(R.id.flAlbumSongs);
        assertEquals(1, count(list(songsScreen, R.id.rvAlbumSongs)));

        songsScreen.findViewById(R.id.ivAddSongs).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        AddSongToPlaylistActivity adding = Robolectric.buildActivity(AddSongToPlaylistActivity.class, request.intent).setup().get();
        idle();
        RecyclerView choices = list(adding.findViewById(R.id.rvSongList), R.id.rvSongList);
        CheckBox alpha = row(choices, 0).findViewById(R.id.cbSelectSong);
        assertTrue(alpha.isChecked());
        alpha.performClick();
        row(choices, 2).performClick();
        assertTrue(((CheckBox) row(choices, 2).findViewById(R.id.cbSelectSong)).isChecked());
        adding.findViewById(R.id.ivCheckSelected).performClick();
        assertTrue(adding.isFinishing());

        // The result is delivered by hand with the request's intent so that the songs screen
        // reloads.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        RecyclerView songs = list(songsScreen, R.id.rvAlbumSongs);
        assertEquals(1, count(songs));
        assertEquals("Gamma Song", text(row(songs, 0), R.id.tvSongName));

        row(songs, 0).findViewById(R.id.ivDelete).performClick();
        confirm();
        assertEquals(0, count(list(songsScreen, R.id.rvAlbumSongs)));
        assertTrue(MediaUtils.getPlaylistSongs(ctx, playlistId()).isEmpty());
    }

    /**
     * With two songs in the playlist, the first is played and then removed. Tapping the new first
     * row must play the second track, so a row click goes by the updated list and not by a
     * position kept from before the remove.
     */
    @Test
    public void theSongThatMovesUpAfterARemoveCanBePlayed() {
        MediaUtils.createPlaylist(ctx, "Road");
        MediaUtils.addSongToPlaylist(ctx, ctx.getContentResolver(), (int) ids[0], playlistId());
        MediaUtils.addSongToPlaylist(ctx, ctx.getContentResolver(), (int) ids[1], playlistId());
        MainActivity activity = main(AppConstants.playlistKey);
        row(list(page(activity, PlayListFragment.class), R.id.rvPlayList), 0).performClick();
        idle();
        View songsScreen = activity.findViewById(R.id.flAlbumSongs);
        row(list(songsScreen, R.id.rvAlbumSongs), 0).performClick();
        assertEquals(ids[0], LibraryTest.current());
        row(list(songsScreen, R.id.rvAlbumSongs), 0).findViewById(R.id.ivDelete).performClick();
        confirm();
        row(list(songsScreen, R.id.rvAlbumSongs), 0).performClick();
        assertEquals(ids[1], LibraryTest.current());
    }
}
