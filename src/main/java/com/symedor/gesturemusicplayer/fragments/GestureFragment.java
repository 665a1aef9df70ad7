/*
 * Manages stored gestures in two lists. rvSongs holds gestures set on single songs (tag allKey),
 * and rvSavedGestures holds those read by getOtherTagsFromDb. Deleting from either list removes
 * the database row and the gesture file, drops the entry from the local list and has MainActivity
 * refresh its gestures. Deleting from the second list also marks the matching MainActivity list
 * stale. The empty-state view is set only when both lists are empty. On resume, gestures whose
 * playlist or track has left the media library are deleted and the adapters rebuilt.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.SavedGestureAdapter;
import com.symedor.gesturemusicplayer.adapter.ExpandableGestureAdapter;
import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

import java.util.ArrayList;

public class GestureFragment extends Fragment {

    @BindView(R.id.rvSavedGestures)
    CustomRecyclerView rvSavedGestures;
    @BindView(R.id.rvSongs)
    CustomRecyclerView rvSongs;
    @BindView(R.id.rvAllTracks)
    RelativeLayout rvAllTracks;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.rlTitleAllTracks)
    RelativeLayout rlTitleAllTracks;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.ivDropDown)
    AppCompatImageView ivDropDown;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.tvSavedMusic)
    AppCompatTextView tvSavedMusic;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    /**
     * Bound to R.id.view. It is shadowed by the local view in onCreateView and by the click
     * listeners' parameter, which is why the delete callback reaches it as
     * GestureFragment.this.view.
     */
    @BindView(R.id.view)
    View view;
    @BindView(R.id.cvMain)
    RelativeLayout cvMain;
    /**
     * Non-song gestures, loaded in onCreateView before setupAdapters reads them. The delete
     * callback and onResume edit this list in place.
     */
    ArrayList<AlbumDetails> savedGestures = new ArrayList<>();
    SavedGestureAdapter songsAdapter;
    GestureDatabase database;
    ExpandableGestureAdapter savedGesturesAdapter;
    Unbinder binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        database = GestureDatabase.getInstance(getActivity());
        // Read before the view is built so that setupAdapters can use it.
        savedGestures = database.getOtherTagsFromDb(getActivity(), AppConstants.allKey);
        View view = inflater.inflate(R.layout.fragment_gesture, container, false);
        binding = ButterKnife.bind(this, view);
        rvSavedGestures.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        setupAdapters();
        return view;
    }

    private void setupAdapters() {
        // Song gestures are read afresh on every call, so each rebuild reflects the database. The
        // delete callback below edits this local list.
        ArrayList<AlbumDetails> selected = database.getSelectedTagFromDb(getActivity(), AppConstants.allKey);

        // With no song gestures, the rvSongs title row and the divider view are hidden. This
        // method never makes them visible again.
        if (selected.isEmpty()) {
            rlTitleAllTracks.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        songsAdapter = new SavedGestureAdapter(getActivity(), selected) {
            @Override
            public void onDeleteGesture(int position) {
                DialogUtils.showDeleteSongDialog(getActivity(), getString(R.string.delete_gesture), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The database row is deleted by the gesture's name parsed as an integer,
                        // and the file by the item's getAlbum() value.
                        database.deleteData(getActivity(), Integer.parseInt(selected.get(position).getName()));
                        MediaUtils.deleteGestureFile(getActivity(), selected.get(position).getAlbum());
                        // remove(Object) drops the first element equal to the item at position.
                        // The adapter is then handed the shortened list.
                        selected.remove(selected.get(position));

                        ((MainActivity) getActivity()).refreshGestures();

                        songsAdapter.setItems(selected);

                        if (selected.isEmpty()) {
                            rlTitleAllTracks.setVisibility(View.GONE);
                            GestureFragment.this.view.setVisibility(View.GONE);
                        }

                        // The empty state waits until both this list and savedGestures are empty.
                        if (selected.isEmpty() && savedGestures.isEmpty()) {
                            rvSavedGestures.setEmptyView(llEmptyViewMain);
                            rvSavedGestures.setEmptyMessage(getActivity().getString(R.string.empty_gesure), false);
                        }
                    }
                });
            }
        };

        rvSongs.setAdapter(songsAdapter);
        rvSongs.setVisibility(View.VISIBLE);
        // Starts with the up arrow, to match rvSongs having just been made visible.
        Glide.with(getActivity()).load(R.drawable.drawable_up).into(ivDropDown);
        // Expands or collapses the list of songs that have a gesture
        ivDropDown.setOnClickListener(view -> {
            // Checks the database rather than the local list, so a tap after the last song gesture
            // was deleted shows the toast.
            if (database.getSelectedTagFromDb(getActivity(), AppConstants.allKey).isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.no_gesture_added_to_song), Toast.LENGTH_SHORT).show();
            } else {
                if (rvSongs.getVisibility() == View.GONE) {
                    rvSongs.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(R.drawable.drawable_up).into(ivDropDown);
                } else {
                    Glide.with(getActivity()).load(R.drawable.drawable_dropdown).into(ivDropDown);
                    rvSongs.setVisibility(View.GONE);
                }
            }
        });

        if (selected.isEmpty() && savedGestures.isEmpty()) {
            rvSavedGestures.setEmptyView(llEmptyViewMain);
            rvSavedGestures.setEmptyMessage(getActivity().getString(R.string.empty_gesure), false);
        }

        savedGesturesAdapter = new ExpandableGestureAdapter(getActivity(), savedGestures) {
            @Override
            public void onItemDelete(int position) {
                DialogUtils.showDeleteSongDialog(getActivity(), getString(R.string.delete_gesture), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Let the matching list reload once the gesture is gone
                        if (savedGestures.get(position).getSubtitle().equals(AppConstants.albumKey)) {
                            ((MainActivity) getActivity()).albumStale = true;
                        }
                        if (savedGestures.get(position).getSubtitle().equals(AppConstants.artistKey)) {
                            ((MainActivity) getActivity()).artistStale = true;
                        }
                        if (savedGestures.get(position).getSubtitle().equals(AppConstants.playlistKey)) {
                            ((MainActivity) getActivity()).playlistStale = true;
                        }
                        if (savedGestures.get(position).getSubtitle().equals(AppConstants.allKey)) {
                            ((MainActivity) getActivity()).allTracksStale = true;
                        }
                        database.deleteData(getActivity(), Integer.parseInt(savedGestures.get(position).getName()));
                        MediaUtils.deleteGestureFile(getActivity(), savedGestures.get(position).getAlbum());
                        // Same removal pattern as the song list: delete by parsed name, remove the
                        // file by getAlbum(), drop the first equal element, then refresh
                        // MainActivity and the adapter.
                        savedGestures.remove(savedGestures.get(position));

                        ((MainActivity) getActivity()).refreshGestures();

                        savedGesturesAdapter.setItems(savedGestures);

                        if (selected.isEmpty() && savedGestures.isEmpty()) {
                            rvSavedGestures.setEmptyView(llEmptyViewMain);
                            rvSavedGestures.setEmptyMessage(getActivity().getString(R.string.empty_gesure), false);
                        }
                    }
                });
            }
        };
        rvSavedGestures.setAdapter(savedGesturesAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drop gestures whose playlist or track no longer exists
        for (int i = 0; i < savedGestures.size(); i++) {
            if (savedGestures.get(i).getSubtitle().equals(AppConstants.playlistKey) && !MediaUtils.playlistExists(getActivity(), savedGestures.get(i).getArtist())) {
                database.deleteData(getActivity(), Integer.parseInt(savedGestures.get(i).getName()));
                MediaUtils.deleteGestureFile(getActivity(), savedGestures.get(i).getAlbum());
                savedGestures.remove(savedGestures.get(i));
                // Rebuilt on each removal so the adapters show the shortened list.
                setupAdapters();
                // Steps back so the element that slid into index i is checked next. With [A, B]
                // and A's playlist gone, A is removed, B moves to index 0, and i goes to -1 and
                // then back to 0.
                i--;
            }
        }
        // Song gestures are not in savedGestures (it leaves their tag out): they are checked here.
        // A dropped gesture leaves the library too, and the lists are rebuilt.
        for (AlbumDetails song : database.getSelectedTagFromDb(getActivity(), AppConstants.allKey)) {
            // The loop walks a list freshly read from the database, so deleting rows does not
            // disturb the iteration.
            if (!isTrackInMediaStore(Integer.parseInt(song.getName()))) {
                database.deleteData(getActivity(), Integer.parseInt(song.getName()));
                MediaUtils.deleteGestureFile(getActivity(), song.getAlbum());
                setupAdapters();
            }
        }
    }

    /**
     * Queries every external music entry (is_music != 0), turns the entries into TrackItems and
     * scans them for a track number equal to id. onResume therefore runs one full library query
     * per song gesture. An empty result returns false.
     */
    private boolean isTrackInMediaStore(int id) {
        ContentResolver mContentResolver = getActivity().getContentResolver();
        Cursor mCursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaUtils.trackProjection, "is_music != 0", null, MediaStore.Audio.Media.TITLE_KEY);
        ArrayList<TrackItem> mTracks = MediaUtils.getTracksFromCursor(mCursor);
        boolean contains = false;
        if (!mTracks.isEmpty()) {
            for (int i = 0; i < mTracks.size(); i++) {
                if (mTracks.get(i).getTrackNumber() == id) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView.
        binding.unbind();
    }
}
