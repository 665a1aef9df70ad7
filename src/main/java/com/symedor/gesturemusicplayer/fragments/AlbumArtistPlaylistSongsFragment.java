/*
 * Shows the songs of one album, artist or playlist, chosen by the "from" argument, with a header
 * image, a name, a song count, and playback and playlist actions on the list. onCreate reads the
 * arguments from newInstance, and onCreateView binds the views, loads gesture rows and calls
 * setupContent. setupContent fills songs through a MediaUtils loader and then calls setupAdapter.
 * The adapter callbacks read the shared songs list by position, and each loader assigns a new
 * list, so setupAdapter must run after every reload for the list view to show it. Album and artist
 * links replace this fragment in flAlbumSongs with a new instance of itself.
 */
package com.symedor.gesturemusicplayer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.SongListAdapter;
import com.symedor.gesturemusicplayer.activities.AddSongToPlaylistActivity;
import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.datalayers.storage.GestureDatabase;
import com.symedor.gesturemusicplayer.manager.PlaybackManager;
import com.symedor.gesturemusicplayer.manager.PlaybackQueue;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

import java.util.ArrayList;

public class AlbumArtistPlaylistSongsFragment extends Fragment {
    @BindView(R.id.ivAlbumImage)
    AppCompatImageView ivAlbumImage;
    @BindView(R.id.tvAlbumName)
    AppCompatTextView tvAlbumname;
    @BindView(R.id.tvTotalSongs)
    AppCompatTextView tvTitleSec;
    @BindView(R.id.rvAlbumSongs)
    CustomRecyclerView rvAlbumSongs;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.rlScrollSlideContainer)
    RelativeLayout scrolSlidecontainer;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.ivAddSongs)
    AppCompatImageView ivAddSongs;

    /**
     * Set when a tap starts a new queue in updateSelection; updateSelection resets it to false at
     * the start of each call.
     */
    boolean queueActive;


    Unbinder unbinder;
    private long itemId;
    /**
     * Defaults are empty strings, and onCreate overwrites them with whatever the arguments hold,
     * which is null if newInstance was given null; setupContent calls from.equals, so from must
     * not be null.
     */
    private String albumName = "", title = "", imageUrl = "", from = "";

    private ArrayList<TrackItem> songs = new ArrayList<>();
    GestureDatabase database;

    public AlbumArtistPlaylistSongsFragment() {

    }

    /**
     * The int id is widened and stored as a long under "id"; all five values go into the
     * arguments, so they are kept when the fragment manager re-creates the fragment.
     */
    public static AlbumArtistPlaylistSongsFragment newInstance(int id, String albumName, String title, String imageUrl, String from) {
        AlbumArtistPlaylistSongsFragment fragment = new AlbumArtistPlaylistSongsFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("albumName", albumName);
        args.putString("title", title);
        args.putString("imageUrl", imageUrl);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, itemId 0 and empty strings.
        if (getArguments() != null) {
            itemId = getArguments().getLong("id");
            albumName = getArguments().getString("albumName");
            title = getArguments().getString("title");
            imageUrl = getArguments().getString("imageUrl");
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_playlist_artist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Gesture rows must be loaded before setupContent, because setupAdapter matches them
        // against the songs.
        database = GestureDatabase.getInstance(getActivity());
        gestureItems = database.getAllDataFromGesture();
        setupContent();
        // The divider is added only here; setupAdapter runs again on reloads but adds no
        // decoration, so dividers do not stack.
        rvAlbumSongs.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return view;
    }

    /**
     * Gesture rows read in onCreateView; applyGestureImages parses their names as track numbers.
     */
    ArrayList<AlbumDetails> gestureItems = new ArrayList<>();
    /**
     * Adapter position of the last tapped row; -1 means none, so the first tap always reaches
     * updateSelection.
     */
    int selectedPosition = -1;

    // Attaches the saved gesture images to the songs they belong to
    private void applyGestureImages() {
        // Each gesture row is checked against every song, so any song whose track number equals
        // the parsed name gets that row's bytes, and a later matching row overwrites an earlier
        // one. A name that is not an integer makes Integer.parseInt throw NumberFormatException,
        // and nothing here catches it.
        if (gestureItems.size() != 0) {
            for (int i = 0; i < gestureItems.size(); i++) {
                for (int j = 0; j < songs.size(); j++) {
                    if (Integer.parseInt(gestureItems.get(i).getName()) == songs.get(j).getTrackNumber()) {
                        songs.get(j).setCoverBytes(gestureItems.get(i).getImageBytes());
                    }
                }
            }

        }
    }


    private void setupContent() {
        // The listener is set on every call, but setupAdapter makes the button visible only for
        // playlists.
        ivAddSongs.setOnClickListener(v -> openAddSongs());


        // Each check compares from with one source key, and the matching loader replaces songs; if
        // from matches none, songs keeps its earlier contents.
        if (from.equals(AppConstants.fromAlbumKey))
            loadAlbumSongs();
        if (from.equals(AppConstants.fromArtistKey))
            loadArtistSongs();
        if (from.equals(AppConstants.fromPlaylistKey))
            loadPlaylistSongs();

        // Without an image URL, the first song's getTitle value is loaded as the header image;
        // with no URL and an empty list, no load starts.
        if (TextUtils.isEmpty(imageUrl)) {
            if (!songs.isEmpty())
                loadImage(songs.get(0).getTitle());
        } else
            loadImage(imageUrl);

        tvAlbumname.setText(albumName);
        // For example, three songs give "3 " followed by the songs string resource.
        tvTitleSec.setText(songs.size() + " " + getActivity().getString(R.string.songs));

        // Must follow the loaders, since the adapter is built on the current songs list.
        setupAdapter();
    }

    /**
     * Each call builds a new adapter on the current songs reference and re-applies the gesture
     * images, so this is the step that makes a reload visible.
     */
    private void setupAdapter() {

        ivBack.setOnClickListener(v -> getActivity().onBackPressed());
        applyGestureImages();
        rvAlbumSongs.setEmptyView(llEmptyViewMain);

        // Only playlists get the empty-list message, the empty-playlist artwork when there are no
        // songs, and the add button.
        if (from.equals(AppConstants.fromPlaylistKey)) {
            rvAlbumSongs.setEmptyMessage(getString(R.string.no_song_added_playlist), false);
            if (songs.isEmpty())
                ivAlbumImage.setImageDrawable(getResources().getDrawable(R.drawable.drawable_empty_playlist));
            ivAddSongs.setVisibility(View.VISIBLE);
        }


        SongListAdapter adapter = new SongListAdapter(getActivity(), songs, from) {
            @Override
            public void onDeleteClick(int position) {
                DialogUtils.showDeleteSongDialog(getActivity(), getString(R.string.delete_from_playlist), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The track number is used as the playlist member's audio id.
                        removeSongFromPlaylist(getActivity(), itemId, songs.get(position).getTrackNumber());
                        // Rows below move up, so the last tapped row no longer holds its song.
                        selectedPosition = -1;
                        // setupContent reloads songs through the loader for from and rebuilds the
                        // adapter, so the list reflects the deletion when from is the playlist
                        // key.
                        setupContent();
                        tvTitleSec.setText(songs.size() + " " + getActivity().getString(R.string.songs));

                        // Unlike setupContent, this also starts a load when the list is empty,
                        // passing an empty string to loadImage.
                        if (TextUtils.isEmpty(imageUrl)) {
                            if (!songs.isEmpty())
                                loadImage(songs.get(0).getTitle());
                            else
                                loadImage("");
                        } else
                            loadImage(imageUrl);
                    }
                });
            }

            @Override
            public void onItemClick(int position) {
                // A tap on the row already marked selected does nothing here; a different row goes
                // to updateSelection and then becomes the selection.
                if (selectedPosition != position)
                    updateSelection(position);
                selectedPosition = position;

            }

            @Override
            public void onAddToPlaylistClick(int position) {
                // The track number is passed as the song's id to the add-to-playlist dialog.
                DialogUtils.showAddToPlaylistDialog(getActivity(), songs.get(position).getTrackNumber());
            }


            @Override
            protected void onAlbumClick(int position, String albumName, String title) {
                openAlbumFragment(position, albumName, title);
            }

            @Override
            public void onArtistClick(int position, String artistName, String title) {
                openArtistFragment(position, artistName, title);
            }

            @Override
            protected void onAddToQueueClick(int position) {
                Toast.makeText(getActivity(), getString(R.string.added_to_queue), Toast.LENGTH_SHORT).show();
                // Appends the song to the shared static queue and asks the host to refresh it; the
                // cast requires the host activity to be a MainActivity.
                PlaybackQueue.queue.add(songs.get(position));
                ((MainActivity) getActivity()).refreshQueue(true);

            }
        };
        rvAlbumSongs.setAdapter(adapter);
    }

    private void openAddSongs() {
        Intent intent = new Intent(getActivity(), AddSongToPlaylistActivity.class);
        // The playlist id is cast to int for the extra; onActivityResult matches the request code
        // 123.
        intent.putExtra(AppConstants.playlistIdKey, (int) itemId);
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from that request reloads. The playlist loader runs whatever
        // from is, and the header uses the first song's getTitle value even when an image URL was
        // given.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            loadPlaylistSongs();
            setupAdapter();
            tvTitleSec.setText(songs.size() + " " + getActivity().getString(R.string.songs));
            if (!songs.isEmpty())
                loadImage(songs.get(0).getTitle());
        }
    }


    private void openArtistFragment(int position, String artistName, String title) {
        // Hides the main content and shows flAlbumSongs, then replaces its fragment with a new
        // artist instance.
        getActivity().findViewById(R.id.rlContentMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.flAlbumSongs).setVisibility(View.VISIBLE);

        // The tapped song's getDuration value is passed as the id and its getTitle value as the
        // image URL.
        AlbumArtistPlaylistSongsFragment frag = AlbumArtistPlaylistSongsFragment.newInstance(songs.get(position).getDuration(),
                artistName, title, songs.get(position).getTitle(), AppConstants.fromArtistKey);
        FragmentTransaction fragTran = getActivity().getSupportFragmentManager().beginTransaction();
        fragTran.replace(R.id.flAlbumSongs, frag).commit();
    }

    private void openAlbumFragment(int position, String albumName, String artist) {
        getActivity().findViewById(R.id.rlContentMain).setVisibility(View.GONE);
        getActivity().findViewById(R.id.flAlbumSongs).setVisibility(View.VISIBLE);

        // Same as the artist path, but with the song's getYear value as the id and the album
        // source key.
        AlbumArtistPlaylistSongsFragment frag = AlbumArtistPlaylistSongsFragment.newInstance(songs.get(position).getYear(),
                albumName, artist, songs.get(position).getTitle(), AppConstants.fromAlbumKey);
        FragmentTransaction fragTran = getActivity().getSupportFragmentManager().beginTransaction();
        fragTran.replace(R.id.flAlbumSongs, frag).commit();
    }

    private void loadImage(String url) {
        try {
            // Centre-crops with immediate priority and automatic disk caching; the placeholder and
            // error drawable are chosen per source below, and an unmatched from gets neither.
            RequestOptions options = new RequestOptions().centerCrop().priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            if (from.equals(AppConstants.fromAlbumKey))
                options.placeholder(R.drawable.drawable_empty_album).error(R.drawable.drawable_empty_album);
            if (from.equals(AppConstants.fromArtistKey))
                options.placeholder(R.drawable.drawable_empty_artist).error(R.drawable.drawable_empty_artist);
            if (from.equals(AppConstants.fromPlaylistKey))
                options.placeholder(R.drawable.drawable_empty_playlist).error(R.drawable.drawable_empty_playlist);
            // Glide.with(this) ties the request to this fragment's lifecycle; any exception while
            // building or starting the request is printed and swallowed.
            Glide.with(this)
                    .load(url)
                    .apply(options)
                    .into(ivAlbumImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the tapped song is the current one and playing, playback is toggled. Otherwise
     * both queues are cleared and the whole list plays from the tapped song.
     */
    private void updateSelection(int position) {
        if (queueActive) {
            queueActive = false;
        }

        // The size check covers only an empty list; position must still be below songs.size().
        if (songs.size() > 0) {
            TrackItem item = songs.get(position);
            if (item != null) {
                if (!queueActive) {
                    // Only the current track, when not paused, takes the toggle path; a paused
                    // current track falls through to playQueue, which starts the list from it
                    // again.
                    if (PlaybackManager.getInstance().isCurrentTrack(item) && !PlaybackManager.getInstance().isPaused()) {
                        PlaybackManager.getInstance().togglePlayPause(item);
                    } else {
                        // Marks that this tap started a new queue from this list.
                        queueActive = true;
                        // Both queues are cleared before playQueue, so the new list does not mix
                        // with earlier queued songs.
                        PlaybackQueue.queue.clear();
                        PlaybackQueue.originalQueue.clear();
                        // playQueue gets the same songs list this fragment holds, starting at
                        // item.
                        PlaybackManager.getInstance().playQueue(songs, item);
                    }
                } else {
                    queueActive = false;
                    PlaybackManager.getInstance().togglePlayPause(item);
                }
            }
        }
    }

    private void loadAlbumSongs() {
        // Each loader casts itemId to int and assigns a new list, so the adapter built earlier
        // keeps the old list until setupAdapter runs.
        songs = MediaUtils.getAlbumSongs(getActivity(), (int) itemId);
    }

    private void loadArtistSongs() {
        songs = MediaUtils.getArtistSongs(getActivity(), (int) itemId);
    }

    public void loadPlaylistSongs() {
        songs = MediaUtils.getPlaylistSongs(getActivity(), (int) itemId);
    }

    /**
     * Removes every member row of the playlist, on the "external" volume, whose audio id equals
     * audioId. The id is written into the where clause as a number.
     */
    public void removeSongFromPlaylist(Context context, long playlistId, long audioId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // The returned row count is not used, so nothing here shows whether any row matched.
        context.getContentResolver().delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + audioId, null);
    }


}
