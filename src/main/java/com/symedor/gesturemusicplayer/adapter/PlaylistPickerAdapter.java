/*
 * Abstract RecyclerView adapter that lists items by caption using the playing-queue row layout.
 * Subclasses decide what a tap does by implementing onItemClick. Every row hides the playing
 * indicator and draws its name in one fixed color. A tap on the row container reports the row's
 * position.
 */
package com.symedor.gesturemusicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.d.ArtworkItem;

import java.util.ArrayList;

public abstract class PlaylistPickerAdapter extends RecyclerView.Adapter
{
    Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference. Later changes to
     * that list appear once the adapter is notified.
     */
    ArrayList<ArtworkItem> items = new ArrayList<>();

    class QueueViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView nameView;
        RelativeLayout container;
        LottieAnimationView playingIndicator;

        public QueueViewHolder(View view)
        {
            super(view);
            nameView = view.findViewById(R.id.tvPlaylistName);
            playingIndicator = view.findViewById(R.id.ivPlayingSong);
            container = view.findViewById(R.id.rlPlayList);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because onCreateViewHolder only ever returns QueueViewHolder instances.
        bindQueueViewHolder((QueueViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return createQueueViewHolder(viewGroup, viewType);
    }

    public PlaylistPickerAdapter(Context context, ArrayList<ArtworkItem> playlists)
    {
        this.context = context;
        this.items = playlists;
    }

    public QueueViewHolder createQueueViewHolder(ViewGroup parent, int viewType)
    {
        return new QueueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_queue, parent, false));
    }

    public void bindQueueViewHolder(QueueViewHolder holder, int position)
    {
        // The indicator is always hidden here, so picker rows never show the playing animation.
        holder.playingIndicator.setVisibility(View.GONE);
        holder.nameView.setTextColor(context.getResources().getColor(R.color.red_radient));
        holder.nameView.setText(items.get(position).getCaption());
        // The position is captured at bind time. After inserts or removals that are not followed
        // by a rebind, the reported index can point at a different item.
        holder.container.setOnClickListener(v -> onItemClick(position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public abstract void onItemClick(int position);
}
