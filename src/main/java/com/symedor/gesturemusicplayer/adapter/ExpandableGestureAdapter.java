/*
 * Lists saved gestures as rows that expand to show the songs tied to each gesture. Each bind shows
 * the gesture bitmap, cached on the AlbumDetails item, the item's getArtist text and its
 * getSubtitle tag. It then builds a nested SelectableSongAdapter chosen by that tag and attaches
 * it to the row's inner CustomRecyclerView. Expansion is toggled by the drop-down icon and is lost
 * whenever the row is rebound. setItems swaps the whole list and redraws every row, and deletion
 * is handed to the subclass.
 */
package com.symedor.gesturemusicplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

import java.util.ArrayList;

public abstract class ExpandableGestureAdapter extends RecyclerView.Adapter {
    /**
     * Replaced outright by the constructor and setItems; the adapter keeps the caller's list
     * itself, not a copy.
     */
    ArrayList<AlbumDetails> items = new ArrayList<>();
    Context context;

    public ExpandableGestureAdapter(Context context, ArrayList<AlbumDetails> items) {
        this.context = context;
        this.items = items;
    }

    public ExpandableGestureViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_gesture, parent, false);
        return new ExpandableGestureViewHolder(itemView);
    }

    public void bindViewHolder(final ExpandableGestureViewHolder holder, final int position) {

        AlbumDetails gesture = items.get(position);
        // Bytes are decoded only on an item's first bind; the bitmap is kept with setThumbnail and
        // reused after that.
        if (gesture.getImageBytes() != null) {
            Bitmap artwork;
            if (gesture.getThumbnail() == null) {
                artwork = MediaUtils.decodeBitmap(gesture.getImageBytes());
                gesture.setThumbnail(artwork);
            } else {
                artwork = gesture.getThumbnail();
            }
            Glide.with(context).load(artwork).into(holder.gestureImage);
        } else {
            // Clearing removes a gesture left by the row this holder showed before.
            Glide.with(context).clear(holder.gestureImage);
        }
        // A recycled row starts collapsed, as a new one does.
        holder.songsList.setVisibility(View.GONE);
        // Resets the icon to match the collapsed list set just above.
        Glide.with(context).load(R.drawable.drawable_dropdown).into(holder.dropDownImage);
        holder.savedMusicText.setText(items.get(position).getArtist());
        holder.tagText.setText(items.get(position).getSubtitle());
        // Removing the item is left to the subclass; this adapter does not change its own list.
        holder.deleteImage.setOnClickListener(view -> onItemDelete(position));
        holder.dropDownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expansion state is kept only in the view's visibility.
                if (holder.songsList.getVisibility() == View.GONE) {
                    holder.songsList.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(R.drawable.drawable_up).into(holder.dropDownImage);
                } else {
                    holder.songsList.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(R.drawable.drawable_dropdown)
                            .into(holder.dropDownImage);
                }
            }
        });

        // The tag decides which song list belongs to the saved gesture
        SelectableSongAdapter songsAdapter = null;
        // For each of the three tags getName must hold a decimal id, which Integer.parseInt turns
        // into the album, artist or playlist id for the MediaUtils query. The checks are separate
        // ifs, so a tag matching none of them leaves songsAdapter null and the inner list shows no
        // songs.
        if (items.get(position).getSubtitle().equals(AppConstants.albumKey)) {
            // The -1 and true arguments are passed to SelectableSongAdapter unchanged, and the
            // empty onItemClick means taps on nested songs do nothing.
            songsAdapter = new SelectableSongAdapter(context, MediaUtils.getAlbumSongs(context,
                    Integer.parseInt(items.get(position).getName())), -1, true) {
                @Override
                public void onItemClick(int position) {

                }
            };

        }
        if (items.get(position).getSubtitle().equals(AppConstants.artistKey)) {
            songsAdapter = new SelectableSongAdapter(context, MediaUtils.getArtistSongs(context,
                    Integer.parseInt(items.get(position).getName())), -1, true) {
                @Override
                public void onItemClick(int position) {

                }
            };

        }
        if (items.get(position).getSubtitle().equals(AppConstants.playlistKey)) {
            songsAdapter = new SelectableSongAdapter(context, MediaUtils.getPlaylistSongs(context,
                    Integer.parseInt(items.get(position).getName())), -1, true) {
                @Override
                public void onItemClick(int position) {

                }
            };

        }
        // A fresh adapter on every bind also drops the song list a recycled holder showed for
        // another gesture.
        holder.songsList.setAdapter(songsAdapter);
    }

    public abstract void onItemDelete(int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ExpandableGestureViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * notifyDataSetChanged rebinds every row, which also collapses any expanded one.
     */
    public void setItems(ArrayList<AlbumDetails> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Maps item_saved_gesture, the layout SavedGestureAdapter also inflates, including the nested
     * song list and tag text.
     */
    class ExpandableGestureViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView gestureImage;
        AppCompatImageView deleteImage;
        AppCompatTextView savedMusicText;
        AppCompatImageView dropDownImage;
        CustomRecyclerView songsList;
        AppCompatTextView tagText;

        public ExpandableGestureViewHolder(View view) {
            super(view);
            gestureImage = view.findViewById(R.id.ivSavedGesture);
            deleteImage = view.findViewById(R.id.ivDeleteGesture);
            savedMusicText = view.findViewById(R.id.tvSavedMusic);
            dropDownImage = view.findViewById(R.id.ivDropDown);
            songsList = view.findViewById(R.id.rvSongs);
            tagText = view.findViewById(R.id.tvTag);
        }
    }
}
