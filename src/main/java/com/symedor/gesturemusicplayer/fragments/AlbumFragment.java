/*
 * Lists the device's albums with a fast scroller and opens either an album's song list or the
 * gesture setup screen for an album. onCreateView reads gesture rows from GestureDatabase.
 * refreshAlbums then queries the MediaStore albums table into the albums list and attaches saved
 * gesture images, and setupAdapter shows the list. refreshData repeats that chain. The adapter
 * callbacks read entries of the shared albums list by position.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.AlbumAdapter;
import com.symedor.gesturemusicplayer.activities.SetGestureActivity;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.SongInfo;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.MediaTextUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import java.util.ArrayList;

public class AlbumFragment extends Fragment {
    @BindView(R.id.rvAlbums)
    CustomRecyclerView rvAlbums;
    @BindView(R.id.fastScroll)
    FastScroller fastscroll;

    Unbinder unbinder;
    /**
     * Holds the last album query; loadAlbums closes it after reading.
     */
    public Cursor cursor;
    /**
     * Cleared and refilled in place by refreshAlbums, so an adapter already built on this list
     * sees the new entries.
     */
    public ArrayList<SongInfo> albums = new ArrayList<>();
    AlbumAdapter adapter;
    GestureDatabase database;

    public AlbumFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The database handle must exist before the gesture rows are read below.
        database = GestureDatabase.getInstance(getActivity());
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        unbinder = ButterKnife.bind(this, view);
        gestureItems = database.getAllDataFromGesture();
        refreshAlbums();
        setupAdapter();
        // The fast scroller is attached to the list view after its adapter is set.
        fastscroll.setRecyclerView(rvAlbums);
        return view;
    }

    ArrayList<AlbumDetails> gestureItems = new ArrayList<>();

    /**
     * Called by MainActivity when a gesture was deleted: reloads the gesture rows and the albums
     * and redraws the grid.
     */
    public void refreshData() {
        gestureItems = database.getAllDataFromGesture();
        refreshAlbums();
        // rvAlbums is null before the view is bound and after unbind; the data is refreshed either
        // way, but the adapter is rebuilt only when the list view exists.
        if (rvAlbums != null)
            setupAdapter();
    }

    // Reloads the albums and attaches the saved album gesture images
    public void refreshAlbums() {
        // Clearing first keeps a reload from duplicating entries.
        albums.clear();
        loadAlbums();
        if (gestureItems.size() != 0) {
            for (int i = 0; i < gestureItems.size(); i++) {
                for (int j = 0; j < albums.size(); j++) {
                    // A gesture row applies only when its subtitle is the album key and its parsed
                    // name equals the album's getDuration value; a name that is not an integer
                    // throws NumberFormatException.
                    if (Integer.parseInt(gestureItems.get(i).getName()) == albums.get(j).getDuration() && gestureItems.get(i).getSubtitle().equals(AppConstants.albumKey)) {
                        albums.get(j).setImageData(gestureItems.get(i).getImageBytes());
                    }
                }
            }

        }
    }

    public void loadAlbums() {

        cursor = queryAlbumCursor();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the album _ID from the projection; it fills the second constructor
                // slot and ends the album-art content URI, for example id 12 gives
                // ".../albumart/12". Album and artist are read by column name, and the -1 and 0
                // arguments fill the remaining slots.
                albums.add(new SongInfo(-1, (int) cursor.getLong(0),
                        -1, "content://media/external/audio/albumart/" + cursor.getLong(0),
                        cursor.getString(cursor.getColumnIndexOrThrow("album")),
                        cursor.getString(cursor.getColumnIndexOrThrow("artist")),
                        0, 0));
            }
            // Closed after reading; the cursor field still refers to the closed cursor.
            cursor.close();
        }
    }

    private void setupAdapter() {
        adapter = new AlbumAdapter(getActivity(), albums) {
            @Override
            public void onGestureClick(int position, boolean isDeleteGesture) {
                openGestureSetup(position, isDeleteGesture);
            }

            @Override
            public void onAlbumClick(int position, String albumName, String title) {
                openAlbumSongs(position, albumName, title);
            }
        };
        rvAlbums.setAdapter(adapter);
    }

    private void openGestureSetup(int position, boolean isDeleteGesture) {
        Intent intent = new Intent(getActivity(), SetGestureActivity.class);
        // The position is passed along with the id and name. isForDisableKey is only added when
        // isDeleteGesture is true.
        intent.putExtra(AppConstants.idKey, albums.get(position).getDuration());
        intent.putExtra(AppConstants.nameKey, albums.get(position).getFilePath());
        intent.putExtra(AppConstants.positionKey, position);
        intent.putExtra(AppConstants.fragKey, AppConstants.albumKey);
        if (isDeleteGesture) {
            intent.putExtra(AppConstants.isForDisableKey, true);
        }
        startActivity(intent);
    }

    private void openAlbumSongs(int position, String albumName, String title) {
        // Unlike the links inside the song list, this also hides the toolbar before showing
        // flAlbumSongs.
        getActivity().findViewById(R.id.rlContentMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.tbMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.flAlbumSongs).setVisibility(View.VISIBLE);

        // The album's getDuration value becomes the id the song list uses to load album songs, and
        // its getTitle value becomes the header image URL.
        AlbumArtistPlaylistSongsFragment frag = AlbumArtistPlaylistSongsFragment.newInstance(albums.get(position).getDuration(), albumName, title, albums.get(position).getTitle(), AppConstants.fromAlbumKey);
        FragmentTransaction fragTran = getActivity().getSupportFragmentManager().beginTransaction();
        fragTran.replace(R.id.flAlbumSongs, frag).commit();
    }

    private Cursor queryAlbumCursor() {
        // _ID must stay first, because loadAlbums reads column 0 as the album id; album and artist
        // are listed twice and read by name.
        String[] PROJECTION = new String[]{BaseColumns._ID, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AlbumColumns.ALBUM_ART, MediaStore.Audio.AlbumColumns.ALBUM, MediaStore.Audio.AlbumColumns.ARTIST};

        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        // Rows come in the albums table's default sort order.
        return MediaTextUtils.queryCursor(getActivity(), uri, PROJECTION, null, null, MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views; rvAlbums becomes null, which refreshData checks.
        super.onDestroyView();
        unbinder.unbind();
    }
}
