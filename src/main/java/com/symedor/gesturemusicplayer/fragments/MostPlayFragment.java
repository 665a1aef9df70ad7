/*
 * Shows the most played tracks as a list and sends each row action to playback, the queue,
 * playlists, gesture setup, album or artist pages, or file deletion. onCreateView loads the saved
 * gestures and the most played tracks from GestureDatabase. It copies each gesture image onto the
 * track with the same id, then builds the adapter. The adapter callbacks all look up tracks in the
 * shared mostPlayed list by row position. onResume removes tracks no longer found in the media
 * store from both the database and the list, and onDestroyView releases the view bindings.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.TrackListAdapter;
import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.activities.SetGestureActivity;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.manager.PlaybackManager;
import com.symedor.gesturemusicplayer.manager.PlaybackQueue;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class MostPlayFragment extends Fragment {
    @BindView(R.id.rvMostPlay)
    CustomRecyclerView rvMostPlay;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    Unbinder unbinder;

    /**
     * Shared database instance. It is obtained in onCreateView and used again in onResume to
     * remove stale most played rows.
     */
    GestureDatabase database;

    /**
     * Backing list of the adapter. Removals here show in the rows once the adapter is notified or
     * rebuilt.
     */
    ArrayList<TrackItem> mostPlayed = new ArrayList<>();
    ArrayList<AlbumDetails> gestures = new ArrayList<>();

    /**
     * Set true when playAt starts a new queue from this list, and reset to false at the start of
     * each playAt call.
     */
    boolean queueActive;

    /**
     * Row of the last tapped song. -1 means none, so the first tap on any row plays.
     */
    int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_most_play, container, false);
        unbinder = ButterKnife.bind(this, view);
        database = GestureDatabase.getInstance(getActivity());
        // Gestures are read before the track list is built, so attachGestures can match them to
        // tracks by id.
        gestures = database.getAllDataFromGesture();
        mostPlayed = MediaUtils.getMostPlayTracks(database.getMostPlay());
        attachGestures();
        setupRecyclerView();
        return view;
    }

    // Copies the saved gesture image onto every most played track with the same id
    private void attachGestures() {
        if (gestures.size() != 0) {
            for (int j = 0; j < gestures.size(); j++) {
                for (int k = 0; k < mostPlayed.size(); k++) {
                    // Gesture names are parsed as integer track ids, and a name that is not a
                    // number makes parseInt throw. Every gesture is compared with every track, so
                    // more than one track can take the same image.
                    if (Integer.parseInt(gestures.get(j).getName()) == mostPlayed.get(k).getTrackNumber()) {
                        mostPlayed.get(k).setCoverBytes(gestures.get(j).getImageBytes());
                    }
                }
            }
        }
    }

    private void setupRecyclerView() {
        // With the empty view and message set, the list shows llEmptyViewMain while mostPlayed has
        // no items.
        rvMostPlay.setEmptyView(llEmptyViewMain);
        rvMostPlay.setEmptyMessage(getString(R.string.no_most_played), false);

        rvMostPlay.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Each callback gets a row position and looks the track up in mostPlayed, so the list and
        // the adapter rows must stay in the same order.
        TrackListAdapter adapter = new TrackListAdapter(getContext(), mostPlayed, -1) {
            @Override
            public void addToPlaylist(int position) {
                DialogUtils.showAddToPlaylistDialog(getActivity(), mostPlayed.get(position).getTrackNumber());
            }

            @Override
            public void setGesture(int position, boolean isfromDisable) {
                openSetGesture(position, isfromDisable);
            }

            @Override
            public void playSong(int position) {
                // A repeat tap on the same row is ignored. Tapping row 2 plays it and stores 2, a
                // second tap on row 2 does nothing, and a tap on row 5 plays that row.
                if (selectedPosition != position) {
                    playAt(position);
                }
                selectedPosition = position;
            }

            @Override
            protected void addToQueue(int position) {
                Toast.makeText(getActivity(), getString(R.string.added_to_queue), Toast.LENGTH_SHORT).show();
                // Appends the track to the shared static queue, then asks MainActivity to redraw
                // its queue view. The cast requires the host activity to be a MainActivity.
                PlaybackQueue.queue.add(mostPlayed.get(position));
                ((MainActivity) getActivity()).refreshQueue(true);
            }

            @Override
            protected void deleteSong(int trackNumber, int position) {
                MostPlayFragment.this.deleteSong(trackNumber, position);
            }

            @Override
            protected void navigateToAlbum(int position, String name, String artist) {
                openAlbum(position, name, artist);
            }

            @Override
            public void navigateToArtist(int position, String name, String title) {
                openArtist(position, name, title);
            }
        };
        rvMostPlay.setAdapter(adapter);

    }

    private void openAlbum(int position, String name, String artist) {
        // Hides the main content and shows the album container, then swaps in the songs fragment.
        // The tapped track's year and title are passed along with the album name and artist.
        getActivity().findViewById(R.id.rlContentMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.flAlbumSongs).setVisibility(View.VISIBLE);
        FragmentManager fmAlbumSong = getActivity().getSupportFragmentManager();
        AlbumArtistPlaylistSongsFragment fr = AlbumArtistPlaylistSongsFragment.newInstance(mostPlayed.get(position).getYear(),
                name, artist, mostPlayed.get(position).getTitle(), AppConstants.fromAlbumKey);
        fmAlbumSong.beginTransaction().replace(R.id.flAlbumSongs, fr).commit();
    }

    private void openArtist(int position, String name, String title) {
        // Same swap as openAlbum, but the track's duration is passed as the first argument, with
        // fromArtistKey.
        getActivity().findViewById(R.id.rlContentMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.flAlbumSongs).setVisibility(View.VISIBLE);
        FragmentManager fmAlbumSong = getActivity().getSupportFragmentManager();
        AlbumArtistPlaylistSongsFragment fr = AlbumArtistPlaylistSongsFragment.newInstance(mostPlayed.get(position).getDuration(),
                name, title, mostPlayed.get(position).getTitle(), AppConstants.fromArtistKey);
        fmAlbumSong.beginTransaction().replace(R.id.flAlbumSongs, fr).commit();
    }

    /**
     * If the tapped track is the current one, this toggles pause. Otherwise it clears the shared
     * queue and its original copy, then hands the whole mostPlayed list to PlaybackManager,
     * starting at that track.
     */
    private void playAt(int position) {
        if (queueActive)
            queueActive = false;
        // An empty list leaves playback untouched.
        if (mostPlayed.size() > 0) {

            TrackItem t = mostPlayed.get(position);
            if (t != null) {
                if (!queueActive) {
                    if (PlaybackManager.getInstance().isCurrentTrack(t)) {
                        PlaybackManager.getInstance().togglePlayPause(t);

                    } else {
                        queueActive = true;
                        // Both queues are emptied before playQueue, so the new queue is built from
                        // this list alone.
                        PlaybackQueue.queue.clear();
                        PlaybackQueue.originalQueue.clear();
                        PlaybackManager.getInstance().playQueue(mostPlayed, t);
                    }
                } else {
                    queueActive = false;
                    PlaybackManager.getInstance().togglePlayPause(t);
                }
            }
        }

    }

    private void deleteSong(int trackNumber, int position) {
        // The track is looked up by id first. An empty path skips the deletion.
        String path = MediaUtils.getTrackPath(getActivity(), trackNumber);
        if (!path.isEmpty()) {
            File file = new File(mostPlayed.get(position).getGenre());
            if (file.exists()) {
                file.delete();
                // The scan broadcast tells the media store that the file has changed, so other
                // lists can catch up.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Toast.makeText(getActivity(), getString(R.string.delete), Toast.LENGTH_SHORT).show();
                mostPlayed.remove(position);
                // Rows below move up, so the last tapped row no longer holds its song.
                selectedPosition = -1;

                // The track is also removed from the playback queue, and a new adapter is built
                // over the shorter list.
                PlaybackQueue.removeTrack(trackNumber);
                setupRecyclerView();
                ((MainActivity) getActivity()).refreshQueue(true);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each track missing from the media store is deleted from the most played table and
        // removed from the list.
        for (int j = 0; j < mostPlayed.size(); j++) {
            if (!isInMediaStore(mostPlayed.get(j).getTrackNumber())) {
                database.deleteDataMostPlay(getActivity(), mostPlayed.get(j).getTrackNumber());
                mostPlayed.remove(mostPlayed.get(j));
                // Stepping j back keeps the next item from being skipped. Removing b at index 1 of
                // [a,b,c] moves c to index 1, and j returns to 1 after the loop's increment, so c
                // is checked.
                j--;
            }
        }
        // The adapter shares the list, so its rows follow once it is told.
        rvMostPlay.getAdapter().notifyDataSetChanged();
    }

    /**
     * Queries every music row, sorted by title key, and scans it for a matching track id,
     * returning true on the first match. An empty result gives false. onResume calls this once per
     * track, so each call runs the full query again.
     */
    private boolean isInMediaStore(int id) {
        boolean isPresent = false;
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaUtils.trackProjection, "is_music != 0", null, MediaStore.Audio.Media.TITLE_KEY);
        ArrayList<TrackItem> trackItems = MediaUtils.getTracksFromCursor(cursor);
        if (!trackItems.isEmpty()) {
            for (int j = 0; j < trackItems.size(); j++) {
                if (trackItems.get(j).getTrackNumber() == id) {
                    isPresent = true;
                    break;
                }
            }
        }
        return isPresent;
    }

    private void openSetGesture(int position, boolean isfromDisable) {
        // Passes the track id, the artist as the name, the row, and mostPlayKey so
        // SetGestureActivity knows which list the request came from. The disable flag is added
        // only when set.
        Intent setGesture = new Intent(getActivity(), SetGestureActivity.class);
        setGesture.putExtra(AppConstants.idKey, mostPlayed.get(position).getTrackNumber());
        setGesture.putExtra(AppConstants.nameKey, mostPlayed.get(position).getArtist());
        setGesture.putExtra(AppConstants.positionKey, position);
        setGesture.putExtra(AppConstants.fragKey, AppConstants.mostPlayKey);
        if (isfromDisable) {
            setGesture.putExtra(AppConstants.isForDisableKey, true);
        }
        startActivity(setGesture);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. rvMostPlay and llEmptyViewMain stay null until onCreateView
        // binds them again.
        unbinder.unbind();
    }
}
