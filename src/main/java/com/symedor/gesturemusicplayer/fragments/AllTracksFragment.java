/*
 * Shows the songs that MediaUtils.getAllSongs returns in a fast-scrolling list, putting a stored
 * gesture image on each matching track, and turns row actions into playback, queue, navigation,
 * deletion and gesture-setting calls. Creating the view and refreshData follow the same order:
 * read all gesture rows, rebuild the song list in loadTracks and stamp images onto it, then build
 * a fresh adapter in setupAdapter. Adapter callbacks forward to the private helpers here. These
 * change the shared PlaybackQueue and PlaybackManager state and ask MainActivity to redraw its
 * queue. Other screens open either by swapping a fragment into the flAlbumSongs container or by
 * starting SetGestureActivity.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import java.io.File;
import java.util.ArrayList;

public class AllTracksFragment extends Fragment {

    @BindView(R.id.rvAllTracks)
    CustomRecyclerView rvAllTracks;
    @BindView(R.id.fastScroll)
    FastScroller fastscroll;
    /**
     * Songs on screen, indexed by the adapter's row positions. loadTracks replaces the whole list,
     * so any change to it must be followed by a new adapter.
     */
    ArrayList<TrackItem> tracks = new ArrayList<>();
    /**
     * Gesture rows from GestureDatabase. They must be loaded before loadTracks, which matches them
     * against tracks.
     */
    ArrayList<AlbumDetails> gestures = new ArrayList<>();
    TrackListAdapter adapter;
    Unbinder binding;
    GestureDatabase database;
    /**
     * Set to true when toggleQueueItem starts a new queue from this list.
     */
    boolean queueActive;
    /**
     * Row last passed to playSong. The starting value of -1 matches no row, so the first tap on
     * any row is handled.
     */
    int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_tracks, container, false);
        binding = ButterKnife.bind(this, view);
        database = GestureDatabase.getInstance(getActivity());
        // Read before loadTracks runs, because loadTracks matches gesture names against track
        // numbers.
        gestures = database.getAllDataFromGesture();
        rvAllTracks.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        loadTracks();
        setupAdapter();
        fastscroll.setRecyclerView(rvAllTracks);
        return view;
    }

    /**
     * Called by MainActivity when a gesture was deleted: reloads the gesture rows and the tracks
     * and redraws the list.
     */
    public void refreshData() {
        gestures = database.getAllDataFromGesture();
        loadTracks();
        setupAdapter();
    }

    /**
     * Every gesture row is compared with every track, whatever the gesture's subtitle. A gesture
     * named "42" puts its image bytes on the track whose getTrackNumber() is 42. Gesture names
     * must parse as integers, or Integer.parseInt throws NumberFormatException.
     */
    public void loadTracks() {
        tracks.clear();
        // The field now points at the returned list, so callers run setupAdapter afterwards to
        // give a new adapter this list.
        tracks = MediaUtils.getAllSongs(getActivity());
        // Attach the stored gesture image to every track that has one
        if (gestures.size() != 0) {
            for (int i = 0; i < gestures.size(); i++) {
                for (int j = 0; j < tracks.size(); j++) {
                    if (Integer.parseInt(gestures.get(i).getName()) == tracks.get(j).getTrackNumber()) {
                        tracks.get(j).setCoverBytes(gestures.get(i).getImageBytes());
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new adapter instead of updating the old one, passing it the tracks list
     * and the queue's current song id. Every change on this screen redraws through this method.
     * The null check lets it run while the view is unbound, when rvAllTracks is null.
     */
    public void setupAdapter() {
        adapter = new TrackListAdapter(getContext(), tracks, PlaybackManager.getInstance().getQueue().getCurrentSongId()) {
            @Override
            protected void addToQueue(int position) {
                Toast.makeText(getActivity(), getString(R.string.added_to_queue), Toast.LENGTH_SHORT).show();
                // Appends the row's track to the end of the shared static queue, then MainActivity
                // redraws its queue.
                PlaybackQueue.queue.add(tracks.get(position));
                ((MainActivity) getActivity()).refreshQueue(true);
            }

            @Override
            protected void deleteSong(int id, int position) {
                deleteTrack(id, position);
            }

            @Override
            protected void navigateToAlbum(int position, String albumName, String artist) {
                openAlbumSongs(position, albumName, artist);
            }

            @Override
            public void navigateToArtist(int position, String artistName, String title) {
                openArtistSongs(position, artistName, title);
            }

            @Override
            public void addToPlaylist(int position) {
                // The playlist dialog receives the track number, not the list index.
                DialogUtils.showAddToPlaylistDialog(getActivity(), tracks.get(position).getTrackNumber());
            }

            @Override
            public void setGesture(int position, boolean isDeleteGesture) {
                openSetGesture(position, isDeleteGesture);
            }

            @Override
            public void playSong(final int position) {
                // A repeat tap on the row already held in selectedPosition is ignored. Only a
                // different row reaches toggleQueueItem.
                if (selectedPosition != position) {
                    toggleQueueItem(position);
                }
                selectedPosition = position;
            }
        };
        if (rvAllTracks != null) {
            rvAllTracks.setAdapter(adapter);
        }
    }

    /**
     * trackNo identifies the song for MediaUtils and index is its row here. Nothing happens unless
     * getAllSongs finds songs for trackNo and the file at the path held in getGenre() exists. In
     * that case the file is deleted and the media scanner is asked to rescan that path, so its
     * library entry updates. Then the row, the queue entry, the adapter and MainActivity's queue
     * are refreshed, in that order.
     */
    private void deleteTrack(int trackNo, final int index) {
        if (!MediaUtils.getAllSongs(getActivity(), trackNo).isEmpty()) {
            File pathFile = new File(tracks.get(index).getGenre());
            if (pathFile.exists()) {
                pathFile.delete();
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pathFile)));
                Toast.makeText(getActivity(), getString(R.string.delete), Toast.LENGTH_SHORT).show();
                tracks.remove(index);
                // Rows below move up, so the last tapped row no longer holds its song.
                selectedPosition = -1;
                // The shared queue may hold another list (an album, a gesture's songs), so the
                // track leaves it by number, not by this list's index.
                PlaybackQueue.removeTrack(trackNo);
                // A new adapter is needed because tracks.remove shifted every row below index up
                // by one.
                setupAdapter();
                ((MainActivity) getActivity()).refreshQueue(true);
            }
        }
    }

    /**
     * Hides the main content, shows the flAlbumSongs container and replaces the fragment it holds
     * with one tagged fromArtistKey. The tbMain toolbar stays visible here, unlike in
     * ArtistFragment.
     */
    private void openArtistSongs(int position, String artistName, String title) {
        getActivity().findViewById(R.id.rlContentMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.flAlbumSongs).setVisibility(View.VISIBLE);
        AlbumArtistPlaylistSongsFragment fragment = AlbumArtistPlaylistSongsFragment.newInstance(tracks.get(position).getDuration(), artistName, title, tracks.get(position).getTitle(), AppConstants.fromArtistKey);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flAlbumSongs, fragment).commit();
    }

    /**
     * Same container swap as openArtistSongs, but the new fragment is tagged
     * AppConstants.fromAlbumKey.
     */
    private void openAlbumSongs(int position, String albumName, String artist) {
        getActivity().findViewById(R.id.rlContentMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.flAlbumSongs).setVisibility(View.VISIBLE);
        AlbumArtistPlaylistSongsFragment fragment = AlbumArtistPlaylistSongsFragment.newInstance(tracks.get(position).getYear(), albumName, artist, tracks.get(position).getTitle(), AppConstants.fromAlbumKey);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flAlbumSongs, fragment).commit();
    }

    /**
     * Starts a new queue from the whole list at the tapped track, or toggles play and pause when
     * it is the current track.
     */
    private void toggleQueueItem(int position) {
        if (queueActive) {
            queueActive = false;
        }

        // Nothing is done on an empty list.
        if (tracks.size() > 0) {
            TrackItem item = tracks.get(position);

            if (item != null) {
                if (!queueActive) {
                    if (PlaybackManager.getInstance().isCurrentTrack(item)) {
                        PlaybackManager.getInstance().togglePlayPause(item);
                    } else {
                        queueActive = true;
                        // The queue and the order kept for shuffle (originalQueue) are both cleared
                        // so the new queue starts from the tapped track alone.
                        PlaybackQueue.queue.clear();
                        PlaybackQueue.originalQueue.clear();
                        PlaybackManager.getInstance().playQueue(tracks, item);
                    }
                } else {
                    queueActive = false;
                    PlaybackManager.getInstance().togglePlayPause(item);
                }
            }

            // Rebuilt so the new adapter receives the queue's current song id after the change.
            setupAdapter();
        }
    }

    /**
     * SetGestureActivity receives the track number as the id, the album as the name, the row
     * position, and allKey to mark the source list. isForDisableKey is only added when removing a
     * gesture, so its absence means a gesture is being set.
     */
    private void openSetGesture(int position, boolean isDeleteGesture) {
        Intent i = new Intent(getActivity(), SetGestureActivity.class);
        i.putExtra(AppConstants.idKey, tracks.get(position).getTrackNumber());
        i.putExtra(AppConstants.nameKey, tracks.get(position).getAlbum());
        i.putExtra(AppConstants.positionKey, position);
        i.putExtra(AppConstants.fragKey, AppConstants.allKey);
        if (isDeleteGesture)
            i.putExtra(AppConstants.isForDisableKey, true);
        startActivity(i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls rvAllTracks and fastscroll. A second unbind on the same binding throws
        // IllegalStateException.
        binding.unbind();
    }
}
