/*
 * Abstract RecyclerView adapter that lists tracks by their getAlbum text. It can mark one selected
 * row with the playing animation. The constructor fixes the list, the selected position and
 * whether indicators are hidden. bindSongViewHolder picks one of three indicator states per row.
 * Taps report the row position to the subclass's onItemClick.
 */
package com.symedor.gesturemusicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.d.TrackItem;

import java.util.ArrayList;

public abstract class SelectableSongAdapter extends RecyclerView.Adapter
{
    Context context;
    ArrayList<TrackItem> songs = new ArrayList<>();
    /**
     * -1 matches no row, so every indicator stays invisible unless a real position is passed in.
     */
    int selectedPosition = -1;
    /**
     * When true, the selected position is ignored entirely.
     */
    boolean hideIndicator = false;

    class SongViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView nameView;
        LottieAnimationView playingIndicator;

        public SongViewHolder(View view)
        {
            super(view);
            nameView = view.findViewById(R.id.tvPlaylistName);
            playingIndicator = view.findViewById(R.id.ivPlayingSong);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindSongViewHolder((SongViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return createSongViewHolder(viewGroup, viewType);
    }

    public SelectableSongAdapter(Context context, ArrayList<TrackItem> songs, int selectedPosition, boolean hideIndicator)
    {
        this.context = context;
        this.songs = songs;
        this.selectedPosition = selectedPosition;
        this.hideIndicator = hideIndicator;
    }

    public SongViewHolder createSongViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new SongViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playing_queue, viewGroup, false));
    }

    public void bindSongViewHolder(SongViewHolder songViewHolder, int position)
    {
        // Three cases. With hideIndicator, the indicator is GONE and the text is black. Otherwise
        // the row equal to selectedPosition shows it, and every other row uses INVISIBLE, which
        // keeps its space. Example: with selectedPosition 2, only row 2 shows the animation.
        if (hideIndicator)
        {
            songViewHolder.playingIndicator.setVisibility(View.GONE);
            songViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
        } else if (position == selectedPosition)
        {
            songViewHolder.playingIndicator.setVisibility(View.VISIBLE);
        }
        else songViewHolder.playingIndicator.setVisibility(View.INVISIBLE);

        // Fills the row text from the track's album field.
        songViewHolder.nameView.setText(songs.get(position).getAlbum());
        // The position is captured at bind time, so the index reported after later list changes
        // depends on a rebind.
        songViewHolder.itemView.setOnClickListener(view -> onItemClick(position));
    }

    @Override
    public int getItemCount()
    {
        return songs.size();
    }

    public abstract void onItemClick(int index);
}
