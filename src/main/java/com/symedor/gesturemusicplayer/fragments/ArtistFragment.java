/*
 * Lists the artists from the media library, showing a gesture image on each artist that has an
 * artist gesture stored. A row opens either that artist's songs or the gesture screen.
 * onCreateView and refreshData both read the gesture rows first. attachArtwork then rebuilds the
 * artists list from a MediaStore query and stamps images on it, and setupAdapter puts a fresh
 * adapter over the list. The cursor field holds the last query's cursor, which is closed once
 * read.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.AlbumArtistAdapter;
import com.symedor.gesturemusicplayer.activities.SetGestureActivity;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.SongInfo;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.MediaTextUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import java.util.ArrayList;

public class ArtistFragment extends Fragment {

    /**
     * attachArtwork clears and refills this same list object in place rather than replacing it.
     */
    public ArrayList<SongInfo> artists = new ArrayList<>();
    public Cursor cursor;
    GestureDatabase database;
    @BindView(R.id.rvArtist)
    CustomRecyclerView rvArtist;
    @BindView(R.id.fastScroll)
    FastScroller fastscroll;
    Unbinder binding;
    ArrayList<AlbumDetails> gestures = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        database = GestureDatabase.getInstance(getActivity());
        View view = inflater.inflate(R.layout.fragment_artist, container, false);
        binding = ButterKnife.bind(this, view);

        gestures = database.getAllDataFromGesture();

        attachArtwork();
        setupAdapter();
        fastscroll.setRecyclerView(rvArtist);
        return view;
    }

    /**
     * Called by MainActivity when a gesture was deleted: reloads the gesture rows and the artists
     * and redraws the grid.
     */
    public void refreshData() {
        gestures = database.getAllDataFromGesture();
        attachArtwork();
        // rvArtist is null once the view is unbound. In that case the data is still refreshed, but
        // no adapter is set.
        if (rvArtist != null)
            setupAdapter();
    }

    /**
     * loadArtists only appends, so clearing first keeps artists from being listed twice. A gesture
     * applies when its name, parsed as an integer, equals the artist's getSize() value and its
     * subtitle is artistKey. An album gesture with the same number is therefore skipped.
     */
    public void attachArtwork() {
        artists.clear();
        loadArtists();
        // Only artist gestures carry an image for this list
        if (gestures.size() != 0) {
            for (int i = 0; i < gestures.size(); i++) {
                for (int j = 0; j < artists.size(); j++) {
                    if ((Integer.parseInt(gestures.get(i).getName()) == artists.get(j).getSize()) && gestures.get(i).getSubtitle().equals(AppConstants.artistKey)) {
                        artists.get(j).setImageData(gestures.get(i).getImageBytes());
                    }
                }
            }
        }
    }

    private void loadArtists() {
        cursor = queryArtistCursor();
        // A null cursor leaves the list empty rather than failing. The cursor is closed once read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is _id because of the projection order in queryArtistCursor, narrowed
                // here from long to int. The other columns are looked up by name.
                artists.add(new SongInfo(-1,
                        -1,
                        (int) cursor.getLong(0),
                        "",
                        "",
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS))));
            }
            cursor.close();
        }
    }

    private void setupAdapter() {
        AlbumArtistAdapter artistAdapter = new AlbumArtistAdapter(getActivity(), artists) {
            @Override
            public void setGesture(int position, boolean isDeleteGesture) {
                openSetGesture(position, isDeleteGesture);
            }

            @Override
            public void onAlbumClick(int position, String artistName, String title) {
                openArtistSongs(position, artistName, title);
            }
        };
        rvArtist.setAdapter(artistAdapter);
    }

    /**
     * Sends the artist's getSize() value as the id, getMimeType() as the name and artistKey as the
     * source list. isForDisableKey is only present when removing a gesture.
     */
    private void openSetGesture(int position, boolean isDeleteGesture) {
        Intent i = new Intent(getActivity(), SetGestureActivity.class);
        i.putExtra(AppConstants.idKey, artists.get(position).getSize());
        i.putExtra(AppConstants.nameKey, artists.get(position).getMimeType());
        i.putExtra(AppConstants.positionKey, position);
        i.putExtra(AppConstants.fragKey, AppConstants.artistKey);
        if (isDeleteGesture)
            i.putExtra(AppConstants.isForDisableKey, true);
        startActivity(i);
    }

    /**
     * Unlike the all-tracks screen, this also hides the tbMain toolbar before showing the
     * flAlbumSongs container.
     */
    private void openArtistSongs(int position, String artistName, String title) {
        getActivity().findViewById(R.id.rlContentMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.tbMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.flAlbumSongs).setVisibility(View.VISIBLE);
        AlbumArtistPlaylistSongsFragment fragment = AlbumArtistPlaylistSongsFragment.newInstance(artists.get(position).getSize(), artistName, title, artists.get(position).getTitle(), AppConstants.fromArtistKey);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flAlbumSongs, fragment).commit();
    }

    /**
     * Queries all external artists with no selection, sorted by ARTIST_KEY. The result may be
     * null, which loadArtists handles.
     */
    private Cursor queryArtistCursor() {
        final String[] projection =
                new String[]{
                        "_id", MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS
                };
        final Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        return MediaTextUtils.queryCursor(getActivity(), uri, projection,
                null,
                null,
                MediaStore.Audio.Artists.ARTIST_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls rvArtist and fastscroll, which is the case refreshData checks for.
        binding.unbind();
    }
}
