/*
 * Lists the device's playlists from the media store and lets the user create, delete or open a
 * playlist, or attach a gesture to it. loadPlaylists fetches the playlists and reads the saved
 * gestures from GestureDatabase. It copies each gesture image onto the playlist with the same id.
 * setupRecyclerView then builds a new adapter over that list. Creating or deleting a playlist
 * reloads and then rebuilds, so the rows show the current playlists with their gesture images. Row
 * callbacks look up playlists by position.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.PlaylistAdapter;
import com.symedor.gesturemusicplayer.activities.SetGestureActivity;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.ArtworkItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PlayListFragment extends Fragment {
    @BindView(R.id.rvPlayList)
    CustomRecyclerView rvPlayList;
    @BindView(R.id.ivCreatePlaylist)
    CircleImageView ivCreatePlaylist;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    Unbinder unbinder;

    /**
     * Backing list of the adapter. loadPlaylists swaps in a new list, so a fresh adapter has to be
     * built afterwards, and each caller here does so.
     */
    ArrayList<ArtworkItem> playlists = new ArrayList<>();

    PlaylistAdapter adapter;

    GestureDatabase database;
    ArrayList<AlbumDetails> gestures = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The database is obtained before loadPlaylists, which reads gestures from it.
        database = GestureDatabase.getInstance(getActivity());
        View view = inflater.inflate(R.layout.fragment_play_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        loadPlaylists();
        setupRecyclerView();
        ivCreatePlaylist.setOnClickListener(v -> showCreatePlaylistDialog());
        return view;
    }

    public void loadPlaylists() {
        // The clear only empties the old list, which the fresh query result then replaces.
        playlists.clear();
        playlists = MediaUtils.getAllPlaylists(getActivity());
        gestures = database.getAllDataFromGesture();
        if (gestures.size() != 0) {
            for (int j = 0; j < gestures.size(); j++) {
                for (int k = 0; k < playlists.size(); k++) {
                    // Gesture names are parsed as integer ids and matched against the playlist id
                    // returned by getPosition. A name that is not a number makes parseInt throw.
                    if (Integer.parseInt(gestures.get(j).getName()) == playlists.get(k).getPosition()) {
                        playlists.get(k).setPayload(gestures.get(j).getImageBytes());
                    }
                }
            }
        }

    }

    /**
     * Reuses the add-to-playlist dialog layout, with only the create section shown.
     */
    private void showCreatePlaylistDialog() {
        Dialog dialogCreate = new Dialog(getActivity());
        dialogCreate.setContentView(R.layout.dialog_add_to_playlist);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = dialogCreate.getWindow();
        if (window != null) {
            wlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The width ends as the screen width less a tenth, replacing the MATCH_PARENT set
            // above. For a 1080 pixel screen that gives 1080 - 108 = 972.
            wlp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(wlp);
        }
        final AppCompatEditText edtPlaylist = dialogCreate.findViewById(R.id.edtPlayList);
        Button btnCreate = dialogCreate.findViewById(R.id.ivCreatePlaylist);
        LinearLayout llCreate = dialogCreate.findViewById(R.id.llCreatePlaylist);
        RelativeLayout rlAddCreate = dialogCreate.findViewById(R.id.rlPlayListAddCreate);
        CustomRecyclerView rvPlayList = dialogCreate.findViewById(R.id.rvPlayList);

        rlAddCreate.setVisibility(View.GONE);
        llCreate.setVisibility(View.VISIBLE);
        rvPlayList.setVisibility(View.GONE);

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name puts an error on the field, and an existing name
                // shows a toast. Only a new trimmed name is created.
                if (edtPlaylist.getText().toString().trim().equals("")) {
                    edtPlaylist.setError(getString(R.string.please_enter_playlist_name));
                } else {
                    if (MediaUtils.playlistExists(getActivity(), edtPlaylist.getText().toString().trim())) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.playlist_exist), Toast.LENGTH_SHORT).show();
                    } else {
                        boolean created = MediaUtils.createPlaylist(getActivity(), edtPlaylist.getText().toString().trim());
                        if (created) {
                            // Reloaded with the gesture covers attached. If creation fails, the
                            // dialog stays open.
                            loadPlaylists();
                            setupRecyclerView();
                            dialogCreate.dismiss();
                        }
                    }
                }

            }
        });
        dialogCreate.show();
    }

    public void setupRecyclerView() {
        rvPlayList.setEmptyView(llEmptyViewMain);
        rvPlayList.setEmptyMessage(getString(R.string.no_playlist_added), false);
        adapter = new PlaylistAdapter(getActivity(), playlists) {
            @Override
            public void setGesture(int position, boolean isfromDisable) {
                openSetGesture(position, isfromDisable);
            }

            @Override
            public void onRemove(int position) {
                // Deletion waits for confirmation in the dialog, using the row position passed to
                // this callback.
                DialogUtils.showDeleteSongDialog(getActivity(), getString(R.string.delete_playlist), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePlaylist(position);
                    }
                });
            }

            @Override
            public void onPlaylistClick(int position, String name, String title) {
                openPlaylistSongs(position, name, title);
            }
        };
        rvPlayList.setAdapter(adapter);
    }

    private void deletePlaylist(int position) {
        // Deletes the media store playlist row whose _ID equals the playlist id, then reloads and
        // rebuilds the list.
        String where = MediaStore.Audio.Playlists._ID + "=?";
        String[] whereVal = {String.valueOf(playlists.get(position).getPosition())};
        getActivity().getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, where, whereVal);
        // The caption is read before the reload, while position still points at the deleted
        // playlist.
        Toast.makeText(getActivity(), playlists.get(position).getCaption() + " Deleted", Toast.LENGTH_SHORT).show();
        loadPlaylists();
        setupRecyclerView();
    }

    private void openSetGesture(int position, boolean isfromDisable) {
        // Passes the playlist id, its caption as the name, the row, and playlistKey so
        // SetGestureActivity knows which list the request came from.
        Intent setGesture = new Intent(getActivity(), SetGestureActivity.class);
        setGesture.putExtra(AppConstants.idKey, playlists.get(position).getPosition());
        setGesture.putExtra(AppConstants.nameKey, playlists.get(position).getCaption());
        setGesture.putExtra(AppConstants.positionKey, position);
        setGesture.putExtra(AppConstants.fragKey, AppConstants.playlistKey);
        if (isfromDisable) {
            setGesture.putExtra(AppConstants.isForDisableKey, true);
        }
        startActivity(setGesture);
    }

    private void openPlaylistSongs(int position, String name, String title) {
        // Hides the toolbar as well as the main content, then replaces whatever flAlbumSongs holds
        // with the playlist's songs.
        getActivity().findViewById(R.id.rlContentMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.tbMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.flAlbumSongs).setVisibility(View.VISIBLE);
        FragmentManager fmAlbumSong = getActivity().getSupportFragmentManager();
        // Passes the playlist id with an empty image URL.
        AlbumArtistPlaylistSongsFragment fr = AlbumArtistPlaylistSongsFragment.newInstance(playlists.get(position).getPosition(),
                name, title, "", AppConstants.fromPlaylistKey);
        fmAlbumSong.beginTransaction().replace(R.id.flAlbumSongs, fr).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the three bound views. They stay null until onCreateView runs again.
        unbinder.unbind();
    }
}
