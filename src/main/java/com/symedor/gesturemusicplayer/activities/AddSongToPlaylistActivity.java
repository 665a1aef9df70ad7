/*
 * Lets the user choose which device songs belong to one playlist and rewrites that playlist from
 * the choice. onCreate loads every song and the playlist's current members, and sets album id 1 on
 * each song whose track number matches a member. It then sorts the songs and hands them to the
 * adapter. Adapter callbacks set that flag through setSongSelected. The check image deletes each
 * original member from the playlist and re-adds every song still flagged 1. The album id field is
 * the selection flag throughout, and the track number is the id used for both deletion and
 * insertion.
 */
package com.symedor.gesturemusicplayer.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.SongSelectionAdapter;
import com.symedor.gesturemusicplayer.c.OnRefreshListener;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AddSongToPlaylistActivity extends BaseActivity
{
    /**
     * Adapter callbacks index straight into this list, so after onCreate it must be the same list
     * and order that was given to the adapter.
     */
    ArrayList<TrackItem> songs = new ArrayList<>();
    @BindView(R.id.rvSongList)
    CustomRecyclerView rvSongList;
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
    @BindView(R.id.ivCheckSelected)
    AppCompatImageView ivCheckSelected;
    SongSelectionAdapter adapter;
    /**
     * Static, so it is shared by all instances; it is set on every check or click and never
     * cleared here.
     */
    public static boolean changed=false;
    /**
     * Stays 0 when the intent carries no playlist id extra.
     */
    int playlistId;

    @Override
    protected Integer getLayoutId()
    {
        return R.layout.activity_add_song_to_playlist;
    }

    @Override
    protected OnRefreshListener getAdCallback()
    {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        songs = MediaUtils.getAllSongs(this);
        if (getIntent().hasExtra(AppConstants.playlistIdKey))
            playlistId = getIntent().getIntExtra(AppConstants.playlistIdKey, 0);
        // Captured by the check-image listener, so the deletions there use the membership as it
        // was when the screen opened.
        ArrayList<TrackItem> existingSongs=MediaUtils.getPlaylistSongs(this,playlistId);
        // Compares every song with every member. Example: songs with track numbers 5, 7 and 9 and
        // one member with 7 give album id 1 only to the song with 7. The other songs keep the
        // album id they were loaded with.
        for(int i=0;i<songs.size();i++)
        {
            for(int j=0;j<existingSongs.size();j++)
            {
                if(existingSongs.get(j).getTrackNumber()==songs.get(i).getTrackNumber())
                    songs.get(i).setAlbumId(1);
            }
        }
        // Must run before adapter.setSongs, because the adapter is created inside
        // setupRecyclerView.
        setupRecyclerView();
        // sortSongs returns a new list, and the field is reassigned to it so that adapter
        // positions and songs indices stay aligned.
        songs=sortSongs(songs);
        adapter.setSongs(songs);
         ivCheckSelected.setOnClickListener(v -> {
            // Clear the playlist, then add back every checked song
            for(int i=0;i<existingSongs.size();i++)
            {
                // The track number is used as the member's AUDIO_ID.
                deleteSongFromPlaylist(this, playlistId, existingSongs.get(i).getTrackNumber());
            }
            // Runs after all deletions. In the reverse order, the loop would remove songs that had
            // just been re-added. With no song flagged, the playlist ends up empty.
            saveChanges();
            setResult(RESULT_OK);
            onBackPressed();
        });
    }

    /**
     * Deletes from the external-volume member table of the given playlist every row whose AUDIO_ID
     * equals trackId. The id is concatenated into the selection, so no selection arguments are
     * passed.
     */
    public void deleteSongFromPlaylist(Context context, long playlistId, long trackId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        String selection = MediaStore.Audio.Playlists.Members.AUDIO_ID+ " = " + trackId;

        resolver.delete(uri, selection, null);
    }
    /**
     * Adds each song whose album id is exactly 1, in list order, passing its track number to
     * MediaUtils.addSongToPlaylist.
     */
    private void saveChanges()
    {
        for (int i=0;i<songs.size();i++)
        {
            if (songs.get(i).getAlbumId()==1)
            {
                MediaUtils.addSongToPlaylist(this,getContentResolver(),songs.get(i).getTrackNumber(),playlistId);
            }
        }
    }
    private void setupRecyclerView()
    {
        rvSongList.setEmptyView(llEmptyViewMain);
        rvSongList.setEmptyMessage(getString(R.string.no_data_found), false);
        rvSongList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Both callbacks route into setSongSelected. A row click also reports 1 back to the
        // adapter.
        adapter = new SongSelectionAdapter(this)
        {
            @Override
            public void onSongChecked(int i, Integer selected)
            {
                setSongSelected(i, selected);
            }

            @Override
            public int onSongClicked(int i, Integer selected)
            {
                toggleSong(i, selected);
                return 1;
            }
        };
        this.rvSongList.setAdapter(adapter);
    }

    /**
     * Sets rather than flips the flag: the adapter supplies the new value in selected.
     */
    private void toggleSong(int i, Integer selected)
    {
        changed = true;
        setSongSelected(i, selected);
        adapter.notifyDataSetChanged();
    }

    /**
     * selected is unboxed for the comparison, so a null value throws. Any value other than 1
     * clears the flag to 0.
     */
    private void setSongSelected(int index, Integer selected)
    {
        changed = true;
        if (selected == 1)
        {
            songs.get(index).setAlbumId(1);
        } else
        {
            songs.get(index).setAlbumId(0);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Sorts a copy by album id, highest first. Collections.sort is stable, so songs with equal ids
     * keep their loaded order. Example: ids [0, 1, 0, 1] give [1, 1, 0, 0], with each group in its
     * original relative order.
     */
    public  ArrayList<TrackItem> sortSongs(ArrayList<TrackItem> songsWithStatus)
    {
        ArrayList<TrackItem> sorted=new ArrayList<>();
        sorted.addAll(songsWithStatus);
        Collections.sort(sorted, new Comparator<TrackItem>()
        {
            @Override
            public int compare(TrackItem first, TrackItem second)
            {
                return second.getAlbumId().compareTo(first.getAlbumId());
            }
        });
        return sorted;
    }
}
