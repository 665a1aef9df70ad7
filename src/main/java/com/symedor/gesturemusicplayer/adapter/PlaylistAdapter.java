/*
 * Shows playlists as grid cells, using the same item layout as AlbumArtistAdapter, with a gesture
 * image, the playlist caption and a fixed empty-playlist cover. Gesture bitmaps are decoded from
 * each ArtworkItem's payload on first bind and stored back with setImage, so the caller's list
 * objects are changed. Row taps, delete taps and gesture taps go to three abstract callbacks that
 * a subclass implements.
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
import com.symedor.gesturemusicplayer.d.ArtworkItem;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class PlaylistAdapter extends RecyclerView.Adapter {

    ArrayList<ArtworkItem> playlists = new ArrayList<>();
    Context context;

    public PlaylistAdapter(Context context, ArrayList<ArtworkItem> playlists) {
        this.context = context;
        this.playlists = playlists;
    }

    public PlaylistViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_album_artist, parent, false);
        return new PlaylistViewHolder(view);
    }

    public void bindViewHolder(final PlaylistViewHolder holder, final int position) {
        Bitmap artwork;
        ArtworkItem playlist = playlists.get(position);
        // A non-null payload is decoded only while no image is cached; later binds reuse the
        // stored bitmap.
        if (playlist.getPayload() != null) {
            if (playlist.getImage() == null) {
                artwork = MediaUtils.decodeBitmap(playlist.getPayload());
                playlist.setImage(artwork);

            } else {
                artwork = playlist.getImage();

            }
            Glide.with(context).load(artwork).into(holder.gestureImage);
        } else {
            // Without a payload the add-gesture drawable is loaded, replacing whatever a recycled
            // holder still shows.
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.drawable_add_gesture_bg_inverse)).into(holder.gestureImage);
        }

        holder.nameText.setText(playlists.get(position).getCaption());
        // The shared layout's second text line has no role for playlists and is hidden.
        holder.subtitleText.setVisibility(View.GONE);
        // The caption is passed in the playlistName slot and the all-songs string in title.
        holder.itemView.setOnClickListener(view -> onPlaylistClick(position, playlists.get(position).getCaption(), context.getString(R.string.all_songs)));
        holder.deleteButton.setOnClickListener(view -> onRemove(position));
        // The payload is checked at tap time, so setGesture gets true only if the item holds
        // gesture bytes at that moment.
        holder.gestureImage.setOnClickListener(view -> {
            if (playlists.get(position).getPayload() != null) {
                setGesture(position, true);
            } else {
                setGesture(position, false);
            }
        });

        // Every playlist gets the same cover drawable, whatever its contents.
        Glide.with(context).load(R.drawable.drawable_empty_playlist).into(holder.coverImage);
    }

    public abstract void onRemove(int position);

    public abstract void onPlaylistClick(int position, String playlistName, String title);

    public abstract void setGesture(int position, boolean isGestureExists);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PlaylistViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Maps the shared grid layout's ids to playlist roles: tvAlbumName holds the caption and
     * ivDelete is the remove button.
     */
    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameText;
        AppCompatTextView subtitleText;
        AppCompatImageView coverImage;
        CircleImageView gestureImage;
        CircleImageView deleteButton;

        public PlaylistViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvAlbumName);
            subtitleText = view.findViewById(R.id.tvArtistName);
            deleteButton = view.findViewById(R.id.ivDelete);
            gestureImage = view.findViewById(R.id.ivGesture);
            coverImage = view.findViewById(R.id.ivAlbumCover);
        }
    }

}
