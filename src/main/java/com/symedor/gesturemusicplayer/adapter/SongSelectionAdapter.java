/*
 * Shows a replaceable list of TrackItem rows with check boxes, where the selection state lives on
 * each song's albumId rather than in the adapter. Binding only reads that state and never writes
 * it, so a new state shows only after albumId changes and the row is rebound. Both tap paths
 * report the opposite of the current state, each computed in its own way.
 */
package com.symedor.gesturemusicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.d.TrackItem;

import java.util.ArrayList;

/**
 * Songs with a check box each; a song is checked while its albumId is 1. A check box tap goes to
 * onSongChecked and a row tap to onSongClicked, each with the row index and the new state, 1 for
 * checked or 0.
 */
public abstract class SongSelectionAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Starts empty, so the list shows no rows before setSongs is called.
     */
    ArrayList<TrackItem> songs = new ArrayList<>();

    public SongSelectionAdapter(Context context) {
        this.context = context;
    }

    public void setSongs(ArrayList<TrackItem> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectionViewHolder holder = (SelectionViewHolder) viewHolder;
        TrackItem song = songs.get(position);
        holder.nameText.setText(song.getAlbum());
        holder.artistText.setText(song.getArtist());
        // Any albumId other than 1, such as 0 or 2, shows an unchecked box.
        holder.checkBox.setChecked(song.getAlbumId() == 1);
        // The check box has already toggled itself when its click listener runs, so isChecked
        // gives the new state: tapping an unchecked box reports 1.
        holder.checkBox.setOnClickListener(view -> onSongChecked(position, holder.checkBox.isChecked() ? 1 : 0));
        // A row tap does not touch the box; it inverts the stored state, so albumId 1 reports 0
        // and any other value reports 1. The int that onSongClicked returns is not used here.
        holder.itemView.setOnClickListener(view -> onSongClicked(position, song.getAlbumId() == 1 ? 0 : 1));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public abstract void onSongChecked(int index, Integer selected);

    public abstract int onSongClicked(int index, Integer selected);

    class SelectionViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameText, artistText;
        AppCompatCheckBox checkBox;

        SelectionViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvSongName);
            artistText = view.findViewById(R.id.tvSongArtistName);
            checkBox = view.findViewById(R.id.cbSelectSong);
        }
    }
}
